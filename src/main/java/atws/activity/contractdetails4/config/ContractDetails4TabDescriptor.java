package atws.activity.contractdetails4.config;

import static atws.activity.contractdetails4.config.ContractDetails4SectionDescriptor.*;

import atws.activity.contractdetails.ContractDetailsData;
import atws.app.R;
import atws.shared.persistent.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The tabs of a contract details 4 page, each with its sections in the order they are shown.
 * The user's order of the tabs is kept in Config (see ContractDetails4TabEditActivity).
 */
public enum ContractDetails4TabDescriptor {
    quote(R.string.QUOTE, CHART, CLARIFICATION, MARGIN, ASK_IBOT, FUNDAMENTALS_MAIN),
    company(R.string.COMPANY, FUNDAMENTALS_COMPANY);

    private final int m_titleResId;
    private final List<ContractDetails4SectionDescriptor> m_sections;

    ContractDetails4TabDescriptor(int titleResId, ContractDetails4SectionDescriptor... sections) {
        m_titleResId = titleResId;
        m_sections = Arrays.asList(sections);
    }

    public int titleResId() {
        return m_titleResId;
    }

    public List<ContractDetails4SectionDescriptor> sections() {
        return m_sections;
    }

    /** The tab's sections that may show for the contract and that the user has not hidden. */
    public List<ContractDetails4SectionDescriptor> getSections(ContractDetailsData data) {
        List<String> hidden = hiddenSections();
        List<ContractDetails4SectionDescriptor> result = allowedSections(data);
        result.removeIf(section -> hidden.contains(section.iServerCodeName()));
        return result;
    }

    /** A tab shows only when one of its sections may show for the contract (hidden or not: they can be shown again). */
    public boolean canShowTab(ContractDetailsData data) {
        return !allowedSections(data).isEmpty();
    }

    private List<ContractDetails4SectionDescriptor> allowedSections(ContractDetailsData data) {
        List<ContractDetails4SectionDescriptor> result = new ArrayList<>();
        for (ContractDetails4SectionDescriptor section : m_sections) {
            if (section.sectionAllowed(data.record(), this)) {
                result.add(section);
            }
        }
        return result;
    }

    /** Server code names of the sections the user hid (Config "cd4HiddenSections", joined by ','). */
    public static List<String> hiddenSections() {
        List<String> hidden = new ArrayList<>(Arrays.asList(Config.INSTANCE.cd4HiddenSections().split(",")));
        hidden.remove("");
        return hidden;
    }

    /** The tabs in the user's order (Config "cd4TabsOrder", names joined by ','); unknown names are skipped. */
    public static List<ContractDetails4TabDescriptor> orderedTabs() {
        List<ContractDetails4TabDescriptor> tabs = new ArrayList<>();
        for (String name : Config.INSTANCE.cd4TabsOrder().split(",")) {
            for (ContractDetails4TabDescriptor tab : values()) {
                if (tab.name().equals(name) && !tabs.contains(tab)) {
                    tabs.add(tab);
                }
            }
        }
        for (ContractDetails4TabDescriptor tab : values()) {
            if (!tabs.contains(tab)) {
                tabs.add(tab);
            }
        }
        return tabs;
    }
}
