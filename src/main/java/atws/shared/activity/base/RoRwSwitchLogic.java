/*
 * Moves the app from read-only to read-write access before running work that needs it. The static
 * startFullAuthIfNeeded uses the client's access state and the action to decide between two paths:
 * run the work now through executeAction, or launch the full-access login with the pending intent
 * or callback stored on BaseClient. Each instance is bound to one context provider and tags its
 * requests with that provider's class key as originator. It listens on a local broadcast so that
 * only the matching, visible provider replays a request through onRoRwUpgrade. destroy unregisters
 * that receiver and drops the provider.
 */
package atws.shared.activity.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import atws.shared.app.BaseClient;
import atws.shared.interfaces.SharedFactory;
import atws.shared.util.BaseUIUtil;
import atws.shared.util.IBaseCallBack;
import atws.shared.util.PipUtils;

import com.connection.auth2.AuthenticationHandler;
import com.connection.util.BaseUtils;
import com.connection.util.ILog;

import ssoserver.SsoAction;

import utils.NamedLogger;
import utils.Optional;
import utils.S;

/**
 * The RoRwSwitchLogic is a helper class that assists in handling read-only and read-write mode switches
 * within the application. It provides functionality to determine if the user is in read-only mode
 * and initiates the appropriate authentication mechanism to switch to read-write mode if necessary.
 */
public class RoRwSwitchLogic implements IRoRwCallback {

    /**
     * loggerName() is called during field initialization, so an override runs before the
     * subclass's own fields are set; the hash code tells instances apart in logs.
     */
    public final ILog m_logger = new NamedLogger(loggerName() + "@" + hashCode());
    /**
     * Class key of the provider's subscription key, compared against the originator extra of each
     * upgrade broadcast.
     */
    public final String m_originator;
    public final Runnable m_startActivityAbsentContextLogger = () -> m_logger.err(".startActivityRwMode. Context provider is absent");
    public BroadcastReceiver m_roRwUpgradeReceiver;
    /**
     * Emptied by destroy; after that, each operation logs an error instead of acting.
     */
    public Optional<IRoRwSwitchContextProvider> m_contextProvider;
    /**
     * True when the last upgrade broadcast received carried this instance's originator, even if
     * the request was skipped because the provider was not visible.
     */
    public boolean m_switchRequestHandled;

    /**
     * If context needs R/W mode and app is in R/O mode, switch to R/W mode.
     * In R/W mode, calls IBaseCallBack callback when it is appropriate.
     *
     * @return true if we are expecting callback
     */
    public static boolean startFullAuthIfNeeded(Context context, SsoAction action, IBaseCallBack callback) {
        return startFullAuthIfNeeded(context, action, callback, null, null);
    }

    /**
     * If app is in R/O mode, switch to R/W mode.
     * In R/W mode, calls IBaseCallBack callback when it is appropriate.
     *
     * @return true if we are expecting callback
     */
    public static boolean startFullAuthIfNeeded(Activity startingActivity, IBaseCallBack<Context> callback) {
        return startFullAuthIfNeeded(startingActivity, null, callback);
    }

    /** Either executes the action right away or starts the full login and defers the intent or callback until after the switch. */
    public static boolean startFullAuthIfNeeded(Context context, SsoAction action, IBaseCallBack callback, Intent intentToStart, IRoRwCallback roLevelTransitionCallback) {
        {
            // Cases in order: a read-only paid user runs the work now only when the action allows
            // read-only access; any other user without temporary access runs it now; a
            // temporary-access user runs it now only when no action is given. Example: a read-only
            // paid user with a null action falls through to the full login and gets true.
            final boolean isReadOnlyPaidUser = BaseClient.instance().isReadOnlyPaidUser();
            final boolean isTempAccess = AuthenticationHandler.isTst();
            if (isReadOnlyPaidUser) {
                if (action != null && action.allowRoAccess()) {
                    executeAction(context, callback, intentToStart, roLevelTransitionCallback);
                    return false;
                }
            } else if (!isTempAccess) {
                executeAction(context, callback, intentToStart, roLevelTransitionCallback);
                return false;
            } else if (action == null) {
                executeAction(context, callback, intentToStart, roLevelTransitionCallback);
                return false;
            }
        }

        try {

            // Building the login intent also stores intentToStart or the callback on BaseClient,
            // so it can run after the switch.
            context.startActivity(createIntentForFullLogin(context, intentToStart, callback));

        } catch (PackageManager.NameNotFoundException e) {
            S.err(e);
        }

        // True tells the caller the work is deferred until after the login.
        return true;
    }

    /** Creates an intent to get user into R/W mode */
    public static Intent createIntentForFullLogin(Context context, Intent intentToStart, IBaseCallBack callback) throws PackageManager.NameNotFoundException {
        Context loginActivityContext = context.createPackageContext(
                BaseUIUtil.APP_PACKAGE_NAME, Context.MODE_PRIVATE
        );
        Intent loginIntent = new Intent(loginActivityContext, SharedFactory.getClassProvider().getFullAccessLoginActivity());
        // Only one follow-up is stored: a given intent wins over the callback, and when both are
        // null nothing is deferred.
        if (intentToStart != null) {
            BaseClient.instance().afterRwUpgradeIntent(intentToStart);
        } else if (callback != null) {
            BaseClient.instance().afterRWSwitchAction(callback);
        }
        // Marks the login screen as transparent and records whether it is launched over a video
        // activity.
        loginIntent.putExtra("atws.activity.transparent", true);
        loginIntent.putExtra("atws.activity.video.extra_started_from_video_task", PipUtils.isCurrentActivityVideo(context));
        return loginIntent;
    }

    public static boolean startFullAuthForAutoApprovalRelogin(Context startingActivity) {
        try {
            if (startingActivity != null) {
                // The nulls mean no intent or callback is deferred, and the extra marks the login
                // as an automatic re-login; the method returns true on every path.
                Intent intent = createIntentForFullLogin(startingActivity, null, null);
                intent.putExtra("atws.app.auto.approval.relogin", true);
                startingActivity.startActivity(intent);
            } else {
                S.err("Unable to start full auth procedure due to missing caller activity!");
            }

        } catch (PackageManager.NameNotFoundException e) {
            S.err(e);
        }

        return true;
    }

    public static void startActivityRwMode(IRoRwSwitchContextProvider contextProvider, Intent startingIntent, Integer startForResult) {
        startActivityRwModeInt(contextProvider, startingIntent, startForResult, null);
    }

    public static void startActivityRwModeInt(IRoRwSwitchContextProvider contextProvider, Intent startingIntent, Integer startForResult, Bundle modeSwitchBundle) {
        try {
            // The target class is resolved from the component name, then repacked by the
            // provider's helper together with the extras, flags, optional request code and
            // mode-switch bundle, and tagged with the provider's class key.
            Class<?> nextActivityClass = Class.forName(startingIntent.getComponent().getClassName());
            Intent intent = IRoRwSwitchContextProvider.prepareIntentToStartActivity(
                    nextActivityClass,
                    startingIntent.getExtras(),
                    contextProvider.createSubscriptionKey().classKey(),
                    startingIntent.getFlags(),
                    startForResult,
                    modeSwitchBundle);
            // With a null action, only a read-only paid user goes to the login; for everyone else
            // the intent is handed straight to the provider's switch logic through onRoRwUpgrade.
            startFullAuthIfNeeded(contextProvider.getActivity(), null, null, intent, contextProvider.roRwSwitchLogic());
        } catch (ClassNotFoundException e) {
            S.err("RoRwSwitchLogic.startActivity due class was not found in start Intent. " + e.getMessage());
        }
    }

    public static void executeAction(Context context, IBaseCallBack callback, Intent intentToStart, IRoRwCallback roLevelTransitionCallback) {
        // A transition callback takes precedence and receives the intent; the plain callback runs
        // only when there is no transition callback, and when both are null nothing happens.
        if (roLevelTransitionCallback != null) {
            roLevelTransitionCallback.onRoRwUpgrade(context, intentToStart);
        } else if (callback != null) {
            callback.done(context);
        }
    }

    /**
     * Constructs a RoRwSwitchLogic instance with a provider that assists in context retrieval.
     * This constructor also registers a broadcast receiver to listen for the read-only
     * to read-write mode upgrade.
     *
     * @param contextProvider The IRoRwSwitchContextProvider instance that provides the Context and
     *                        ActivityStateMask necessary for performing the switch logic.
     */
    public RoRwSwitchLogic(IRoRwSwitchContextProvider contextProvider) {
        this.m_contextProvider = Optional.of(contextProvider);
        this.m_originator = contextProvider.createSubscriptionKey().classKey();
        m_roRwUpgradeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                m_contextProvider.ifPresentOrElse(contextProvider -> {
                    final String originator = intent.getStringExtra("atws.base.RO_RW.originator");
                    final ActivityStateMask states = contextProvider.states();
                    // Broadcasts reach every instance, so only the one whose originator matches
                    // replays the request, and only while its provider is visible; the others
                    // ignore it.
                    if (BaseUtils.equals(originator, m_originator)) {
                        if (states.visible()) {
                            onRoRwUpgrade(context, intent);
                        } else {
                            S.warning(String.format(
                                    "onRoRwUpgrade:provider \"%s\" handled RO-RW switch but skipped due current state=\"%s\"",
                                    contextProvider.getActivity(),
                                    states));
                        }
                    }
                    m_switchRequestHandled = BaseUtils.equals(originator, m_originator);
                }, () -> m_logger.err(".BroadcastReceiver.onReceive. Context provider is absent"));
            }
        };
        // Registered on the application context's local broadcast manager for the upgrade action;
        // destroy removes it.
        LocalBroadcastManager.getInstance(SharedFactory.getTwsApp().instance()
                .getApplicationContext())
                .registerReceiver(m_roRwUpgradeReceiver, new IntentFilter("atws.RO_RW_UPGRADE_ACTION"));
    }

    /** Implementation of IRoRwCallback which looks for activity via its class name and starts it. */
    @Override
    public final boolean onRoRwUpgrade(Context context, Intent intent) {
        // A non-activity context is replaced by the provider's activity; with no provider or no
        // activity, the method returns false.
        if (!(context instanceof Activity)) {
            context = m_contextProvider.map(IRoRwSwitchContextProvider::getActivity).orElse(null);
        }
        return context != null && onRoRwUpgrade((Activity) context, intent);
    }

    public boolean onRoRwUpgrade(Activity context, Intent intent) {
        m_logger.log("onRoRwUpgrade app = " + context + " intent = " + intent);
        if (intent == null) {
            return false;
        }
        {
            // An activity class name extra takes precedence over a dialog id; the extras bundle
            // and flags are copied onto a new explicit intent.
            String activityClassName = intent.getStringExtra("atws.base.RO_RW.activityclass");
            if (BaseUtils.isNotNull(activityClassName)) {
                try {
                    Class<?> activityClass = Class.forName(activityClassName);
                    Intent realIntent = new Intent();
                    realIntent.setClass(context, activityClass);
                    Bundle bundle = intent.getBundleExtra("atws.base.RO_RW.activitybundle");
                    if (bundle != null) {
                        realIntent.putExtras(bundle);
                    }
                    realIntent.setFlags(intent.getFlags());
                    // Integer.MIN_VALUE is the sentinel for no request code, in which case
                    // startActivity is used instead of startActivityForResult.
                    int requestCode = intent.getIntExtra("atws.base.RO_RW.startForResultCode", Integer.MIN_VALUE);
                    if (requestCode == Integer.MIN_VALUE) {
                        context.startActivity(realIntent);
                    } else {
                        context.startActivityForResult(realIntent, requestCode);
                    }
                } catch (ClassNotFoundException e) {
                    m_logger.err(" can't process intent. Class was not found for name " + activityClassName);
                }
                // Returns true once a class name was present, even if the class could not be
                // loaded.
                return true;
            }
        }

        {
            // The same sentinel applies: a dialog is shown only when the dialog id extra is
            // present.
            int dialogId = intent.getIntExtra("atws.base.RO_RW.dialogId", Integer.MIN_VALUE);
            if (dialogId != Integer.MIN_VALUE) {
                context.showDialog(dialogId);
                return true;
            }
        }
        // False when the intent carries neither an activity class nor a dialog id.
        return false;
    }

    public void startRoRwSwitch(Bundle extras) {
        this.m_contextProvider.ifPresentOrElse(contextProvider -> {
            Activity activity = contextProvider.getActivity();
            if (activity != null) {
                Intent intent = new Intent("atws.RO_RW_UPGRADE_ACTION");
                // The originator is written into the caller's own bundle before that bundle is
                // copied into the intent.
                if (extras != null) {
                    extras.putString("atws.base.RO_RW.originator", m_originator);
                    intent.putExtras(extras);
                } else {
                    intent.putExtra("atws.base.RO_RW.originator", m_originator);
                }
                // The intent uses the receiver's action and this instance is the transition
                // callback, so when no login is needed it goes straight to onRoRwUpgrade.
                startFullAuthIfNeeded(activity, null, null, intent, this);
            }
        }, () -> m_logger.err(".startRoRwSwitch: Context provider is null"));
    }

    public void showDialogInRwMode(int dialogId) {
        this.m_contextProvider.ifPresentOrElse(contextProvider -> {
            Activity activity = contextProvider.getActivity();
            if (activity != null) {
                // The dialog intent carries this instance's originator; when no login is needed,
                // it is handed to onRoRwUpgrade at once.
                startFullAuthIfNeeded(activity, null, null, IRoRwSwitchContextProvider.prepareIntentToShowDialog(m_originator, dialogId), this);
            }
        }, () -> m_logger.err(".showDialogInRwMode: Context provider is null"));
    }

    public void startActivityRwMode(Intent startingIntent) {
        // Each overload forwards to startActivityRwModeInt, passing null for the request code or
        // bundle it does not take.
        this.m_contextProvider.ifPresentOrElse(contextProvider ->
                        startActivityRwModeInt(contextProvider, startingIntent, null, null),
                m_startActivityAbsentContextLogger);
    }

    public void startActivityRwMode(Intent startingIntent, Integer startForResult) {
        this.m_contextProvider.ifPresentOrElse(contextProvider ->
                        startActivityRwModeInt(contextProvider, startingIntent, startForResult, null),
                m_startActivityAbsentContextLogger);
    }

    public void startActivityRwMode(Intent startingIntent, Integer startForResult, Bundle startBundle) {
        this.m_contextProvider.ifPresentOrElse(contextProvider ->
                        startActivityRwModeInt(contextProvider, startingIntent, startForResult, startBundle),
                m_startActivityAbsentContextLogger);
    }

    public void destroy() {
        // Unregisters the receiver, then empties the provider and drops the receiver, so a second
        // call skips unregistering and later requests only log errors.
        if (this.m_roRwUpgradeReceiver != null) {

            LocalBroadcastManager.getInstance(SharedFactory.getTwsApp().instance()
                            .getApplicationContext())
                    .unregisterReceiver(m_roRwUpgradeReceiver);
        }
        this.m_contextProvider = Optional.empty();
        this.m_roRwUpgradeReceiver = null;
    }

    public String loggerName() {
        return RoRwSwitchLogic.class.getSimpleName();
    }

    /**
     * Reflects the most recent upgrade broadcast this instance received, and is false until one
     * arrives.
     */
    public boolean switchRequestHandled() {
        return m_switchRequestHandled;
    }
}
