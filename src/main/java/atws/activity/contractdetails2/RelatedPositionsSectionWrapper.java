/*
 * Shows the related-positions section of a contract details screen as a fixed-column table whose
 * height is set by hand instead of letting the list scroll. init builds the adapter around the
 * subscription's table model, and the model the adapter ends up using is stored back on the
 * subscription. initTitle adds a counter to the title, and onInflated wires the list, a row click
 * that opens another contract details screen, and a first height measurement. Record updates reach
 * onRecordChangedInUI, which hides the section while the related-positions string is null-like, or
 * else feeds the model and refreshes the counter.
 */
package atws.activity.contractdetails2;

import amc.persistent.QuotePersistentItem;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import atws.app.R;
import atws.shared.activity.selectcontract.ContractSelectedParcelable;
import atws.shared.i18n.L;
import atws.shared.interfaces.SharedFactory;
import atws.shared.persistent.CdSectionWrapperId;
import atws.shared.ui.table.BaseFixedColumnTableRowAdapter;
import atws.shared.ui.table.BaseLayoutManager;
import atws.shared.ui.table.FixedColumnTableLayoutManager;
import atws.shared.ui.table.IBaseTableAdapterContext;
import atws.shared.ui.table.OneWayScrollPaceableRecyclerView;

import com.connection.util.BaseUtils;

import contract.ContractInfo;

import control.AbstractRecord;
import control.Record;

import mktdata.FlagsHolder;
import mktdata.MktDataField;

public class RelatedPositionsSectionWrapper extends BaseCdSectionWrapper {

    public RelatedPositionsTableModelAdapter m_adapter;
    public OneWayScrollPaceableRecyclerView m_list;
    public TextView m_counter;
    /**
     * Row count used by the last height measurement; -1 never matches a real count, so the next
     * updateTableHeight always measures.
     */
    public int m_lastPositionsNum = -1;

    public static CdSectionWrapperId ID = CdSectionWrapperId.RELATED_POS;
    public static final FlagsHolder FLAGS = new FlagsHolder(MktDataField.RELATED_POSITIONS);
    /**
     * The same inset goes to the adapter, which takes it off its display sizes, and to the layout
     * manager.
     */
    public static final int INSET = L.getDimensionPixels(R.dimen.general_gap);

    public RelatedPositionsSectionWrapper(ViewGroup parent, ICdSectionHelper helper, ContractInfo contractInfo) {
        super(ID.id(), parent, helper, contractInfo, R.layout.contract_details_section_related_positions, ID.captionId());
    }

    @Override
    public void init(Object data) {
        // The subscription registered for this section is expected to be a
        // RelatedPositionsSubscription, or this cast fails.
        RelatedPositionsSubscription subscription = (RelatedPositionsSubscription) subscription();
        RelatedPositionsTableModel model = subscription.relatedPositionsTableModel();
        m_adapter = new RelatedPositionsTableModelAdapter(new IBaseTableAdapterContext.ActivityBaseTableAdapterContext(helper().activity()), this, model, R.layout.related_positions_row, INSET, BaseLayoutManager.getRelatedPositionsLayout());
        // Reading the model back from the adapter means the subscription keeps the instance the
        // adapter actually uses, whatever was passed in.
        model = m_adapter.getRelatedPositionsTableModel();
        subscription.relatedPositionsTableModel(model);
    }

    @Override
    public View initTitle(String title) {
        View sectionRoot = super.initTitle(title);
        ViewGroup extraContainer = sectionRoot.findViewById(R.id.sectionTitleExtraContainer);
        LayoutInflater.from(sectionRoot.getContext()).inflate(R.layout.contract_details_section_related_positions_header, extraContainer);
        // m_counter exists only after initTitle, and onRecordChangedInUI writes to it, so the
        // title must be set up before record updates arrive.
        m_counter = extraContainer.findViewById(R.id.counter);
        return sectionRoot;
    }

    @Override
    public void onInflated() {
        super.onInflated();
        m_list = sectionRoot().findViewById(R.id.related_positions_list);

        FixedColumnTableLayoutManager layoutMgr = new FixedColumnTableLayoutManager(sectionRoot().getContext(), L.getDimensionPixels(R.dimen.max_scroll), INSET);

        m_list.setLayoutManager(layoutMgr);

        // The list height is set by updateTableHeight and the outer screen does the scrolling, so
        // nested scrolling is turned off.
        m_list.setHasFixedSize(true);
        m_list.setNestedScrollingEnabled(false);

        // With no item animator, row changes show at once.
        m_list.setItemAnimator(null);

        m_list.setAdapter(m_adapter);

        m_list.setOnRowClickListener(new BaseFixedColumnTableRowAdapter.RowClickListener() {
            @Override
            public void onRowClick(int rowIdx, RecyclerView.Adapter adapter) {
                // The model only ever adds RelatedPositionsTableRow rows, so the clicked row index
                // resolves to one of them and to its record.
                AbstractRecord record = (((RelatedPositionsTableRow) m_adapter.getRowItem(rowIdx)).record());
                QuotePersistentItem quotePersistentItem = new QuotePersistentItem(record.conidExchObj());
                quotePersistentItem.secType(record.secType());
                Intent intent = new Intent(helper().activity(), SharedFactory.getClassProvider().getContractDetailsActivity());
                intent.putExtra("atws.contractdetails.data", new ContractSelectedParcelable(quotePersistentItem));
                // When this screen was itself opened from contract details, CLEAR_TOP lets the new
                // contract details activity replace the one already in the task instead of
                // stacking another on top.
                if (helper().launchedFromContractDetails()) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
                helper().activity().startActivity(intent);
            }
        });

        // measure the rows once the list has been posted to its view hierarchy
        m_list.post(new Runnable() {
            @Override
            public void run() {
                // The posted runnable can run after the view has left the window; measuring is
                // skipped then.
                if (m_list.isAttachedToWindow()) {
                    updateTableHeight();
                }
            }
        });
    }

    @Override
    public void setExpanded(boolean expanded) {
        super.setExpanded(expanded);
        // Resetting the cached count makes the next call measure again even when the row count has
        // not changed.
        m_lastPositionsNum = -1;
        updateTableHeight();
    }

    @Override
    public void onRecordChangedInUI(Record m_record) {
        String relatedPositions = m_record.relatedPositions();
        // When this returns early, the model and counter keep their previous content.
        if (updateSectionVisibilityIfNeeded(relatedPositions)) { // Don't render 0 rows from the string in case of null or empty string
            return;
        }
        RelatedPositionsTableModel tableModel = m_adapter.getRelatedPositionsTableModel();
        if (tableModel != null) {
            // The current subscription state lets the model decide whether to swap row
            // subscriptions.
            tableModel.onRecordChanged(relatedPositions, helper().getSubscription().subscribed());
            String counter = Integer.toString(tableModel.getSize());
            m_counter.setText(counter);
        } else {
            // With no model, the counter is blanked.
            m_counter.setText("");
        }
    }

    /**
     * Returns true when the string is null-like, after hiding the section; visibility is written
     * only when it differs from the current value.
     */
    public final boolean updateSectionVisibilityIfNeeded(String relatedPositions) {
        boolean nullPositions = BaseUtils.isNull(relatedPositions);
        int newVisibility = nullPositions ? View.GONE : View.VISIBLE;
        if (sectionRoot().getVisibility() != newVisibility) {
            sectionRoot().setVisibility(newVisibility);
        }
        return nullPositions;
    }

    /**
     * Update table height manually to avoid nested scrolling.
     */
    public void updateTableHeight() {
        if (m_list != null) {
            int rowCount = m_adapter.getItemCount();
            // Measuring is skipped when the row count equals the last measured one.
            if (rowCount != m_lastPositionsNum) {
                m_lastPositionsNum = rowCount;
                ViewGroup.LayoutParams params = m_list.getLayoutParams();
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                int totalHeight = 0;
                // AT_MOST with the list width lets each row wrap inside the list.
                int measuredWidth = View.MeasureSpec.makeMeasureSpec(m_list.getWidth(), View.MeasureSpec.AT_MOST);
                for (int i = 0; i < rowCount; i++) {
                    int viewType = m_adapter.getItemViewType(i);
                    // A fresh holder is created per row and bound to it, so its height comes from
                    // the row's data. For example, 3 rows measuring 48px each give a height of 144.
                    RecyclerView.ViewHolder viewHolder = m_adapter.onCreateViewHolder(null, viewType);
                    m_adapter.onBindViewHolder(viewHolder, i);
                    View view = viewHolder.itemView;
                    // A height spec of 0 is the UNSPECIFIED mode, so each row takes its natural
                    // height.
                    view.measure(measuredWidth, 0);
                    totalHeight += view.getMeasuredHeight();
                }
                // With no rows the list height becomes 0.
                params.height = totalHeight;
                m_list.setLayoutParams(params);
                m_list.requestLayout();
            }
        }
    }

    public RelatedPositionsTableModelAdapter adapter() {
        return m_adapter;
    }

    @Override
    public FlagsHolder flags() {
        // Asks the section's record for the RELATED_POSITIONS field.
        return FLAGS;
    }
}
