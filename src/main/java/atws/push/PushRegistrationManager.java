package atws.push;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.Map;

import atws.shared.i18n.L;
import atws.shared.ibpush.ui.TwsPushMessageHandler;
import atws.shared.util.NotificationUtils;

import pushservice.PushService;

import utils.S;

/**
 * Registration of the device for push notifications, which go through Google Play services (here
 * the stand-in PushService). A promotion pushed to the device (push_type, campaign_params) is
 * posted to the status bar (NotificationUtils); a message with an id goes to the push tab.
 */
public final class PushRegistrationManager {
    private static final PushRegistrationManager INSTANCE = new PushRegistrationManager();

    private PushRegistrationManager() {
    }

    public static PushRegistrationManager instance() {
        return INSTANCE;
    }

    /** True when Google Play services are installed and usable on the device. */
    public static boolean isGooglePlayServicesAvailable() {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(L.context()) == ConnectionResult.SUCCESS;
    }

    /** Registers for push messages; the processor gets the device's token or the error. */
    public void register(IRegistrationProcessor processor) {
        try {
            processor.onOk(new RegistrationResult(PushService.instance().register(L.context(), this::onMessage)));
        } catch (RuntimeException e) {
            processor.onError(e.getMessage());
        }
    }

    private void onMessage(Map<String, String> data) {
        S.log("PushRegistrationManager: push message " + data.keySet(), true);
        String type = data.get("push_type");
        if (type != null) {
            NotificationUtils.postPromotionNotification(data.get("title"), data.get("text"), type, data.get("campaign_params"));
        } else if (data.get("id") != null) {
            // the broker's message for the user: the notification screen's push tab lists it
            TwsPushMessageHandler.instance().onMessage(data.get("id"), data.get("title"), data.get("text"), System.currentTimeMillis());
        }
    }

    public interface IRegistrationProcessor {
        void onOk(RegistrationResult result);

        void onError(String msg);
    }

    /** The token the push service gave this install. */
    public static final class RegistrationResult {
        public final String m_token;

        public RegistrationResult(String token) {
            m_token = token;
        }

        public String token() {
            return m_token;
        }
    }
}
