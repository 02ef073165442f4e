package com.ib.factory;

import android.os.Parcel;
import android.os.Parcelable;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

/**
 * A secret string (PIN, password) passed between the IB Key screens and models. It is kept
 * encrypted with a key that lives only in this process, so neither the object nor its parcel (in
 * saved screen state) holds the plain text. After the process is gone the value cannot be read
 * back: get() then returns null.
 */
public class EncryptedStringParam implements Parcelable {
    private static final int IV_LENGTH = 12;
    private static SecretKey s_key;

    private final byte[] m_iv;
    private final byte[] m_encrypted;

    public EncryptedStringParam(String value) {
        m_iv = new byte[IV_LENGTH];
        new SecureRandom().nextBytes(m_iv);
        m_encrypted = value == null ? null : crypt(Cipher.ENCRYPT_MODE, m_iv, value.getBytes(StandardCharsets.UTF_8));
    }

    private EncryptedStringParam(Parcel in) {
        m_iv = in.createByteArray();
        m_encrypted = in.createByteArray();
    }

    /** The plain value; null when none was given or it was encrypted by an earlier process. */
    public String get() {
        if (m_encrypted == null) {
            return null;
        }
        byte[] plain = crypt(Cipher.DECRYPT_MODE, m_iv, m_encrypted);
        return plain == null ? null : new String(plain, StandardCharsets.UTF_8);
    }

    private static synchronized SecretKey key() throws GeneralSecurityException {
        if (s_key == null) {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(128);
            s_key = generator.generateKey();
        }
        return s_key;
    }

    private static byte[] crypt(int mode, byte[] iv, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(mode, key(), new GCMParameterSpec(128, iv));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            return null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(m_iv);
        dest.writeByteArray(m_encrypted);
    }

    public static final Creator<EncryptedStringParam> CREATOR = new Creator<EncryptedStringParam>() {
        @Override
        public EncryptedStringParam createFromParcel(Parcel in) {
            return new EncryptedStringParam(in);
        }

        @Override
        public EncryptedStringParam[] newArray(int size) {
            return new EncryptedStringParam[size];
        }
    };

    @Override
    public String toString() {
        return "EncryptedStringParam[***]";
    }
}
