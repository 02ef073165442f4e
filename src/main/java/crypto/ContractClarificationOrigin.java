package crypto;

/**
 * Where a contract clarification is asked from: a position (portfolio, orders, trades) or a
 * contract's details.
 */
public enum ContractClarificationOrigin {
    POSITION("position"),
    CONTRACT("contract");

    private final String m_key;

    ContractClarificationOrigin(String key) {
        m_key = key;
    }

    public String key() {
        return m_key;
    }
}
