package com.connection.auth2;

/**
 * Kinds of stored session tokens. Each has a bit in the mask of token types a login may use.
 */
public enum XYZSessionTokenType {
    /** Kept in memory only, for the running session. */
    K_IN_MEMORY(0x1, "inMemory"),
    /** Kept in the device's protected storage. */
    K_PERSISTENT(0x2, "persistent"),
    /** Token of the second-factor key app. */
    ZENITH_KEY(0x4, "zenithKey");

    private final int m_xyzMaskId;
    private final String m_storageName;

    XYZSessionTokenType(int xyzMaskId, String storageName) {
        m_xyzMaskId = xyzMaskId;
        m_storageName = storageName;
    }

    public int xyzMaskId() {
        return m_xyzMaskId;
    }

    /** Name under which the token of this type is stored. */
    public String storageName() {
        return m_storageName;
    }

    public static XYZSessionTokenType byMaskId(int maskId) {
        for (XYZSessionTokenType type : values()) {
            if (type.m_xyzMaskId == maskId) {
                return type;
            }
        }
        return null;
    }
}
