/*
 * Builds and posts status-bar notifications that open the app when tapped. The
 * postIbKeyNotification overloads form a chain: resource ids become strings, the build flags pick
 * the small icon, and the tag defaults to "KEY". The last overload then wraps the caller's intent
 * in an immutable PendingIntent, and postNotification shows it. Promotion notifications use the
 * tag "PROMOTION" and record their push type in s_receivedPromo, so cancelPromotionNotification
 * can later dismiss each one by the same tag and id.
 */
package atws.shared.util;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.BaseBundle;
import android.util.Base64;

import androidx.core.app.NotificationCompat;

import atws.shared.R;
import atws.shared.app.AppStartupParamsMgr;
import atws.shared.i18n.L;
import atws.shared.interfaces.SharedFactory;

import control.AllowedFeatures;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import utils.S;

public abstract class NotificationUtils {

    /**
     * Push types of promotion notifications posted since the last cancel. Each type's hashCode is
     * the notification id under the "PROMOTION" tag, which lets cancelPromotionNotification find
     * them again.
     */
    public static final Set<String> s_receivedPromo = new HashSet<>();

    public static void postIbKeyNotification(Application app, Intent intent, String intentId,
            String intentKey, int titleResId, int contentResId, String fLogPrefix) {
        postIbKeyNotification(app, intent, intentId, intentKey, titleResId, L.getString(contentResId), fLogPrefix);
    }

    public static void postIbKeyNotification(Application app, Intent intent, String intentId, String intentKey,
            int titleResId, String contentText, String fLogPrefix) {
        postIbKeyNotification(
                app,
                intent,
                intentId,
                intentKey,
                L.getString(titleResId),
                contentText,
                fLogPrefix);
    }

    public static void postIbKeyNotification(Application app, Intent intent, String intentId, String intentKey,
            String title, String text, String fLogPrefix) {
        // The alternative icon is used only when impactBuild() is true and globalTrader() is
        // false. Every other combination falls back to the standard key icon.
        final boolean impactIb =
                AllowedFeatures.impactBuild() && !AllowedFeatures.globalTrader();
        final int smallIconResourceId = impactIb ? R.drawable.ic_impact_ib_key : R.drawable.ib_key_icon;
        NotificationUtils.postIbKeyNotification(app, intent, intentId, intentKey, smallIconResourceId,
                title, text, fLogPrefix);
    }

    public static void postDebugNotification(String intentId, String title, String text) {
        Application app = SharedFactory.getTwsApp().instance();
        // An empty intent has no extras, so the log line shows null keys. The tag is "KEY", the
        // notification id is intentId.hashCode(), and "debug".hashCode() becomes the PendingIntent
        // request code.
        Intent intent = new Intent();
        NotificationUtils.postIbKeyNotification(app, intent, intentId, "debug", R.drawable.ib_icon, title, text,
                "debug");
    }

    public static void postPromotionNotification(String title, String text, String pushPromoType,
            String pushPromoCampaign) {
        // The campaign is Base64-decoded only for this log line. With extended logging on, a value
        // that cannot be decoded is logged without its campaign and posting continues. The Uri below
        // carries the raw encoded value.
        if (S.extLogEnabled()) {
            try {
                S.log(String.format("NotificationUtils.postPromotionNotification: %s->%s",
                        pushPromoType, new String(Base64.decode(pushPromoCampaign.getBytes(), android.util.Base64.DEFAULT))));
            } catch (RuntimeException e) {
                S.log("NotificationUtils.postPromotionNotification: " + pushPromoType + "->(undecodable campaign)");
            }
        }

        // This check runs after logging but before any intent is built, so a filtered promotion
        // posts nothing and leaves s_receivedPromo unchanged.
        if (!AppStartupParamsMgr.isPromoNotificationAllowed(pushPromoType)) {
            return;
        }

        Application app = SharedFactory.getTwsApp().instance();
        String pkg = app.getApplicationContext().getPackageName();
        Intent i = app.getPackageManager().getLaunchIntentForPackage(pkg);
        // The launch intent gets a data Uri made only of query parameters, such as
        // ?push_type=T&campaign_params=C&pushPromoAction=null, with the campaign still encoded.
        i.setData(new Uri.Builder()
                .appendQueryParameter("push_type", pushPromoType)
                .appendQueryParameter("campaign_params", pushPromoCampaign)
                .appendQueryParameter("pushPromoAction", "null")
                .build());
        s_receivedPromo.add(pushPromoType);
        // The type is passed as both intentId and intentKey, so the notification id and the
        // PendingIntent request code share one hash. Posting the same type again replaces the
        // earlier notification.
        postIbKeyNotification(app, i, "PROMOTION", pushPromoType, pushPromoType, R.drawable.ib_icon, title, text,
                "promotionNotification");
    }

    public static void cancelPromotionNotification() {
        Application app = SharedFactory.getTwsApp().instance();
        NotificationManager notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (String pushPromoType : s_receivedPromo) {
            if (S.extLogEnabled()) {
                S.log(String.format("NotificationUtils.cancelPromotion->%s", pushPromoType));
            }
            // This must match the tag and id used when posting: tag "PROMOTION" and the type's
            // hashCode.
            notificationManager.cancel("PROMOTION", pushPromoType.hashCode());
        }
        // Clearing happens after the loop, not inside it, so the set is not changed while it is
        // being iterated.
        s_receivedPromo.clear();
    }

    public static void postIbKeyNotification(Application app, Intent intent, String intentId, String intentKey,
            int smallIconResourceId, String title, String bodyText, String fLogPrefix) {
        postIbKeyNotification(
                app,
                intent,
                "KEY",
                intentId,
                intentKey,
                smallIconResourceId,
                title,
                bodyText,
                fLogPrefix
        );
    }

    /**
     * The hash of intentKey becomes the PendingIntent request code, and the hash of intentId
     * becomes the notification id under notificationTag. With FLAG_UPDATE_CURRENT, a later post
     * whose intent matches an existing PendingIntent with the same request code replaces that
     * PendingIntent's extras instead of adding a new one. Android 12 and later require mutability
     * to be declared, and FLAG_IMMUTABLE does that. The passed intent is modified in place.
     */
    public static void postIbKeyNotification(Application app, Intent intent, String notificationTag,
            String intentId, String intentKey,
            int smallIconResourceId, String title, String bodyText, String fLogPrefix) {
        BaseBundle bundle = intent.getExtras();
        Set<String> keySet = bundle == null ? null : bundle.keySet();
        // Only the extras' key names are logged, copied into a list for printing. null is logged
        // when the intent has no extras.
        LogUtils.logMessage(fLogPrefix + " intent.extras.keys=" + (keySet == null ? null : new ArrayList<String>(keySet)));
        final int notificationId = intentKey.hashCode();
        int pendingIntentId = intentId.hashCode();
        // setFlags replaces any flags the caller set. SINGLE_TOP delivers the intent to an
        // existing instance at the top of the task instead of starting another.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setAction(Intent.ACTION_MAIN);
        PendingIntent pi = PendingIntent.getActivity(app, notificationId, intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        postNotification(app, notificationTag, pendingIntentId, smallIconResourceId, title, bodyText, pi);
    }

    public static void postNotification(Application app, String notificationTag, int notificationId,
                                         int smallIconResourceId, String title,
                                         String bodyText, PendingIntent pi) {

        // The notification goes to the channel id "default", and on Android 8 and later it only
        // appears if a channel with that id exists. Auto-cancel removes it when it is tapped.
        Notification n = new NotificationCompat.Builder(app, "default")
                .setSmallIcon(smallIconResourceId)
                .setContentTitle(title)
                .setContentText(bodyText)
                .setContentIntent(pi)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND)
                .build();

        NotificationManager notificationManager =
                (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(notificationTag, notificationId);  //in order to dismiss previous notification if any
        notificationManager.notify(notificationTag, notificationId, n);
    }
}
