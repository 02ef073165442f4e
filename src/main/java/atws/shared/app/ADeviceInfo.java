package atws.shared.app;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.Locale;

import utils.BaseDeviceInfo;
import utils.S;

/**
 * Device and build facts read from Android. The Application creates it once with
 * {@link #init(Context)}; it then serves {@link BaseDeviceInfo#instance()}.
 */
public class ADeviceInfo extends BaseDeviceInfo {
    private final Context m_context;

    protected ADeviceInfo(Context context) {
        Context app = context.getApplicationContext();
        m_context = app != null ? app : context;
    }

    /**
     * Creates the instance for the given context and makes it {@link BaseDeviceInfo#instance()}.
     */
    public static ADeviceInfo init(Context context) {
        ADeviceInfo info = new ADeviceInfo(context);
        BaseDeviceInfo.instance(info);
        return info;
    }

    /**
     * True for daily (nightly) and developer builds.
     */
    public static boolean isDailyOrDev() {
        return instance().isDailyOrDevBuild();
    }

    /**
     * Upper-case ISO country code of the SIM, else of the mobile network, else of the default
     * locale; empty when none is known.
     */
    public static String getCountryCode() {
        String code = null;
        Context context = ((ADeviceInfo) instance()).m_context;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            code = tm.getSimCountryIso();
            if (code == null || code.isEmpty()) {
                code = tm.getNetworkCountryIso();
            }
        }
        if (code == null || code.isEmpty()) {
            code = Locale.getDefault().getCountry();
        }
        return code == null ? "" : code.toUpperCase(Locale.US);
    }

    @Override
    public String deviceIdentifier() {
        return Build.MODEL;
    }

    @Override
    public String hardwareInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")";
    }

    @Override
    public boolean haveCoverage() {
        ConnectivityManager cm = (ConnectivityManager) m_context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        Network network = cm.getActiveNetwork();
        NetworkCapabilities caps = network != null ? cm.getNetworkCapabilities(network) : null;
        return caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    @Override
    public String buildId() {
        try {
            PackageInfo info = m_context.getPackageManager().getPackageInfo(m_context.getPackageName(), 0);
            return info.versionName != null ? info.versionName : String.valueOf(info.getLongVersionCode());
        } catch (PackageManager.NameNotFoundException e) {
            S.err("ADeviceInfo.buildId: own package not found", e);
            return "";
        }
    }

    /**
     * Daily and developer builds are the debuggable ones.
     */
    @Override
    public boolean isDailyOrDevBuild() {
        return (m_context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
