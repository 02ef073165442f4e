package atws.activity.liveorders;

import android.os.Bundle;

import com.connection.util.BaseUtils;

/**
 * Reads the search the orders/trades screen was opened with (see OrdersTradesIntentBuilder): one
 * contract (its conidEx) or a symbol.
 */
public final class OrdersTradesUtils {
    public static final String CONIDEX_EXTRA = "atws.activity.conidExchange";
    public static final String SYMBOL_EXTRA = "atws.activity.symbol";

    private OrdersTradesUtils() {
    }

    /** @return true when the arguments name a contract (the lists show its orders/trades only). */
    public static boolean isSearchByConIdEx(Bundle args) {
        return args != null && BaseUtils.isNotNull(args.getString(CONIDEX_EXTRA));
    }

    /** @return true when the arguments name a symbol to search for. */
    public static boolean isSearchBySymbol(Bundle args) {
        return args != null && BaseUtils.isNotNull(args.getString(SYMBOL_EXTRA));
    }

    /** The contract of the arguments; null when none. */
    public static String conidEx(Bundle args) {
        return args != null ? args.getString(CONIDEX_EXTRA) : null;
    }

    /** The symbol of the arguments; null when none. */
    public static String symbol(Bundle args) {
        return args != null ? args.getString(SYMBOL_EXTRA) : null;
    }
}
