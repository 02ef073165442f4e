package com.ib.factory;

/**
 * A secret string that a key screen is handed in its arguments (a passcode, a new password): kept
 * encrypted as every {@link EncryptedStringParam}.
 */
public class ParcelableEncryptedString extends EncryptedStringParam {

    public ParcelableEncryptedString(String value) {
        super(value);
    }
}
