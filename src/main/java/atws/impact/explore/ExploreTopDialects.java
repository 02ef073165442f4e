package atws.impact.explore;

/**
 * The "top" lists of the explore and markets web apps that the trading server answers; the action
 * name is what the page sends and what the answer is wrapped with.
 */
public enum ExploreTopDialects {
    TOP_ESG("get_top_esg"),
    TOP_MARKET_MOVERS("get_top_market_movers"),
    IPOS("get_ipos"),
    MOST_ACTIVE_OPTIONS("get_most_active_options"),
    TOP_TRADE_VOLUME("get_top_trade_volume");

    private final String m_actionName;

    ExploreTopDialects(String actionName) {
        m_actionName = actionName;
    }

    public String actionName() {
        return m_actionName;
    }

    /** The dialect with the action name, or null. */
    public static ExploreTopDialects byActionName(String actionName) {
        for (ExploreTopDialects d : values()) {
            if (d.m_actionName.equals(actionName)) {
                return d;
            }
        }
        return null;
    }
}
