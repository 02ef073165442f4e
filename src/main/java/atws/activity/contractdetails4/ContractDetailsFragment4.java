/*
 * Runs one contract's page. onCreate picks the first tab in the user's order that can show for
 * this contract. onViewCreated adds that tab's sections and the three bottom sheet sections as
 * child fragments, each tagged by its server code name. While the page is resumed, a record
 * listener pushes the contract's record into the title, the prices and the market data panel. On
 * each resume the tab's current sections are compared with those added and, if they differ,
 * swapped out. Dialog requests from the activity go to the child sections.
 */
package atws.activity.contractdetails4;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import atws.activity.base.BaseFragment;
import atws.activity.base.IBaseFragment;
import atws.activity.contractdetails.ContractDetailsData;
import atws.activity.contractdetails.IContractDetails;
import atws.activity.contractdetails4.config.ContractDetails4SectionDescriptor;
import atws.activity.contractdetails4.config.ContractDetails4TabDescriptor;
import atws.activity.contractdetails4.mktpanel.MarketDataExpanderRow;
import atws.activity.contractdetails4.section.ContractDetails4SectionFragLogic;
import atws.app.R;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.configmenu.PageConfigContext;
import atws.shared.columnchooser.WebAppColumn;
import atws.shared.md.IRecordListenableWithFlags;
import atws.shared.md.RecordListener;
import atws.shared.ui.table.BaseLayoutManager;
import atws.shared.ui.table.Column;
import atws.shared.util.BaseUIUtil;

import control.Record;

import java.util.List;

import mktdata.FlagsHolder;

/**
 * One page of the contract details 4 screen: the contract's title and prices, its market data
 * panel (the columns of the MARKET_DATA_PANEL layout of its security type, shown or hidden by the
 * expander row), the sections of the selected tab, then the position sheet (position
 * clarification, orders, related positions). The overflow menu items come from
 * ContractDetails4OverflowMenuUtils.
 */
public class ContractDetailsFragment4 extends BaseFragment<BaseSubscription> implements IContractDetails, IRecordListenableWithFlags {

    private ContractDetailsData m_data;
    private ContractDetails4TabDescriptor m_tab;
    /** The tab's sections this page added; null when they were restored with the page. */
    private List<ContractDetails4SectionDescriptor> m_shownSections;
    private RecordListener m_recordListener;
    private TextView m_title;
    private TextView m_lastPrice;
    private TextView m_change;
    private LinearLayout m_mktPanel;
    private TextView m_expander;
    private boolean m_mktPanelExpanded;

    @Override
    public void onCreateGuarded(Bundle savedInstanceState) {
        m_data = new ContractDetailsData(requireArguments());
        // This is the fallback when no tab in the saved order can show for this contract.
        m_tab = ContractDetails4TabDescriptor.quote;
        // The first match wins, so the user's tab order decides which tab the page opens on.
        for (ContractDetails4TabDescriptor tab : ContractDetails4TabDescriptor.orderedTabs()) {
            if (tab.canShowTab(m_data)) {
                m_tab = tab;
                break;
            }
        }
    }

    @Override
    public View onCreateViewGuarded(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.contract_details_4_page, container, false);
    }

    @Override
    public void onViewCreatedGuarded(View view, Bundle savedInstanceState) {
        m_title = view.findViewById(R.id.contract_details_title);
        m_title.setText(m_data.getTitle());
        m_lastPrice = view.findViewById(R.id.contract_details_last_price);
        m_change = view.findViewById(R.id.contract_details_change);
        m_mktPanel = view.findViewById(R.id.mkt_data_panel);
        m_expander = view.findViewById(R.id.mkt_data_expander);
        m_expander.setOnClickListener(v -> {
            // The toggle redraws the panel at once from the page's record instead of waiting for
            // the next update.
            m_mktPanelExpanded = !m_mktPanelExpanded;
            updateMktPanel(m_data.record());
        });
        // Sections are added only on a fresh page. After a restore, the fragment manager brings
        // the child fragments back itself, and m_shownSections stays null.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            m_shownSections = m_tab.getSections(m_data);
            for (ContractDetails4SectionDescriptor section : m_shownSections) {
                addSection(transaction, section, R.id.contract_details_sections);
            }
            // The bottom sheet sections are added whatever the tab is, after the tab's sections,
            // in the same transaction.
            addSection(transaction, ContractDetails4SectionDescriptor.POSITION_CLARIFICATION, R.id.contract_details_bottom_sheet);
            addSection(transaction, ContractDetails4SectionDescriptor.ORDERS, R.id.contract_details_bottom_sheet);
            addSection(transaction, ContractDetails4SectionDescriptor.RELATED_POSITIONS, R.id.contract_details_bottom_sheet);
            // commitNow makes the child fragments exist before this method returns.
            transaction.commitNow();
        }
    }

    private void addSection(FragmentTransaction transaction, ContractDetails4SectionDescriptor section, int containerId) {
        // A descriptor with no fragment class is skipped, so that section never shows.
        if (section.fragmentClass() == null) {
            return;
        }
        // Each section gets a copy of the page's arguments plus its own SECTION_ID. The server
        // code name is also the fragment tag, which is how onResume finds the fragment again to
        // remove it.
        Bundle args = new Bundle(requireArguments());
        args.putString(ContractDetails4SectionFragLogic.SECTION_ID, section.iServerCodeName());
        transaction.add(containerId, section.fragmentClass(), args, section.iServerCodeName());
    }

    @Override
    public void onResumeGuarded() {
        super.onResumeGuarded();
        List<ContractDetails4SectionDescriptor> sections = m_tab.getSections(m_data);
        // The relayout is skipped while m_shownSections is null. List.equals also compares order,
        // so a reordering alone triggers it.
        if (m_shownSections != null && !sections.equals(m_shownSections)) {
            // the user changed the tab's sections (ContractDetails4WebSectionEditActivity): laid out again in the tab's order
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            for (ContractDetails4SectionDescriptor section : m_shownSections) {
                // A section whose fragment is not found by its tag is skipped.
                Fragment shown = getChildFragmentManager().findFragmentByTag(section.iServerCodeName());
                if (shown != null) {
                    transaction.remove(shown);
                }
            }
            for (ContractDetails4SectionDescriptor section : sections) {
                addSection(transaction, section, R.id.contract_details_sections);
            }
            transaction.commitNow();
            m_shownSections = sections;
        }
        // A new listener is made on each resume and paired with the unsubscribe in onPause, so
        // updates only arrive while the page is resumed.
        m_recordListener = new RecordListener(this, flags());
        m_data.record().subscribe(m_recordListener);
        // The current values are drawn at once, without waiting for the first record change.
        updateFromRecord(m_data.record());
    }

    @Override
    public void onPauseGuarded() {
        if (m_recordListener != null) {
            m_data.record().unsubscribe(m_recordListener);
            // The listener is cleared so a second pause does not unsubscribe again.
            m_recordListener = null;
        }
        super.onPauseGuarded();
    }

    @Override
    public FlagsHolder flags() {
        return ContractDetailsData.BASE_MARKET_DATA_FLAGS;
    }

    @Override
    public void updateFromRecord(Record record) {
        // This guards against updates before onViewCreated has bound the views.
        if (m_lastPrice == null) {
            return;
        }
        // the title follows the record's description and sec type as they arrive
        m_title.setText(m_data.getTitle());
        m_lastPrice.setText(record.lastPrice());
        m_change.setText(record.changePriceFormatted());
        updateMktPanel(record);
    }

    /** The market data panel: one "column: value" line a column of the sec type's panel layout, while expanded. */
    private void updateMktPanel(Record record) {
        // The layout is chosen by the sec type of the page's own record, while the record passed
        // in supplies the values.
        List<Column> columns = BaseLayoutManager.getMktDataPanelLayout(m_data.record().secType()).webAppColumns();
        // The expander is hidden when the layout has no columns.
        BaseUIUtil.visibleOrGone(m_expander, !columns.isEmpty());
        m_expander.setText(m_mktPanelExpanded ? R.string.SHOW_LESS : R.string.SHOW_MORE);
        // The lines are rebuilt on every update, so a collapsed panel is left empty.
        m_mktPanel.removeAllViews();
        BaseUIUtil.visibleOrGone(m_mktPanel, m_mktPanelExpanded);
        if (!m_mktPanelExpanded) {
            return;
        }
        // Only WebAppColumn entries are drawn, and other column kinds in the layout are skipped.
        for (Column column : columns) {
            if (column instanceof WebAppColumn) {
                WebAppColumn webAppColumn = (WebAppColumn) column;
                TextView line = new TextView(getContext());
                line.setText(webAppColumn.columnName() + ": " + webAppColumn.text(new MarketDataExpanderRow(webAppColumn, record)));
                m_mktPanel.addView(line);
            }
        }
    }

    /** The first dialog of the id that a section of the page creates; null when none does. */
    @Override
    public Dialog onCreateDialog(int id, Bundle args, Activity activity) {
        // Children are asked in the fragment manager's order, and those that are not IBaseFragment
        // are skipped.
        for (Fragment child : getChildFragmentManager().getFragments()) {
            Dialog dialog = child instanceof IBaseFragment ? ((IBaseFragment) child).onCreateDialog(id, args, activity) : null;
            if (dialog != null) {
                return dialog;
            }
        }
        return null;
    }

    public ContractDetailsData contractDetailsData() {
        return m_data;
    }

    /** The items of the screen's overflow menu for this page. */
    public List<PageConfigContext> configItemsList() {
        return ContractDetails4OverflowMenuUtils.configItemsList(m_data, this, m_tab);
    }

    @Override
    public void childNavigation(boolean childNavigation) {
    }

    @Override
    public String loggerName() {
        return "ContractDetailsFragment4";
    }
}
