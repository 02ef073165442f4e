package alerts;

import com.connection.util.BaseUtils;

/**
 * Status of an alert as the server reports it (AlertInfo.status()).
 */
public enum AlertStatus {
    ACTIVE("Active"),
    INACTIVE("Inactive"),
    TRIGGERED("Triggered"),
    CANCELED("Canceled");

    private final String m_key;

    AlertStatus(String key) {
        m_key = key;
    }

    public String key() {
        return m_key;
    }

    /** @return the status with the key (case ignored); null for none */
    public static AlertStatus get(String key) {
        for (AlertStatus status : values()) {
            if (status.m_key.equalsIgnoreCase(BaseUtils.notNull(key).trim())) {
                return status;
            }
        }
        return null;
    }

    /** True for a canceled alert ("Canceled", also spelt "Cancelled"). */
    public static boolean isCanceled(String status) {
        return get(status) == CANCELED || "Cancelled".equalsIgnoreCase(BaseUtils.notNull(status).trim());
    }
}
