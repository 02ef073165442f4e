package atws.activity.selectcontract.typeahead;

import java.util.List;
import java.util.regex.Pattern;

import contract.ConidEx;
import contract.OptionsWizardMode;
import contract.SecType;
import contract.TypeGroupSection;
import contract.TypeGroupSubsection;

/**
 * An underlying found by the type-ahead search, with one TypeAheadDerivative child per security
 * type found for it. The row stands for its first section's contract: the contract the section
 * names, or the underlying's stock when the section is a set of derivatives to choose among (as
 * QueryContractSubscription.queryDerivativeData selects it).
 */
public class TypeAheadInstrument extends BaseTypeAhead {
    private final TypeGroupSubsection m_subsection;

    /**
     * @param subsection            the underlying found; null gives a row without texts or children
     * @param pattern               the search pattern (the rows show symbol and name as they are)
     * @param quickAddActionEnabled whether the derivatives offer quick add to the watchlist
     * @param addDerivatives        whether the derivative children are created
     * @param optionsWizardMode     DO_NOT_ADD: no options wizard child is added
     */
    public TypeAheadInstrument(TypeGroupSubsection subsection, Pattern pattern, boolean quickAddActionEnabled, boolean addDerivatives,
                               OptionsWizardMode optionsWizardMode) {
        super(TYPE_INSTRUMENT);
        m_subsection = subsection;
        if (subsection != null && addDerivatives) {
            for (TypeGroupSection section : subsection.sections()) {
                addChild(new TypeAheadDerivative(section, quickAddActionEnabled));
            }
        }
    }

    public TypeGroupSubsection subsection() {
        return m_subsection;
    }

    public String symbol() {
        return m_subsection != null ? m_subsection.symbol() : null;
    }

    public String companyName() {
        return m_subsection != null ? m_subsection.companyName() : null;
    }

    /** Conid of the underlying; null without one. */
    public Integer underlyingConid() {
        return m_subsection != null ? m_subsection.underlyingConid() : null;
    }

    /** "conid@exchange" of the row's contract; null without an underlying. */
    public String conidEx() {
        if (m_subsection == null) {
            return null;
        }
        TypeGroupSection section = mainSection();
        return section != null && section.conidEx() != null ? section.conidEx() : Integer.toString(m_subsection.underlyingConid());
    }

    public String secType() {
        TypeGroupSection section = mainSection();
        return section != null && section.conidEx() != null ? section.secType() : SecType.STK.key();
    }

    /** Exchange part of conidEx(); null when it names none. */
    public String exchange() {
        return new ConidEx(conidEx()).exchange();
    }

    /** External position holder: the search answer names none for its contracts, so always null. */
    public String extPosHolder() {
        return null;
    }

    /** Directed exchange: the search answer names none for its contracts, so always null. */
    public String directedExchange() {
        return null;
    }

    private TypeGroupSection mainSection() {
        List<TypeGroupSection> sections = m_subsection != null ? m_subsection.sections() : null;
        return sections != null && !sections.isEmpty() ? sections.get(0) : null;
    }
}
