package amc.scanner;

import amc.persistent.QuotePersistentItem;
import amc.table.BaseQuotesTableRow;

import contract.ConidEx;

import control.Control;
import control.IRecordListener;
import control.MktDataChangesSet;
import control.Record;

import mktdata.FlagsHolder;

/**
 * One contract a scanner found. The row listens to the contract's market data record while the
 * scanner table is subscribed and keeps its quote item up to date from the record.
 */
public class ScannerQuoteRow extends BaseQuotesTableRow implements IRecordListener {
    private final ScannerQuotesLogic m_logic;
    private final ConidEx m_conidEx;
    private final Record m_record;
    private FlagsHolder m_flags = new FlagsHolder();

    public ScannerQuoteRow(ScannerQuotesLogic logic, ConidEx conidEx) {
        super(new QuotePersistentItem(conidEx));
        m_logic = logic;
        m_conidEx = conidEx;
        m_record = Control.instance().getRecord(conidEx);
        quoteItem().updateFromRecord(m_record);
    }

    @Override
    public Record record() {
        return m_record;
    }

    @Override
    public ConidEx conidEx() {
        return m_conidEx;
    }

    /** The expanded row subscription is made for the row's contract. */
    @Override
    public Object expanderSubscriptionKey() {
        return m_conidEx;
    }

    @Override
    public FlagsHolder flags() {
        return m_flags;
    }

    /**
     * Starts listening to the record for the fields.
     *
     * @return the record when it needs a market data request, else null
     */
    public Record subscribe(FlagsHolder flags) {
        m_flags = flags;
        return m_record.subscribe(this, true) ? m_record : null;
    }

    /**
     * Stops listening to the record.
     *
     * @return the record when it needs a market data request, else null
     */
    public Record unsubscribe() {
        return m_record.unsubscribe(this, true) ? m_record : null;
    }

    @Override
    public void onRecordChanged(Record record, MktDataChangesSet changes) {
        quoteItem().updateFromRecord(record);
        m_logic.onRowChanged(this);
    }
}
