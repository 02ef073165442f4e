package atws.shared.activity.orders.oe2;

import atws.shared.R;
import atws.shared.i18n.L;

/**
 * When an OE2 order may work: regular trading hours only, also outside them (extended), or in the
 * overnight session.
 */
public enum MarketHours {
    REGULAR(R.string.REGULAR_MARKET_HOURS),
    EXTENDED(R.string.EXTENDED_MARKET_HOURS),
    OVERNIGHT(R.string.OVERNIGHT);

    private final int m_nameRes;

    MarketHours(int nameRes) {
        m_nameRes = nameRes;
    }

    public String getDisplayName() {
        return L.getString(m_nameRes);
    }
}
