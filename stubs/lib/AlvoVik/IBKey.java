// Plain stand-in for the broker's device-key (second-factor authentication) module, which is not
// rebuilt here. It only lets the app's code run. Key recovery and activation by session id accept
// the user the stand-in server's data file names (its "user" and "password", and its "ibKey":
// "recoveryCode", "sessionId", "pin"; file: system property atws.ibkey.data, default
// stubs/data/demo.json) and refuse anything else; an activated key is kept in the device's preferences.
// A new password (from a reset link's session id, the file's "sessionId") is given for the
// passcode the active key makes from a challenge with the file's PIN. It holds no key material and
// does no cryptography.
package AlvoVik;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Device-key module entry point (stand-in).
 */
public class IBKey {
    private static final String LOG_TYPE = "IBKey";

    private static final String ACTIVE_USER_KEY = "IBKEY_ACTIVE_USER";

    private static final java.util.Random RANDOM = new java.util.Random();
    /** Challenges the key server gave and that are not answered yet. */
    private static final java.util.Set<String> CHALLENGES = new java.util.HashSet<>();

    private final IPlatformAccessor m_platformAccessor;
    private String m_recoveryUser;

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
     * device: only a key recovered here (kept in the device's preferences).
     */
    public static boolean isAppActivatedLite(boolean moreLogs, IPlatformAccessor platformAccessor) {
        return platformAccessor != null && platformAccessor.fetchPrefStringValue(ACTIVE_USER_KEY) != null;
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
     * code of the account's web page and the PIN the user chose: both must be the data file's
     * ("ibKey": "sessionId", "pin"); the key is then active on this device for the file's user.
     */
    public void activateWithQRCode(boolean moreLogs, String sessionId, String pin, BasicCallback callback) {
        activate(false, sessionId, pin, callback);
    }

    /**
     * Adds another user to the key already activated on this device, with the session id of the
     * QR code and the key's PIN (both the data file's).
     */
    public void additionalUserWithQRCode(boolean moreLogs, String sessionId, String pin, BasicCallback callback) {
        activate(true, sessionId, pin, callback);
    }

    /** Reports this device's key state to the server: the key must be active and the PIN the data file's. */
    public void reportToServer(boolean moreLogs, String pin, BasicCallback callback) {
        JSONObject key = data() != null ? data().optJSONObject("ibKey") : null;
        if (m_platformAccessor.fetchPrefStringValue(ACTIVE_USER_KEY) != null && key != null && key.optString("pin").equals(pin)) {
            callback.success();
        } else {
            callback.fail(KeyCallbackError.AUTHENTICATION_FAILED);
        }
    }

    private void activate(boolean additional, String sessionId, String pin, BasicCallback callback) {
        JSONObject data = data();
        JSONObject key = data != null ? data.optJSONObject("ibKey") : null;
        boolean active = m_platformAccessor.fetchPrefStringValue(ACTIVE_USER_KEY) != null;
        if (active == additional && key != null && key.optString("sessionId").equals(sessionId) && key.optString("pin").equals(pin)) {
            m_platformAccessor.storePrefStringValue(ACTIVE_USER_KEY, data.optString("user"));
            callback.success();
        } else {
            callback.fail(KeyCallbackError.AUTHENTICATION_FAILED);
        }
    }

    /** Whether the key data file names a recovery for this device's user. */
    public void checkRecoveryEligibility(boolean moreLogs, RecoveryEligibilityCallback callback) {
        JSONObject data = data();
        if (data == null) {
            callback.fail(KeyCallbackError.MODULE_NOT_AVAILABLE);
        } else {
            callback.success(data.optJSONObject("ibKey") != null && data.optJSONObject("ibKey").has("recoveryCode"), false);
        }
    }

    /** Starts the recovery of the user's key: the user name and password must be the data file's. */
    public void startRecovery(boolean moreLogs, String userName, String password, BasicBinaryCallback callback) {
        JSONObject data = data();
        if (data != null && data.optString("user").equals(userName) && data.optString("password").equals(password)) {
            m_recoveryUser = userName;
            callback.success(true);
        } else {
            callback.fail(KeyCallbackError.AUTHENTICATION_FAILED);
        }
    }

    /**
     * Ends the started recovery with the code sent by SMS and the key's PIN (both the data file's):
     * the key is then active on this device for the user.
     */
    public void finishRecovery(boolean moreLogs, String smsResponse, String pin, BasicBinaryCallback callback) {
        JSONObject key = data() != null ? data().optJSONObject("ibKey") : null;
        if (m_recoveryUser != null && key != null && key.optString("recoveryCode").equals(smsResponse) && key.optString("pin").equals(pin)) {
            m_platformAccessor.storePrefStringValue(ACTIVE_USER_KEY, m_recoveryUser);
            m_recoveryUser = null;
            callback.success(true);
        } else {
            callback.fail(KeyCallbackError.AUTHENTICATION_FAILED);
        }
    }

    /** Reports the active key to the server with its PIN; no banking service is tied to the key. */
    public void reportToServer(boolean moreLogs, String pin, PhoneReportCallback callback) {
        JSONObject key = data() != null ? data().optJSONObject("ibKey") : null;
        if (m_platformAccessor.fetchPrefStringValue(ACTIVE_USER_KEY) != null && key != null && key.optString("pin").equals(pin)) {
            callback.success(false, new ArrayList(), new ArrayList(), false, false, new DirectDebitsAccount[0], false, new CheckScanAccount[0]);
        } else {
            callback.fail(KeyCallbackError.AUTHENTICATION_FAILED);
        }
    }

    /**
     * New password, step 1 (key server): a challenge for the session id of the password-reset link;
     * the session id must be the data file's.
     */
    public void requestNewPasswordChallenge(boolean moreLogs, String sessionId, StringCallback callback) {
        JSONObject key = data() != null ? data().optJSONObject("ibKey") : null;
        if (key != null && key.optString("sessionId").equals(sessionId)) {
            String challenge = String.valueOf(10000000 + RANDOM.nextInt(90000000));
            synchronized (CHALLENGES) {
                CHALLENGES.add(challenge);
            }
            callback.success(challenge);
        } else {
            callback.fail(KeyCallbackError.AUTHENTICATION_FAILED);
        }
    }

    /**
     * New password, step 2 (this device's key): the passcode answering the challenge; the key must
     * be active here and the PIN the data file's.
     */
    public void generatePasscode(boolean moreLogs, String pin, String challenge, StringCallback callback) {
        JSONObject key = data() != null ? data().optJSONObject("ibKey") : null;
        String user = m_platformAccessor.fetchPrefStringValue(ACTIVE_USER_KEY);
        if (user == null) {
            callback.fail(KeyCallbackError.MODULE_NOT_AVAILABLE);
        } else if (key != null && key.optString("pin").equals(pin) && challenge != null) {
            callback.success(passcode(challenge));
        } else {
            callback.fail(KeyCallbackError.AUTHENTICATION_FAILED);
        }
    }

    /**
     * New password, step 3 (key server): a new password for a passcode that answers a challenge the
     * server gave (each challenge is answered once).
     */
    public void requestNewPassword(boolean moreLogs, String passcode, StringCallback callback) {
        String answered = null;
        synchronized (CHALLENGES) {
            for (String challenge : CHALLENGES) {
                if (passcode(challenge).equals(passcode)) {
                    answered = challenge;
                }
            }
            CHALLENGES.remove(answered);
        }
        if (answered == null) {
            callback.fail(KeyCallbackError.AUTHENTICATION_FAILED);
            return;
        }
        StringBuilder password = new StringBuilder();
        for (int i = 0; i < 10; i++) {
            password.append("abcdefghjkmnpqrstuvwxyz23456789".charAt(RANDOM.nextInt(31)));
        }
        callback.success(password.toString());
    }

    /** The device key's answer to a challenge (a plain checksum: the stand-in holds no key material). */
    private static String passcode(String challenge) {
        return Integer.toHexString(("passcode:" + challenge).hashCode());
    }

    /** The key server's data: the stand-in server's data file; null when it cannot be read. */
    private static JSONObject data() {
        try {
            String file = System.getProperty("atws.ibkey.data", "stubs/data/demo.json");
            return new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
        } catch (Exception e) {
            return null;
        }
    }
}
