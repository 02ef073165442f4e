/*
 * Implements the platform callbacks that the IB Key module calls: base64 coding, encryption with
 * the app's store key, private preferences, files, device facts and log forwarding. The file
 * methods are built on encrypt and decrypt. Each file written holds the base64 of the encrypted
 * text, and readFromFile decrypts it back. One SecurityProvider is shared by all instances; it is
 * created lazily under s_lock, and each use first asks it to make the store key if needed, so the
 * first encrypt or decrypt also creates the key. In LocalFileAndQueryFromContentProvider mode, a
 * read that gets nothing from the local file falls back to the family content providers; writes
 * always stay local.
 */
package atws.ibkey.model;

import AlvoVik.IPlatformAccessor;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Base64;

import atws.shared.app.SecurityProvider;

import com.connection.auth2.XYZSessionTokenEncryptionData;
import com.connection.auth2.XYZSessionTokenType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import utils.NamedLogger;

/**
 * The app side of the IB Key module: preferences, files, encryption, device facts and logging.
 * Preferences live in the app's private "ibkey" preferences; files under the app's files folder,
 * encrypted with the app's store key. With {@link DataLocationMode#LocalFileAndQueryFromContentProvider}
 * a file missing here is looked up in the IB Key data shared by the other apps of the family
 * through their data content providers.
 */
public class IBKeyPlatformAccessor implements IPlatformAccessor {
    private static final String PREFS = "ibkey";
    private static final String UUID_KEY = "IBKEY_UUID";
    private static final String ACTIVE_KEY = "IBKEY_ACTIVE";
    private static final String ENDPOINT_KEY = "IBKEY_PUSH_ENDPOINT";
    private static final String CORRUPT_SESSION_ID_KEY = "IBKEY_CORRUPT_SESSION_ID";
    private static final String PIN_KEY = "IBKEY_SAVED_PIN";
    private static final String SAVE_PIN_KEY = "IBKEY_SAVE_PIN";
    private static final String IBKEY_TYPE = "ANDROID_APP";
    /** Storage type of the encryption: the key of the app's own store (kept in its private preferences). */
    public static final int ENCRYPTION_STORAGE_APP_STORE_KEY = 1;

    /** Data content providers of the apps of the family, which share the IB Key data. */
    static final List<String> FAMILY_AUTHORITIES = Arrays.asList(
            "atws_app.data.shared.anycontentprovider.provider",
            "impact_app.data.shared.anycontentprovider.provider",
            "gt_app.data.shared.anycontentprovider.provider");
    private static final String IBKEY_DATA_PATH_SEGMENT = "ibtws_ibkey_data";

    /**
     * isAppJailbroken treats a file at any of these paths as a su binary or superuser app, that
     * is, a rooted device.
     */
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/app/Superuser.apk"};

    private static final NamedLogger LOG = new NamedLogger("IBKeyPlatformAccessor: ");
    /**
     * Guards creation of the shared SecurityProvider and the read-then-store of the installation
     * UUID, across all instances.
     */
    private static final Object s_lock = new Object();
    private static SecurityProvider s_securityProvider;

    private final Context m_context;
    private final DataLocationMode m_locationMode;

    public IBKeyPlatformAccessor(Context context) {
        // With the default mode, reads fall back to the family providers when the local file gives
        // nothing.
        this(context, DataLocationMode.LocalFileAndQueryFromContentProvider);
    }

    public IBKeyPlatformAccessor(Context context, DataLocationMode locationMode) {
        // The application context is kept so that a passed activity is not held; if
        // getApplicationContext returns null, the given context is used instead.
        Context app = context.getApplicationContext();
        m_context = app != null ? app : context;
        m_locationMode = locationMode;
    }

    public DataLocationMode locationMode() {
        return m_locationMode;
    }

    private SharedPreferences prefs() {
        return m_context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private SecurityProvider securityProvider() {
        synchronized (s_lock) {
            if (s_securityProvider == null) {
                s_securityProvider = new SecurityProvider();
            }
            // Runs on every call, not only on creation, so a missing store key is generated before
            // any encrypt or decrypt.
            s_securityProvider.generateStoreKeyIfNecessary(m_context);
            return s_securityProvider;
        }
    }

    //------------- Encrypt/Decrypt ------------------------------------------

    @Override
    public byte[] decodeBase64(String input) {
        return Base64.decode(input, Base64.NO_WRAP);
    }

    @Override
    public byte[] decodeBase64URLSafe(String input) {
        return Base64.decode(input, Base64.URL_SAFE | Base64.NO_WRAP);
    }

    @Override
    public String encodeBase64(byte[] input) {
        // NO_WRAP keeps the output on one line with no trailing newline, so it can be stored as a
        // single preference value or file body.
        return Base64.encodeToString(input, Base64.NO_WRAP);
    }

    @Override
    public String encodeBase64URLSafe(byte[] input) {
        // The URL variant uses - and _ in place of + and /; read it back with decodeBase64URLSafe,
        // not decodeBase64.
        return Base64.encodeToString(input, Base64.URL_SAFE | Base64.NO_WRAP);
    }

    /** Encrypts with the app's store key; the result is base64. Null when it fails. */
    @Override
    public String encrypt(String input) {
        if (input == null) {
            return null;
        }
        // The text goes in as UTF-8 bytes with the K_PERSISTENT token type, and decrypt uses the
        // same type, so the two must stay matched. The encrypted bytes come back as standard
        // base64.
        XYZSessionTokenEncryptionData data = securityProvider().encryptData(input.getBytes(StandardCharsets.UTF_8), XYZSessionTokenType.K_PERSISTENT);
        return data != null ? encodeBase64(data.data()) : null;
    }

    /** Reverse of encrypt. Null when the text is not something encrypt made. */
    @Override
    public String decrypt(String input) {
        if (input == null) {
            return null;
        }
        try {
            XYZSessionTokenEncryptionData data = securityProvider().decryptData(
                    new XYZSessionTokenEncryptionData(decodeBase64(input), XYZSessionTokenType.K_PERSISTENT));
            return data != null ? new String(data.data(), StandardCharsets.UTF_8) : null;
        } catch (IllegalArgumentException e) {
            LOG.err("decrypt: not base64", e);
            return null;
        }
    }

    //------------- Build Type -----------------------------------------------

    /** True when running on the JVM test runtime rather than a device. */
    @Override
    public boolean isUnitTest() {
        return "robolectric".equals(Build.FINGERPRINT);
    }

    @Override
    public boolean runUnitTestRedirection() {
        return isUnitTest();
    }

    //------------- Preferences ----------------------------------------------

    @Override
    public boolean storePrefStringValue(String aKey, String aValue) {
        // commit writes synchronously and returns whether it succeeded, and that result goes back
        // to the module.
        return prefs().edit().putString(aKey, aValue).commit();
    }

    @Override
    public boolean storePrefIntValue(String aKey, int aValue) {
        return prefs().edit().putInt(aKey, aValue).commit();
    }

    @Override
    public String fetchPrefStringValue(String aKey) {
        // Reads through getAll so a value stored under any type is found; a non-string value comes
        // back as its toString, for example an int 5 as "5".
        Object value = prefs().getAll().get(aKey);
        return value != null ? value.toString() : null;
    }

    @Override
    public Integer fetchPrefIntValue(String aKey) {
        // Accepts an int, or a string of digits as storePrefStringValue would leave it. For
        // example, "42" gives 42, while "4x" is logged and gives null; any other type or a missing
        // key also gives null.
        Object value = prefs().getAll().get(aKey);
        if (value instanceof Integer) {
            return (Integer) value;
        }
        if (value instanceof String) {
            try {
                return Integer.valueOf((String) value);
            } catch (NumberFormatException e) {
                LOG.err("fetchPrefIntValue: not a number under " + aKey);
            }
        }
        return null;
    }

    @Override
    public boolean removePrefValue(String aKey) {
        return prefs().edit().remove(aKey).commit();
    }

    // ------- Logging -------------------------------------------------------

    @Override
    public void onLog(String aType, int aLogLevel, String aMessage) {
        // The log level is not used; each message goes to the named logger with its type as a
        // prefix.
        LOG.log(aType + ": " + aMessage, true);
    }

    @Override
    public void onLogError(String aType, String aMessage, Exception anException) {
        if (anException != null) {
            LOG.err(aType + ": " + aMessage, anException);
        } else {
            LOG.err(aType + ": " + aMessage);
        }
    }

    // -------------------------------------------------------------------------

    @Override
    public String getCarrierName() {
        TelephonyManager tm = (TelephonyManager) m_context.getSystemService(Context.TELEPHONY_SERVICE);
        String name = tm != null ? tm.getNetworkOperatorName() : null;
        // A missing telephony service or operator name gives an empty string, never null.
        return name != null ? name : "";
    }

    /** Id of this installation for the key module; made once and kept in the preferences. */
    @Override
    public String getUUID() {
        // Holding the lock makes the check and the store one step, so two threads cannot each
        // create and keep a different id.
        synchronized (s_lock) {
            String uuid = fetchPrefStringValue(UUID_KEY);
            if (uuid == null) {
                uuid = UUID.randomUUID().toString();
                storePrefStringValue(UUID_KEY, uuid);
            }
            return uuid;
        }
    }

    @Override
    public String getCountryCode() {
        TelephonyManager tm = (TelephonyManager) m_context.getSystemService(Context.TELEPHONY_SERVICE);
        String iso = tm != null ? tm.getSimCountryIso() : null;
        // With no SIM country, the default locale's country is used, and that may itself be empty.
        // Upper-casing with Locale.US turns "us" into "US" whatever the device language.
        if (iso == null || iso.isEmpty()) {
            iso = Locale.getDefault().getCountry();
        }
        return iso.toUpperCase(Locale.US);
    }

    @Override
    public String getPhoneOS() {
        return "Android " + Build.VERSION.RELEASE;
    }

    /** Push endpoint (messaging token) of this device, as last stored; empty when none yet. */
    @Override
    public String getEndpointUrl() {
        String endpoint = fetchPrefStringValue(ENDPOINT_KEY);
        return endpoint != null ? endpoint : "";
    }

    @Override
    public String getIBKeyType() {
        return IBKEY_TYPE;
    }

    @Override
    public boolean getNetworkConnectivity() {
        ConnectivityManager cm = (ConnectivityManager) m_context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the answer is false; otherwise the device counts as connected
        // only when the active network reports the internet capability.
        if (cm == null || cm.getActiveNetwork() == null) {
            return false;
        }
        NetworkCapabilities caps = cm.getNetworkCapabilities(cm.getActiveNetwork());
        return caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    /** Whether the key module has marked the app active (a key in use). */
    @Override
    public boolean isActive() {
        return prefs().getBoolean(ACTIVE_KEY, false);
    }

    @Override
    public void deactivate() {
        // Removing the entry makes isActive fall back to its false default.
        prefs().edit().remove(ACTIVE_KEY).commit();
    }

    //------------- Files -----------------------------------------------------

    private File file(String aFilePath) {
        File f = new File(aFilePath);
        // Relative paths are resolved under the app's private files folder, and absolute paths are
        // used as given; for example, "ibkey/data" becomes filesDir/ibkey/data.
        return f.isAbsolute() ? f : new File(m_context.getFilesDir(), aFilePath);
    }

    @Override
    public boolean deleteFile(String aFilePath) {
        File f = file(aFilePath);
        // Returns false both when no file was there and when the delete failed.
        return f.exists() && f.delete();
    }

    /** Writes the data encrypted with the app's store key; aKey names the data in the logs only. */
    @Override
    public boolean writeToFile(String aFilePath, String aKey, String aData) {
        // Encryption runs before the file is opened, so if it fails the existing file is left as
        // it was.
        String encrypted = encrypt(aData);
        if (encrypted == null) {
            LOG.err("writeToFile: could not encrypt data " + aKey);
            return false;
        }
        File f = file(aFilePath);
        File dir = f.getParentFile();
        // Missing parent folders are created; if a folder cannot be created, the write fails
        // before any file is opened.
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            LOG.err("writeToFile: cannot create " + dir);
            return false;
        }
        // FileOutputStream replaces the file's whole content, and try-with-resources closes the
        // stream on success and on failure.
        try (OutputStream out = new FileOutputStream(f)) {
            out.write(encrypted.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            LOG.err("writeToFile: failed " + aFilePath, e);
            return false;
        }
    }

    /** The file is always written here; the content providers are only read from. */
    @Override
    public boolean writeToFile(String aFilePath, String aKey, String aData, DataLocationMode aLocationMode) {
        return writeToFile(aFilePath, aKey, aData);
    }

    @Override
    public String readFromFile(String aFilePath) {
        File f = file(aFilePath);
        // A missing path or a folder gives null; content that decrypt cannot read also ends as
        // null.
        if (!f.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(f)) {
            // The buffer is sized from the file length. The loop keeps reading because read may
            // return fewer bytes than asked for, and it stops early at end of stream, keeping only
            // the bytes actually read.
            byte[] bytes = new byte[(int) f.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return decrypt(new String(bytes, 0, read, StandardCharsets.UTF_8));
        } catch (IOException e) {
            LOG.err("readFromFile: failed " + aFilePath, e);
            return null;
        }
    }

    @Override
    public String readFromFile(String aFilePath, DataLocationMode aLocationMode) {
        String data = readFromFile(aFilePath);
        // Only a null local result tries the family providers; their text is returned as the
        // provider gives it, without passing through decrypt.
        if (data == null && aLocationMode == DataLocationMode.LocalFileAndQueryFromContentProvider) {
            data = queryFamilyKeyData(m_context);
        }
        return data;
    }

    /**
     * IB Key data another app of the family shares through its data content provider; null when
     * none of them is installed or has any.
     */
    public static String queryFamilyKeyData(Context context) {
        PackageManager pm = context.getPackageManager();
        for (String authority : FAMILY_AUTHORITIES) {
            ProviderInfo provider = pm.resolveContentProvider(authority, 0);
            // Skips authorities with no installed provider, this app's own provider, and apps
            // whose signature does not match this app's.
            if (provider == null || context.getPackageName().equals(provider.packageName)
                    || pm.checkSignatures(context.getPackageName(), provider.packageName) != PackageManager.SIGNATURE_MATCH) {
                continue;
            }
            // The query URI is the authority followed by the ibtws_ibkey_data path segment.
            Uri uri = Uri.parse("content://" + authority + "/" + IBKEY_DATA_PATH_SEGMENT);
            try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
                // Only the first column of the first row is read. A null or empty value moves on
                // to the next authority in list order, so the first app with data wins.
                if (cursor != null && cursor.moveToFirst()) {
                    String data = cursor.getString(0);
                    if (data != null && !data.isEmpty()) {
                        return data;
                    }
                }
            } catch (RuntimeException e) {
                // A provider that throws, for example a SecurityException, is logged and skipped,
                // and the search goes on with the next authority.
                LOG.err("queryFamilyKeyData: " + authority + " failed", e);
            }
        }
        return null;
    }

    //------------- Misc -------------------------------------------------------

    @Override
    public int getEncryptionStorageType() {
        return ENCRYPTION_STORAGE_APP_STORE_KEY;
    }

    @Override
    public boolean isCorruptSessionId() {
        return prefs().getBoolean(CORRUPT_SESSION_ID_KEY, false);
    }

    /** Keeps the PIN (encrypted) only when saving it was switched on for this device. */
    @Override
    public void savePinIfNeeded(String aData) {
        // With saving off nothing is stored, and an earlier saved PIN stays as it is; if
        // encryption fails, nothing is stored either.
        if (prefs().getBoolean(SAVE_PIN_KEY, false)) {
            String encrypted = encrypt(aData);
            if (encrypted != null) {
                storePrefStringValue(PIN_KEY, encrypted);
            }
        }
    }

    @Override
    public boolean isAppJailbroken() {
        // Build.TAGS containing test-keys marks a build not signed with release keys. That, or any
        // of SU_PATHS existing, reports the device as rooted.
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            return true;
        }
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /** Keeps the first and last two characters, the rest is starred. */
    @Override
    public String obfuscateForLog(String aData) {
        if (aData == null) {
            return "null";
        }
        int len = aData.length();
        // Strings of four characters or fewer become exactly four stars, which hides their length.
        // For longer strings, "123456" gives "12**56": the first two characters, one star for each
        // middle character, then the last two.
        if (len <= 4) {
            return "****";
        }
        StringBuilder sb = new StringBuilder(len);
        sb.append(aData, 0, 2);
        for (int i = 2; i < len - 2; i++) {
            sb.append('*');
        }
        return sb.append(aData, len - 2, len).toString();
    }

    @Override
    public String getAppVersion() {
        try {
            PackageInfo info = m_context.getPackageManager().getPackageInfo(m_context.getPackageName(), 0);
            // A missing versionName or an unknown package gives an empty string, never null.
            return info.versionName != null ? info.versionName : "";
        } catch (PackageManager.NameNotFoundException e) {
            LOG.err("getAppVersion: package not found", e);
            return "";
        }
    }

    /** The app signs in by QR code (session id) itself, so the seamless QR sign-in is on. */
    @Override
    public boolean isSeamlessAuthWithQRCodeEnabled() {
        return true;
    }
}
