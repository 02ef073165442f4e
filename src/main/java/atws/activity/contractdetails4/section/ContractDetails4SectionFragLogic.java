package atws.activity.contractdetails4.section;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import atws.activity.contractdetails.ContractDetailsData;
import atws.activity.contractdetails.ICDSubscriptionsManager;
import atws.activity.contractdetails4.config.ContractDetails4SectionDescriptor;

import control.Record;

/**
 * What a section fragment of a contract details 4 page reads from its arguments: the contract
 * (ContractDetailsData), its section descriptor ("atws.contractdetails4.sectionId", by server code
 * name), the page index in the pager ("atws.activity.contractdetails4.carousel_idx") and the
 * page's subscription manager (the hosting activity).
 */
public class ContractDetails4SectionFragLogic {
    public static final String SECTION_ID = "atws.contractdetails4.sectionId";
    public static final String CAROUSEL_IDX = "atws.activity.contractdetails4.carousel_idx";

    private final Bundle m_arguments;
    private final Fragment m_fragment;
    private final ContractDetailsData m_cdData;
    private final ContractDetails4SectionDescriptor m_sectionDescriptor;

    public ContractDetails4SectionFragLogic(Bundle arguments, Fragment fragment) {
        m_arguments = arguments;
        m_fragment = fragment;
        m_cdData = new ContractDetailsData(arguments);
        m_sectionDescriptor = ContractDetails4SectionDescriptor.byServerCodeName(arguments.getString(SECTION_ID));
    }

    public ContractDetailsData cdData() {
        return m_cdData;
    }

    public Record getRecord() {
        return m_cdData.record();
    }

    public String getConidEx() {
        return m_cdData.data().conidExch();
    }

    public ContractDetails4SectionDescriptor getSectionDescriptor() {
        return m_sectionDescriptor;
    }

    /** Where the section is shown; null without a section descriptor. */
    public ContractDetails4SectionDescriptor.SectionPosition position() {
        return m_sectionDescriptor != null ? m_sectionDescriptor.position() : null;
    }

    public int getCarouselIndex() {
        return m_arguments.getInt(CAROUSEL_IDX, 0);
    }

    /** The hosting activity when it keeps the page's subscriptions, else null. */
    public ICDSubscriptionsManager subscriptionManager() {
        return m_fragment.getActivity() instanceof ICDSubscriptionsManager ? (ICDSubscriptionsManager) m_fragment.getActivity() : null;
    }
}
