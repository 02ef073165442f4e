package atws.shared.orderstrades;

import atws.shared.R;
import atws.shared.i18n.L;

import control.AllowedFeatures;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages (tabs) of the orders and trades screen, in their order. The code name is what intents
 * and the saved settings carry. A page can be switched off by a feature; the positions count only
 * the enabled pages.
 */
public enum OrdersTradesPageType {
    ORDERS("orders", R.string.ORDERS),
    TRADES("trades", R.string.TRADES),
    UNLIMITED_TRADES("unlimited", R.string.UNLIMITED_TRADES),
    TRANSACTIONS("transactions", R.string.TRANSACTIONS),
    RECURRING("recurring", R.string.RECURRING_INVESTMENTS),
    CARBON_TRANSACTIONS("carbon", R.string.CARBON_TRANSACTIONS);

    private final String m_codeName;
    private final int m_titleId;

    OrdersTradesPageType(String codeName, int titleId) {
        m_codeName = codeName;
        m_titleId = titleId;
    }

    public String codeName() {
        return m_codeName;
    }

    public String title() {
        return L.getString(m_titleId);
    }

    /** Transactions, recurring investments and carbon pages exist only in the impact build, the unlimited trades only in the regular one. */
    public boolean enabled() {
        switch (this) {
            case ORDERS:
            case TRADES:
                return true;
            case UNLIMITED_TRADES:
                return !AllowedFeatures.impactBuild();
            case CARBON_TRANSACTIONS:
                return AllowedFeatures.impactBuild() && AllowedFeatures.allowCarbonOffsets();
            default:
                return AllowedFeatures.impactBuild();
        }
    }

    /** The enabled pages, in order. */
    public static List<OrdersTradesPageType> enabledPages() {
        List<OrdersTradesPageType> list = new ArrayList<>();
        for (OrdersTradesPageType page : values()) {
            if (page.enabled()) {
                list.add(page);
            }
        }
        return list;
    }

    public static int pagesQty() {
        return enabledPages().size();
    }

    /** The enabled page at the position; null when there is none. */
    public static OrdersTradesPageType byPosition(int position) {
        List<OrdersTradesPageType> pages = enabledPages();
        return position >= 0 && position < pages.size() ? pages.get(position) : null;
    }

    /** The enabled page of the code name; null when unknown or disabled. */
    public static OrdersTradesPageType byCodeName(String codeName) {
        for (OrdersTradesPageType page : enabledPages()) {
            if (page.m_codeName.equals(codeName)) {
                return page;
            }
        }
        return null;
    }

    /** Position of the enabled page of the code name; -1 when unknown or disabled. */
    public static int resolvePageNameToIndex(String codeName) {
        OrdersTradesPageType page = byCodeName(codeName);
        return page != null ? enabledPages().indexOf(page) : -1;
    }
}
