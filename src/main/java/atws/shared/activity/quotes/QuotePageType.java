/*
 * Page kinds with the short codes used to read and write them; toString returns that code, so
 * string concatenation yields the code, not the constant name.
 */
package atws.shared.activity.quotes;

import com.connection.util.BaseUtils;

/**
 * Enum used to distinguish between any possible quote pages that contain quotes.
 */
public enum QuotePageType {

    WATCHLIST("watchlist"),
    SCANNER("scanner");

    private final String m_pageTypeCode;

    private QuotePageType( String pageTypeCode ) {
        this.m_pageTypeCode = pageTypeCode;
    }

    /**
     * Returns null both for a code that BaseUtils.isNull rejects and for one that matches no
     * constant.
     */
    public static QuotePageType findByCode( String pageTypeId ) {
        if( BaseUtils.isNull(pageTypeId) ) {
            return null;
        }
        for( QuotePageType item: QuotePageType.values()) {
            if( BaseUtils.equals( item.m_pageTypeCode, pageTypeId ) ) {
                return item;
            }
        }
        return null;
    }

    @Override public String toString() {
        return toStream();
    }

    public String toStream() {
        return m_pageTypeCode;
    }
}
