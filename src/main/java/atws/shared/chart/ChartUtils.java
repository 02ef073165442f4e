package atws.shared.chart;

import contract.SecType;

/**
 * Chart helpers.
 */
public final class ChartUtils {

    /** Decimals of currency pair chart prices. */
    public static final int FX_PRECISION = 5;

    private ChartUtils() {
    }

    /** Price precision of the chart of a contract of the given type: FX_PRECISION for currency pairs, else null. */
    public static Integer fxPrecision(String secType) {
        return SecType.isCash(SecType.get(secType)) ? FX_PRECISION : null;
    }

    /** The contract details page shows the chart of the record: the server did not restrict its chart. */
    public static boolean supportsIntegratedChart(control.Record record) {
        return record != null && !Boolean.TRUE.equals(record.restrictChart());
    }
}
