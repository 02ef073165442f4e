package atws.shared.fyi;

import android.app.Activity;
import android.view.View;

import atws.shared.gcm.GcmAvailability;

/**
 * The FYI settings screen, as the settings logic and its subscription see it.
 */
public interface IFyiSettingsProvider {
    IFyiSettingsSubscription fyiSubscription();

    /** The user's FYI configurations arrived (or changed). */
    void onFyiSettings(FyiSettingsSubscriptionLogic.FYIConfigurationData data);

    /** Whether the device can get push notifications changed. */
    void gcmAvailabilityUpdated(GcmAvailability availability);

    /** Whether the screen explains why push notifications are unavailable. */
    void showGcmUnavailabilityReason(boolean show);

    boolean showGcmUnavailabilityReason();

    Activity activity();

    /** Root view of the screen; null before it is created. */
    View getView();
}
