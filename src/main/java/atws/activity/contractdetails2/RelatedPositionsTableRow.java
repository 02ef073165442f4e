package atws.activity.contractdetails2;

import amc.table.IRecordBasedRow;
import amc.table.NonActionableTableRow;

import com.connection.util.BaseUtils;

import contract.ConidEx;
import contract.ContractInfo;

import control.Control;
import control.IRecordListener;
import control.MktDataChangesSet;
import control.Record;

import java.util.List;

import mktdata.FlagsHolder;
import mktdata.MktDataField;

/**
 * Table row for the Related Positions table on the Contract Details page.
 */
public class RelatedPositionsTableRow extends NonActionableTableRow implements IRecordListener, IRecordBasedRow {

    public static final String EXCHANGE_SEPARATOR = Character.toString('@');

    public final Record m_record;
    /**
     * Registered at construction and asking only for SYMBOL. It keeps the description available
     * for getSymbol. It is removed only on a complete unsubscribe.
     */
    public final IRecordListener m_dummyListener;
    public final RelatedPositionsTableModel m_tableModel;

    public final FlagsHolder m_adapterMktDataField = new FlagsHolder();

    public RelatedPositionsTableRow(RelatedPositionsTableModel model, String conidExch) {
        m_dummyListener = new IRecordListener() {
            @Override
            public FlagsHolder flags() {
                return new FlagsHolder(MktDataField.SYMBOL);
            }
        };
        m_tableModel = model;
        m_record = Control.instance().getRecord(new ConidEx(conidExch), "0");
        m_record.subscribe(m_dummyListener, true);
    }

    /**
     * Replaces this row's flags. flags() returns them, so subscribing the row requests exactly
     * these fields.
     */
    public void adapterMktDataField(List list) {
        m_adapterMktDataField.clear();
        m_adapterMktDataField.addAll(list);
    }

    /**
     * Unsubscribe row.
     *
     * @param completeDataUnsubscribe also unsubscribe the symbol listener of this row.
     * @return This row's record to do a batch unsubscribe request later on.
     */
    public Record unsubscribeRow(boolean completeDataUnsubscribe) {
        if (completeDataUnsubscribe) {
            m_record.unsubscribe(m_dummyListener, true);
        }
        // The row's own listener is always removed. The record is returned so the model can send
        // one batch request.
        m_record.unsubscribe(this, true);
        return m_record;
    }

    /**
     * Subscribe row.
     *
     * @return This row's record, or null if it was not subscribed.
     */
    public Record subscribeRow() {
        boolean subscribed = m_record.subscribe(this, true);
        return subscribed ? m_record : null;
    }

    /**
     * @param record         this row's record
     * @param mktDataChanges market data changes set
     */
    public void onRecordChanged(Record record, MktDataChangesSet mktDataChanges) {
        // The model posts the adapter update to the UI thread.
        m_tableModel.onRowRecordChanged(this);
    }

    public String getSymbol() {
        String desc = ContractInfo.getDescription(m_record);
        // Falls back to the conidExch when there is no description.
        return !BaseUtils.isNotNull(desc) ? m_record.conidExch() : desc;
    }

    public String toString() {
        return "RelatedPositionsTableRow[record=" + m_record + "]";
    }

    @Override
    public FlagsHolder flags() {
        return m_adapterMktDataField;
    }

    @Override
    public Record getRecordForSorting() {
        return m_record;
    }

    public Record record() {
        return m_record;
    }
}
