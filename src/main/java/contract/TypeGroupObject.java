package contract;

/**
 * One node of a contract search answer: an underlying (TypeGroupSubsection) with the kinds of
 * contracts found for it (TypeGroupSection, one a security type).
 */
public abstract class TypeGroupObject {
    private final String m_symbol;

    protected TypeGroupObject(String symbol) {
        m_symbol = symbol;
    }

    /** Symbol of the underlying the node belongs to. */
    public String symbol() {
        return m_symbol;
    }
}
