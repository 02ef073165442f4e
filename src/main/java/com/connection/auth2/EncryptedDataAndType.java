package com.connection.auth2;

/**
 * Encrypted text (Base64) with the token type whose key decrypts it.
 */
public class EncryptedDataAndType {
    private final XYZSessionTokenType m_encryptionType;
    private final String m_encryptedData;

    public EncryptedDataAndType(XYZSessionTokenType encryptionType, String encryptedData) {
        m_encryptionType = encryptionType;
        m_encryptedData = encryptedData;
    }

    public XYZSessionTokenType encryptionType() {
        return m_encryptionType;
    }

    public String encryptedData() {
        return m_encryptedData;
    }
}
