package atws.activity.contractdetails4.config;

import androidx.fragment.app.Fragment;

import atws.activity.contractdetails4.section.ContractDetails4AskIbotSectionFragment;
import atws.activity.contractdetails4.section.ContractDetails4MarginSectionFragment;
import atws.activity.contractdetails4.section.chart.ContractDetails4ChartSectionFragment;
import atws.activity.contractdetails4.section.crypto.ContractDetails4ClarificationSectionFragment;
import atws.activity.contractdetails4.section.orders.ContractDetails4OrdersSectionFragment;
import atws.activity.contractdetails4.section.related.ContractDetails4RelatedPositionsFragment;
import atws.app.R;
import atws.shared.chart.ChartUtils;

import com.connection.util.BaseUtils;

import control.Record;

import mktdata.MktDataField;

/**
 * The sections a contract details 4 page can show: the fragment that draws each one, where it
 * sits (the page itself or the position sheet below it), its server code name, its title and the
 * market data fields it reads from the contract's record.
 */
public enum ContractDetails4SectionDescriptor {
    CHART("chart", R.string.CHART, ContractDetails4ChartSectionFragment.class, SectionPosition.MAIN),
    CLARIFICATION("clarification", R.string.CONTRACT_CLARIFICATION, ContractDetails4ClarificationSectionFragment.class, SectionPosition.MAIN, MktDataField.CONTRACT_CLARIFICATION_TYPE, MktDataField.POSITION),
    MARGIN("margin", R.string.MARGIN, ContractDetails4MarginSectionFragment.class, SectionPosition.MAIN, MktDataField.MARGIN),
    ASK_IBOT("askIbot", R.string.ASK_IBOT, ContractDetails4AskIbotSectionFragment.class, SectionPosition.MAIN),
    FUNDAMENTALS_MAIN("fundamentalsMain", R.string.FUNDAMENTALS, null, SectionPosition.MAIN),
    FUNDAMENTALS_COMPANY("fundamentalsCompany", R.string.FUNDAMENTALS, null, SectionPosition.MAIN),
    POSITION_CLARIFICATION("positionClarification", R.string.CONTRACT_CLARIFICATION, ContractDetails4ClarificationSectionFragment.class, SectionPosition.BOTTOM_SHEET, MktDataField.CONTRACT_CLARIFICATION_TYPE, MktDataField.POSITION),
    ORDERS("orders", R.string.ORDERS, ContractDetails4OrdersSectionFragment.class, SectionPosition.BOTTOM_SHEET),
    RELATED_POSITIONS("relatedPositions", R.string.RELATED_POSITIONS, ContractDetails4RelatedPositionsFragment.class, SectionPosition.BOTTOM_SHEET, MktDataField.RELATED_POSITIONS);

    /** Where a section is shown: on the page, or in the position sheet under it. */
    public enum SectionPosition { MAIN, BOTTOM_SHEET }

    private final String m_serverCodeName;
    private final int m_titleResId;
    private final Class<? extends Fragment> m_fragmentClass;
    private final SectionPosition m_position;
    private final Integer[] m_mktDataFields;

    ContractDetails4SectionDescriptor(String serverCodeName, int titleResId, Class<? extends Fragment> fragmentClass, SectionPosition position,
                                      Integer... mktDataFields) {
        m_serverCodeName = serverCodeName;
        m_titleResId = titleResId;
        m_fragmentClass = fragmentClass;
        m_position = position;
        m_mktDataFields = mktDataFields;
    }

    public String iServerCodeName() {
        return m_serverCodeName;
    }

    public int titleResId() {
        return m_titleResId;
    }

    /** The fragment drawing the section; null while the section has none in this build. */
    public Class<? extends Fragment> fragmentClass() {
        return m_fragmentClass;
    }

    public SectionPosition position() {
        return m_position;
    }

    public Integer[] mktDataFields() {
        return m_mktDataFields;
    }

    public static ContractDetails4SectionDescriptor byServerCodeName(String name) {
        for (ContractDetails4SectionDescriptor d : values()) {
            if (d.m_serverCodeName.equals(name)) {
                return d;
            }
        }
        return null;
    }

    /**
     * Whether the section may show for the record on the tab: it must belong to the tab; the chart
     * only for contracts with the integrated chart, fundamentals only for stocks.
     */
    public boolean sectionAllowed(Record record, ContractDetails4TabDescriptor tab) {
        if (!tab.sections().contains(this)) {
            return false;
        }
        switch (this) {
            case CHART:
                return ChartUtils.supportsIntegratedChart(record);
            case FUNDAMENTALS_MAIN:
            case FUNDAMENTALS_COMPANY:
                return BaseUtils.equals(record.secType(), "STK");
            default:
                return true;
        }
    }
}
