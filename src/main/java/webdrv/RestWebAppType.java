package webdrv;

/**
 * The web apps whose page URL is asked from the trading server as a link of this type.
 */
public enum RestWebAppType {
    CES_and_RATING2("ces_and_rating2"),
    TRADE_WORLDWIDE("trade_worldwide"),
    SEARCHABLE_NEWS("searchable_news"),
    OPTION_EXERCISE("option_exercise"),
    OPTION_CHAINS("option_chains"),
    MARKETS("markets"),
    IMPACT_LENS("impact_lens"),
    FIN_LENS("fin_lens"),
    DISCOVER("discover"),
    CALENDAR("calendar"),
    FUNDAMENTALS("fundamentals"),
    OPTION_ANALYSIS("option_analysis"),
    TAX_OPTIMIZER("tax_optimizer"),
    OPTION_WIZARD("option_wizard"),
    EXPLORE("explore"),
    CARBON_OFFSETS("carbon_offsets"),
    HOMEPAGE("homepage"),
    ACCOUNT("account"),
    CLOSE_CURRENCIES("close_currencies"),
    DELIVERY_INTENT("delivery_intent"),
    TRANSACTION_HISTORY("transaction_history"),
    WATCHLIST_LIBRARY("watchlist_library"),
    TRADINGVIEW_CHART("tradingview_chart"),
    IBOT("ibot");

    private final String m_linkType;

    RestWebAppType(String linkType) {
        m_linkType = linkType;
    }

    /** The link type asked from the server for this web app's URL. */
    public String linkType() {
        return m_linkType;
    }

    /** The name this web app is known by in server link requests (the link type). */
    public String codeName() {
        return m_linkType;
    }

    /** The type with the link type (any case), or null. */
    public static RestWebAppType byLinkType(String linkType) {
        for (RestWebAppType type : values()) {
            if (type.m_linkType.equalsIgnoreCase(linkType)) {
                return type;
            }
        }
        return null;
    }
}
