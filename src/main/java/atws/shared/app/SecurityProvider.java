package atws.shared.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.connection.auth2.XYZSessionTokenEncryptionData;
import com.connection.auth2.XYZSessionTokenType;
import com.connection.util.ISecurityProvider;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import utils.S;

/**
 * AES-GCM with one key per token type. Keys live in memory for the run of the app; the store key
 * (K_PERSISTENT) is kept in the app's private preferences so that data stored with it can be read
 * after a restart. Encrypted data: 12-byte IV followed by the cipher text.
 */
public class SecurityProvider implements ISecurityProvider {
    static final String PREFS = "security";
    private static final String STORE_KEY = "storeKey";
    private static final int IV_LENGTH = 12;
    private static final int TAG_BITS = 128;

    private final Map<XYZSessionTokenType, SecretKey> m_keys = new ConcurrentHashMap<>();
    private final SecureRandom m_random = new SecureRandom();

    /** @return true when the key of the type is there (made or loaded). */
    public boolean hasKey(XYZSessionTokenType type) {
        return m_keys.containsKey(type);
    }

    /**
     * Loads the store key from the app's private preferences, or makes and saves it when there is
     * none.
     *
     * @return true when a new key was made.
     */
    public boolean generateStoreKeyIfNecessary(Context context) {
        if (hasKey(XYZSessionTokenType.K_PERSISTENT)) {
            return false;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String saved = prefs.getString(STORE_KEY, null);
        if (saved != null) {
            m_keys.put(XYZSessionTokenType.K_PERSISTENT, new SecretKeySpec(Base64.decode(saved, Base64.NO_WRAP), "AES"));
            return false;
        }
        SecretKey key = newKey();
        prefs.edit().putString(STORE_KEY, Base64.encodeToString(key.getEncoded(), Base64.NO_WRAP)).apply();
        m_keys.put(XYZSessionTokenType.K_PERSISTENT, key);
        return true;
    }

    private SecretKey newKey() {
        try {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(256, m_random);
            return generator.generateKey();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("AES not available", e);
        }
    }

    /** The key of the type; in-memory keys are made on first use. */
    private SecretKey key(XYZSessionTokenType type) {
        return m_keys.computeIfAbsent(type, t -> newKey());
    }

    @Override
    public XYZSessionTokenEncryptionData encryptData(byte[] data, XYZSessionTokenType type) {
        if (data == null || type == null) {
            return null;
        }
        try {
            byte[] iv = new byte[IV_LENGTH];
            m_random.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, key(type), new GCMParameterSpec(TAG_BITS, iv));
            byte[] encrypted = cipher.doFinal(data);
            return new XYZSessionTokenEncryptionData(ByteBuffer.allocate(iv.length + encrypted.length).put(iv).put(encrypted).array(), type);
        } catch (GeneralSecurityException e) {
            S.err("SecurityProvider: encryption failed", e);
            return null;
        }
    }

    @Override
    public XYZSessionTokenEncryptionData decryptData(XYZSessionTokenEncryptionData data) {
        if (data == null || data.data() == null || data.type() == null || data.data().length <= IV_LENGTH) {
            return null;
        }
        SecretKey key = m_keys.get(data.type());
        if (key == null) {
            S.err("SecurityProvider: no key for " + data.type());
            return null;
        }
        try {
            byte[] bytes = data.data();
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(TAG_BITS, bytes, 0, IV_LENGTH));
            return new XYZSessionTokenEncryptionData(cipher.doFinal(bytes, IV_LENGTH, bytes.length - IV_LENGTH), data.type());
        } catch (GeneralSecurityException e) {
            S.err("SecurityProvider: decryption failed", e);
            return null;
        }
    }
}
