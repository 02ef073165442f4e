// Plain stand-in for the broker's device-key (second-factor authentication) module, which is not
// rebuilt here. It only lets the app's code run: no key is ever activated on this device, and
// every operation that would need the real module reports that the module is not available.
// It holds no key material and does no cryptography.
package AlvoVik;

/**
 * Device-key module entry point (stand-in).
 */
public class IBKey {
    private static final String LOG_TYPE = "IBKey";

    private final IPlatformAccessor m_platformAccessor;

    public IBKey(IPlatformAccessor platformAccessor) {
        m_platformAccessor = platformAccessor;
    }

    /**
     * Whether the real key module is present. The stand-in is not it, so screens that would run a
     * key operation (registration, recovery, banking authorisations) tell the user it is not
     * available.
     */
    public static boolean isAvailable() {
        return false;
    }

    /**
     * Quick check, without loading the key, whether a key is activated for this app on this
     * device. The stand-in never holds a key, so the answer is always no.
     */
    public static boolean isAppActivatedLite(boolean moreLogs, IPlatformAccessor platformAccessor) {
        if (moreLogs && platformAccessor != null) {
            platformAccessor.onLog(LOG_TYPE, 0, "isAppActivatedLite: no key is activated on this device (stand-in module)");
        }
        return false;
    }

    /**
     * The key data this app shares with the other apps of the family. The stand-in holds no key,
     * so there is none: null.
     */
    public String readLocalEncryptedData() {
        m_platformAccessor.onLog(LOG_TYPE, 0, "readLocalEncryptedData: no key data on this device (stand-in module)");
        return null;
    }

    /**
     * Takes over key data shared by another app of the family. That needs the real module: the
     * stand-in reports the failure by throwing.
     */
    public void saveLocalEncryptedData(String encryptedData) {
        throw new UnsupportedOperationException("IBKey.saveLocalEncryptedData: the key module is not available (stand-in)");
    }
    /**
     * Activates the key on this device for the first user, with the session id read from the QR
     * code of the account's web page and the PIN the user chose. Needs the real module: the
     * stand-in reports that the module is not available.
     */
    public void activateWithQRCode(boolean moreLogs, String sessionId, String pin, BasicCallback callback) {
        notAvailable("activateWithQRCode", moreLogs, callback);
    }

    /**
     * Adds another user to the key already activated on this device, with the session id of the
     * QR code and the key's PIN. Needs the real module: the stand-in reports that it is not
     * available.
     */
    public void additionalUserWithQRCode(boolean moreLogs, String sessionId, String pin, BasicCallback callback) {
        notAvailable("additionalUserWithQRCode", moreLogs, callback);
    }

    /**
     * Reports this device's key state to the server. Needs the real module: the stand-in reports
     * that it is not available.
     */
    public void reportToServer(boolean moreLogs, String pin, BasicCallback callback) {
        notAvailable("reportToServer", moreLogs, callback);
    }

    private void notAvailable(String operation, boolean moreLogs, BasicCallback callback) {
        if (moreLogs) {
            m_platformAccessor.onLog(LOG_TYPE, 0, operation + ": the key module is not available (stand-in module)");
        }
        callback.fail(KeyCallbackError.MODULE_NOT_AVAILABLE);
    }
}
