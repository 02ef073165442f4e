package contract;

import java.util.ArrayList;
import java.util.List;

/**
 * Contracts of one security type found for an underlying (e.g. its stock, its options); for a
 * combo the security type of its legs.
 */
public class TypeGroupSection extends TypeGroupObject {
    private final String m_secType;
    private final String m_comboLegSecType;
    private final String m_conidEx;
    private final List<TypeGroupSection> m_contracts = new ArrayList<>();
    private final List<String> m_expiries = new ArrayList<>();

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

    /** A section of several: adds one of its contracts ("conid@exchange") with its expiry (null for none). */
    public void addContract(String conidEx, String expiry) {
        m_contracts.add(new TypeGroupSection(symbol(), m_secType, m_comboLegSecType, conidEx));
        m_expiries.add(expiry);
    }

    /** The contracts of a section of several, each as a section naming it; empty otherwise. */
    public List<TypeGroupSection> contracts() {
        return m_contracts;
    }

    /** Expiry of contracts().get(index), "yyyy-MM-dd"; null for none. */
    public String expiry(int index) {
        return m_expiries.get(index);
    }

    @Override
    public String toString() {
        return "TypeGroupSection[" + symbol() + " " + m_secType + " " + m_comboLegSecType + " " + m_conidEx + "]";
    }
}
