package control;

/**
 * Helpers shared by the record classes.
 */
public class SharedAbstractRecordData {

    /**
     * @return the exchange when it is set, otherwise the listing exchange (may be null).
     */
    public static String getExchangeOrListingExchange(String exchange, String listingExchange) {
        return (exchange != null && exchange.length() > 0) ? exchange : listingExchange;
    }
}
