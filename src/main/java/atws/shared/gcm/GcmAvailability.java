package atws.shared.gcm;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import atws.shared.i18n.L;

/**
 * Whether the device can get push notifications (FYI over Google cloud messaging), from the state
 * of Google Play services.
 */
public enum GcmAvailability {
    /** Play services are there and up to date. */
    AVAILABLE,
    /** Play services are there but need an update (or are disabled / updating). */
    UPDATE_REQUIRED,
    /** No usable Play services on the device. */
    UNAVAILABLE;

    public boolean available() {
        return this == AVAILABLE;
    }

    public static GcmAvailability fromConnectionResult(int result) {
        switch (result) {
            case ConnectionResult.SUCCESS:
                return AVAILABLE;
            case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
            case ConnectionResult.SERVICE_UPDATING:
            case ConnectionResult.SERVICE_DISABLED:
                return UPDATE_REQUIRED;
            default:
                return UNAVAILABLE;
        }
    }

    /** The current state of the device. */
    public static GcmAvailability current() {
        return fromConnectionResult(GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(L.context()));
    }
}
