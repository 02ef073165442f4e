package com.connection.auth2;

/**
 * Bytes, clear or encrypted, with the token type whose key encrypts them.
 */
public class XYZSessionTokenEncryptionData {
    private final byte[] m_data;
    private final XYZSessionTokenType m_type;

    public XYZSessionTokenEncryptionData(byte[] data, XYZSessionTokenType type) {
        m_data = data;
        m_type = type;
    }

    public byte[] data() {
        return m_data;
    }

    public XYZSessionTokenType type() {
        return m_type;
    }
}
