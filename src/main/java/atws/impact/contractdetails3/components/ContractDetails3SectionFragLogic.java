package atws.impact.contractdetails3.components;

import android.os.Bundle;

import atws.impact.contractdetails3.config.ContractDetails3SectionData;

/**
 * The section part of a contract details section fragment's arguments: the section data put
 * there under ContractDetails3SectionData.SECTION_DATA by the screen that adds the section.
 */
public class ContractDetails3SectionFragLogic {
    private final ContractDetails3SectionData m_sectionData;

    public ContractDetails3SectionFragLogic(Bundle arguments) {
        m_sectionData = arguments != null
                ? ContractDetails3SectionData.fromBundle(arguments.getBundle(ContractDetails3SectionData.SECTION_DATA)) : null;
    }

    /** Null when the arguments carry no section. */
    public ContractDetails3SectionData sectionData() {
        return m_sectionData;
    }

    public String sectionName() {
        return m_sectionData != null ? m_sectionData.sectionName() : null;
    }
}
