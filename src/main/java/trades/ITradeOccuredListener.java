package trades;

/**
 * Hears that one of the user's orders traded (the server's trade-occurred notification).
 */
public interface ITradeOccuredListener {
    void tradeOccured();
}
