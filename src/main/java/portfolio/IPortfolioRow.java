package portfolio;

/**
 * A table row that shows one portfolio position.
 */
public interface IPortfolioRow {
    /** The row's position; null for rows that carry none. */
    Position position();

    /** The symbol text shown for the position (for a cash row: its currency). */
    String getSymbolStr();

    /** The contract description shown under the symbol (e.g. expiry and strike); null when unknown. */
    String getDescription();
}
