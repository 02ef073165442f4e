package atws.activity.selectcontract.typeahead;

import contract.TypeGroupSection;

/**
 * A security type found for an instrument of the type-ahead results (its stock, its options...);
 * picking it selects that contract, or adds/removes it to the watchlist when quick add is on.
 */
public class TypeAheadDerivative extends BaseTypeAhead {
    private final TypeGroupSection m_section;
    private final boolean m_quickAddActionEnabled;

    public TypeAheadDerivative(TypeGroupSection section, boolean quickAddActionEnabled) {
        super(TYPE_DERIVATIVE);
        m_section = section;
        m_quickAddActionEnabled = quickAddActionEnabled;
    }

    public TypeGroupSection typeGroupSection() {
        return m_section;
    }

    /** True when the row offers adding the contract to (or removing it from) the watchlist. */
    public boolean quickAddActionEnabled() {
        return m_quickAddActionEnabled;
    }
}
