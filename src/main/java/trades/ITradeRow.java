package trades;

/**
 * A table row that shows a trade (execution).
 */
public interface ITradeRow {
    /** @return the row's trade; null for the list's rows without a trade */
    Trade trade();
}
