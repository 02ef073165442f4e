package com.connection.util;

import com.connection.auth2.XYZSessionTokenEncryptionData;
import com.connection.auth2.XYZSessionTokenType;

/**
 * Encrypts and decrypts the app's secrets (tokens, stored settings) with the key of a token type.
 */
public interface ISecurityProvider {
    /** @return the data encrypted with the key of the type, with that type; null on failure. */
    XYZSessionTokenEncryptionData encryptData(byte[] data, XYZSessionTokenType type);

    /** @return the clear data, with the type it was encrypted for; null on failure. */
    XYZSessionTokenEncryptionData decryptData(XYZSessionTokenEncryptionData data);
}
