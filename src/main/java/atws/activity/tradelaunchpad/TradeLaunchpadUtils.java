package atws.activity.tradelaunchpad;

import com.connection.util.BaseUtils;

import control.Record;

/**
 * Helpers of the trade launchpad screens.
 */
public class TradeLaunchpadUtils {

    private TradeLaunchpadUtils() {
    }

    /** The record's change in percent as shown on a recent row; empty while it has none. */
    public static String changeText(Record record) {
        String changePercent = record != null ? record.changePercent() : null;
        return BaseUtils.isNotNull(changePercent) ? changePercent : "";
    }

    /** A counter as shown next to its page; empty while the count is unknown. */
    public static String counterText(Integer count) {
        return count != null ? String.valueOf(count) : "";
    }
}
