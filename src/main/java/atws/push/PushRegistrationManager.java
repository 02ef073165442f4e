package atws.push;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import atws.shared.i18n.L;

/**
 * Registration of the device for push notifications, which go through Google Play services.
 */
public final class PushRegistrationManager {
    private PushRegistrationManager() {
    }

    /** True when Google Play services are installed and usable on the device. */
    public static boolean isGooglePlayServicesAvailable() {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(L.context()) == ConnectionResult.SUCCESS;
    }
}
