package com.connection.util;

import com.connection.auth2.XYZSessionTokenEncryptionData;
import com.connection.auth2.XYZSessionTokenType;

/**
 * Encrypts and decrypts data with the key of a session token type.
 */
public interface ISecurityProvider {

    /** Returns the data encrypted with the key of the given token type, tagged with that type. */
    XYZSessionTokenEncryptionData encryptData(byte[] data, XYZSessionTokenType type);

    /** Returns the clear data, or null when it cannot be decrypted. */
    XYZSessionTokenEncryptionData decryptData(XYZSessionTokenEncryptionData encrypted);
}
