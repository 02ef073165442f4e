/*
 * Turns the related-positions string, a list of conid-exchange entries split on FixUtils.FLD_SEP,
 * into one row per entry and manages the rows' market data. onRecordChanged rebuilds the rows only
 * when the string changes: it first drops the old subscriptions when subscribed and expanded, then
 * builds the new rows and subscribes them. Subscribe and unsubscribe requests are collected from
 * every row into a single requestAdditiveMktData call. m_expanded is set by the subscription,
 * m_subscribed tells whether rows were last subscribed, and each unsubscribe clears
 * m_relatedPositions so the next record update rebuilds every row.
 */
package atws.activity.contractdetails2;

import amc.table.ArTableRow;

import atws.shared.ui.table.BaseTableModel;
import atws.shared.ui.table.IBaseTableModelAdapter;
import atws.shared.util.BaseUIUtil;

import com.connection.fix.FixUtils;
import com.connection.util.BaseUtils;

import control.Control;
import control.Record;

import java.util.ArrayList;
import java.util.List;

import mktdata.MktDataField;

import utils.StringUtils;

/**
 * The table model that contains the parsed Related Positions rows for a given Contract Details page.
 */
public class RelatedPositionsTableModel extends BaseTableModel {

    public boolean m_subscribed;
    public boolean m_expanded;

    public String m_relatedPositions;

    /**
     * Market data fields of the adapter's columns plus SEC_TYPE; each row reports them as its
     * flags when subscribed.
     */
    public List m_columnsMktDataField;
    public static final int CONST_FLAGS = MktDataField.SEC_TYPE;

    public RelatedPositionsTableModel(RelatedPositionsTableModelAdapter adapter) {
        super(adapter);
        m_columnsMktDataField = getAdapterColumnsMktDataField(adapter);
    }

    @Override
    public void adapter(IBaseTableModelAdapter adapter) {
        super.adapter(adapter);
        if (adapter != null) {
            m_columnsMktDataField = getAdapterColumnsMktDataField((RelatedPositionsTableModelAdapter) adapter);
        }
    }

    public final List getAdapterColumnsMktDataField(RelatedPositionsTableModelAdapter adapter) {
        List columnsMktDataField = adapter.layout().getColumnsMktDataField();
        // Appending SEC_TYPE makes every row also request the security type.
        columnsMktDataField.add(CONST_FLAGS);
        return columnsMktDataField;
    }

    public void resubscribeOnExpandedStateChange() {
        // The subscribe runs only when expanded and not already subscribed.
        if (m_expanded && !m_subscribed) {
            subscribeData();
        }
    }

    /**
     * Generally called all the time as Custom Attributes record gets updated.
     *
     * @param relatedPositions relatedPositions record field
     * @param subscribed       subscribed state as of now
     */
    public void onRecordChanged(String relatedPositions, boolean subscribed) {
        String oldRelatedPositions = m_relatedPositions;
        // An unchanged string, including null followed by null, leaves the rows untouched.
        if (!BaseUtils.equals(relatedPositions, oldRelatedPositions)) {
            if (subscribed && m_expanded) {
                // If the old string was null-like there were no subscribed rows to drop.
                if (BaseUtils.isNotNull(oldRelatedPositions)) { // previous string was not empty so need to re-subscribe
                    performDataUnsubscribe(/*clearRows*/true);
                }
            }
            // stored after the unsubscribe, which clears it
            m_relatedPositions = relatedPositions;

            // rebuild row records
            ArTableRow rows = rows();
            rows.clear();
            // For example, a string of three entries separated by FLD_SEP gives three rows in that
            // order.
            for (String conidExch : (List<String>) parseConids(relatedPositions)) {
                rows.add(new RelatedPositionsTableRow(this, conidExch));
            }

            fireTableChanged();

            // subscribe records
            if (subscribed && m_expanded) {
                // This subscribes directly rather than through subscribeData; the section wrapper
                // calls onRecordChanged from its UI-side handler.
                performDataSubscribe();
            }
        }
    }

    @Override
    public void subscribeData() {
        BaseUIUtil.invokeInUiThreadIfNeeded(() -> performDataSubscribe());
    }

    public final void performDataSubscribe() {
        ArTableRow rows = rows();
        // With no rows, m_subscribed stays false, so a later expansion can try again.
        if (!rows.isEmpty()) { // subscribe in reverse order
            // build a list of records
            m_subscribed = true;
            List records = new ArrayList<>();
            for (int i = rows.size() - 1; i >= 0; i--) {
                RelatedPositionsTableRow row = (RelatedPositionsTableRow) rows.gett(i);
                // Flags are set before subscribeRow so the row asks for the current column fields.
                row.adapterMktDataField(m_columnsMktDataField);
                Record record = row.subscribeRow();
                // A null means the record's subscribe returned false; that record is left out of
                // the request.
                if (record != null) {
                    records.add(record);
                }
            }
            if (!records.isEmpty()) {
                Control.instance().requestAdditiveMktData(records);
            }
        }
    }

    public void unsubscribeData(boolean completeDataUnsubscribe) {
        BaseUIUtil.invokeInUiThreadIfNeeded(() -> performDataUnsubscribe(completeDataUnsubscribe));
    }

    public final void performDataUnsubscribe(boolean completeDataUnsubscribe) {
        m_subscribed = false;
        // unless completeDataUnsubscribe, only unsubscribe and keep the rows
        List records = new ArrayList<>();
        ArTableRow rows = rows();
        for (int i = rows.size() - 1; i >= 0; i--) {
            Record record = ((RelatedPositionsTableRow) rows.gett(i)).unsubscribeRow(completeDataUnsubscribe);
            // Records go into a request only on a complete unsubscribe; otherwise the row
            // listeners are removed and no request is sent.
            if (completeDataUnsubscribe) {
                records.add(record);
            }
        }
        if (!records.isEmpty()) {
            Control.instance().requestAdditiveMktData(records);
        }
        m_relatedPositions = null; // rebuild whole model on next data receive
        if (completeDataUnsubscribe) {
            rows.clear();
        }
        IBaseTableModelAdapter adapter = adapter();
        if (adapter != null) {
            // The adapter is told so the list shows the unsubscribed or cleared rows.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Parse row conids from the related positions string.
     */
    public List parseConids(String relatedPositions) {
        if (BaseUtils.isNotNull(relatedPositions)) {
            // For example, two entries joined by FLD_SEP yield a two-element list.
            return StringUtils.split(relatedPositions, FixUtils.FLD_SEP);
        }
        // A null-like string yields no rows.
        return new ArrayList();
    }

    public void onRowRecordChanged(final RelatedPositionsTableRow atwsTableRow) {
        // The adapter is looked up when the runnable runs, since it may have been unbound by then
        // and is null.
        Runnable runnable = () -> {
            IBaseTableModelAdapter adapter = adapter();
            if (adapter != null) {
                adapter.notifyChange(atwsTableRow);
            }
        };
        runInUIThread(runnable);
    }

    public void expanded(boolean expanded) {
        // Only stored; subscribing on expansion happens in resubscribeOnExpandedStateChange.
        m_expanded = expanded;
    }

    @Override
    public String loggerName() {
        return "RelatedPositionsTableModel";
    }
}
