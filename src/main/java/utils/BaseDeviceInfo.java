package utils;

/**
 * Facts about the device and the installed build. The platform supplies the implementation once at
 * start-up; code that is not tied to the platform reaches it through {@link #instance()}.
 */
public abstract class BaseDeviceInfo {
    private static BaseDeviceInfo s_instance;

    /**
     * The implementation given to {@link #instance(BaseDeviceInfo)}.
     */
    public static BaseDeviceInfo instance() {
        if (s_instance == null) {
            throw new IllegalStateException("BaseDeviceInfo.instance(BaseDeviceInfo) was not called at start-up");
        }
        return s_instance;
    }

    public static void instance(BaseDeviceInfo instance) {
        s_instance = instance;
    }

    /**
     * Model identifier of the device, e.g. "SM-G960F".
     */
    public abstract String deviceIdentifier();

    /**
     * One-line description of the hardware and OS: manufacturer, model and OS version.
     */
    public abstract String hardwareInfo();

    /**
     * True when the device has a network connection that can reach the internet.
     */
    public abstract boolean haveCoverage();

    /**
     * Version of the installed build, as the app shows it.
     */
    public abstract String buildId();

    /**
     * True for daily (nightly) and developer builds, false for production builds.
     */
    public abstract boolean isDailyOrDevBuild();

    /**
     * The build version as external servers take it: just the leading dotted number of
     * {@link #buildId()} ("10.2.1 beta" gives "10.2.1"); the whole id when it has no such part.
     */
    public String buildIdForExtSrv() {
        String buildId = buildId();
        int end = 0;
        while (end < buildId.length()) {
            char c = buildId.charAt(end);
            if (!Character.isDigit(c) && c != '.') {
                break;
            }
            end++;
        }
        while (end > 0 && buildId.charAt(end - 1) == '.') {
            end--;
        }
        return end > 0 ? buildId.substring(0, end) : buildId;
    }
}
