package control;

/**
 * Reads a record's market-data availability value (MktDataField.MARKET_DATA_AVAILABILITY): a
 * string of one-letter codes, e.g. "R" real time, "DP" delayed and partial.
 */
public final class MktDataAvailability {
    public static final char REALTIME_CODE = 'R';
    public static final char DELAYED_CODE = 'D';
    public static final char FROZEN_CODE = 'Z';
    public static final char SNAPSHOT_CODE = 'S';
    /** Incomplete data; the full data needs a snapshot (vendor data request). */
    public static final char INCOMPLETE_VDR_CODE = 'V';

    /** Mode of a one-time snapshot request. */
    public static final String SNAPSHOT = String.valueOf(SNAPSHOT_CODE);
    /** Mode of a streaming request. */
    public static final String STREAMING = "";

    private MktDataAvailability() {
    }

    private static boolean has(String availability, char code) {
        return availability != null && availability.indexOf(code) >= 0;
    }

    public static boolean isRealtime(String availability) {
        return has(availability, REALTIME_CODE);
    }

    public static boolean isDelayed(String availability) {
        return has(availability, DELAYED_CODE);
    }

    public static boolean isFrozen(String availability) {
        return has(availability, FROZEN_CODE);
    }

    public static boolean isSnapshot(String availability) {
        return has(availability, SNAPSHOT_CODE);
    }

    public static boolean isIncompleteWithVdr(String availability) {
        return has(availability, INCOMPLETE_VDR_CODE);
    }
}
