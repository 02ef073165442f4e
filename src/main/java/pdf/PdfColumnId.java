package pdf;

/**
 * Columns of a PDF strategies row, by their key in the server's reply.
 */
public enum PdfColumnId {
    PDF_CONTRACT_DESCRIPTION("description"),
    MAX_POTENTIAL_LOSS("maxLoss"),
    MAX_POTENTIAL_GAIN("maxGain"),
    STRATEGY_EXPECTED_PROFIT("expectedProfit"),
    STRATEGY_SHARPE_RATIO("sharpeRatio"),
    STRATEGY_PRICE("price");

    private final String m_key;

    PdfColumnId(String key) {
        m_key = key;
    }

    public String key() {
        return m_key;
    }
}
