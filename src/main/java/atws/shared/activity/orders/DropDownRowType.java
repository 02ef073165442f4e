/*
 * Marks special drop-down rows by their display strings and gives each an adapter view-type id
 * from 0 to 7. Any string that matches none of them is NORMAL.
 */
package atws.shared.activity.orders;

import com.connection.util.BaseUtils;

import orders.OrderTypeToken;
import orders.TimeInForceToken;

enum DropDownRowType {
    NORMAL(0, ""),
    IBOT_KEY(1, OrderTypeToken.IBOT.displayName()),
    TIF_ORTH(2, TimeInForceToken.ORTH.displayName()),
    EDIT_PRESET(3, OrderTypeToken.EDIT_PRESET.displayName()),
    DECISION_MAKER(4, OrderParamDecisionMakers.FAKE_CHANGE_DEFAULT_DM.displayName()),
    MIDPRICE(5, OrderTypeToken.MIDPRICE.displayName()),
    TIF_USE_ALGO(6, TimeInForceToken.USE_ALGO.displayName()),
    ORDER_TYPE_IBALGO(7, OrderTypeToken.FAKE_BASIC_ALGO_SWITCH.displayName());

    private final int m_id;
    private final String m_displayString;

    DropDownRowType(int id, String displayString) {
        m_id = id;
        m_displayString = displayString;
    }

    /**
     * Scans in declaration order and returns the first match, so NORMAL, with its empty string, is
     * checked first; unmatched names also fall back to NORMAL.
     */
    public static DropDownRowType getByDisplayName(String displayName) {
        for (DropDownRowType rowType : values()) {
            if (BaseUtils.equals(rowType.displayString(), displayName)) {
                return rowType;
            }
        }
        return NORMAL;
    }

    public String displayString() {
        return m_displayString;
    }

    public int id() {
        return m_id;
    }
}
