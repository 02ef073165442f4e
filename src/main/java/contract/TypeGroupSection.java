package contract;

/**
 * Contracts of one security type found for an underlying (e.g. its stock, its options); for a
 * combo the security type of its legs.
 */
public class TypeGroupSection extends TypeGroupObject {
    private final String m_secType;
    private final String m_comboLegSecType;
    private final String m_conidEx;

    public TypeGroupSection(String symbol, String secType, String comboLegSecType, String conidEx) {
        super(symbol);
        m_secType = secType;
        m_comboLegSecType = comboLegSecType;
        m_conidEx = conidEx;
    }

    public String secType() {
        return m_secType;
    }

    /** Security type of the combo legs (see ComboLegSecType), null for a plain contract. */
    public String comboLegSecType() {
        return m_comboLegSecType;
    }

    /** "conid@exchange" of the contract, null for a section of derivatives to choose among. */
    public String conidEx() {
        return m_conidEx;
    }

    @Override
    public String toString() {
        return "TypeGroupSection[" + symbol() + " " + m_secType + " " + m_comboLegSecType + " " + m_conidEx + "]";
    }
}
