package contract;

import java.util.ArrayList;
import java.util.List;

/**
 * An underlying found by a contract search (its symbol, company name and conid) with the
 * sections of contracts found for it.
 */
public class TypeGroupSubsection extends TypeGroupObject {
    private final String m_companyName;
    private final int m_underlyingConid;
    private final List<TypeGroupSection> m_sections = new ArrayList<>();

    public TypeGroupSubsection(String symbol, String companyName, int underlyingConid) {
        super(symbol);
        m_companyName = companyName;
        m_underlyingConid = underlyingConid;
    }

    public String companyName() {
        return m_companyName;
    }

    public int underlyingConid() {
        return m_underlyingConid;
    }

    /** The sections, in the order found; the list itself (callers may filter it in place). */
    public List<TypeGroupSection> sections() {
        return m_sections;
    }

    public void addSection(TypeGroupSection section) {
        m_sections.add(section);
    }

    /** @return true when a stock was found for the underlying */
    public boolean containsStkSubSection() {
        for (TypeGroupSection section : m_sections) {
            if (SecType.STK.key().equals(section.secType())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return "TypeGroupSubsection[" + symbol() + " " + m_companyName + " " + m_underlyingConid + " " + m_sections + "]";
    }
}
