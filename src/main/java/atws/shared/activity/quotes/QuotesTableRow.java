package atws.shared.activity.quotes;

import amc.persistent.QuotePersistentItem;
import amc.table.BaseQuotesTableRow;

import com.connection.util.BaseUtils;

import control.Control;
import control.IRecordListener;
import control.MktDataChangesSet;
import control.Record;

import mktdata.FlagsHolder;
import mktdata.MktDataField;

/**
 * Row of a quotes table: one watchlist item and its market data record. While subscribed it
 * receives the record's updates and passes them to the row listener.
 */
public class QuotesTableRow extends BaseQuotesTableRow {
    /** Market data fields a quotes row shows (the watchlist's columns) and its data availability. */
    public static final FlagsHolder QUOTES_FLAGS = new FlagsHolder(MktDataField.SYMBOL, MktDataField.SEC_TYPE, MktDataField.LISTING_EXCHANGE,
            MktDataField.CONTRACT_DESCRIPTION_1, MktDataField.COMPANY_NAME, MktDataField.LAST_PRICE, MktDataField.CHANGE_PRICE, MktDataField.BID_PRICE, MktDataField.ASK_PRICE,
            MktDataField.BID_SIZE, MktDataField.ASK_SIZE, MktDataField.CHANGE_PERCENT, MktDataField.VOLUME, MktDataField.POSITION,
            MktDataField.FORMATTED_POSITION, MktDataField.FORMATTED_UNREALIZED_PNL, MktDataField.DAILY_PNL, MktDataField.MARKET_DATA_AVAILABILITY);

    private Record m_record;
    private IQuotesTableRowListener m_rowListener;
    private java.util.function.Consumer<QuotesTableRow> m_redrawListener;
    private boolean m_subscribed;

    private final IRecordListener m_recordListener = new IRecordListener() {
        @Override
        public FlagsHolder flags() {
            return QUOTES_FLAGS;
        }

        @Override
        public void onRecordChanged(Record record, MktDataChangesSet changes) {
            java.util.function.Consumer<QuotesTableRow> redraw = m_redrawListener;
            if (redraw != null) {
                redraw.accept(QuotesTableRow.this);
            }
            IQuotesTableRowListener listener = m_rowListener;
            if (listener != null) {
                listener.onRecordChanged(QuotesTableRow.this);
            }
        }
    };

    public QuotesTableRow(QuotePersistentItem item) {
        this(item, false);
    }

    protected QuotesTableRow(QuotePersistentItem item, boolean auxiliary) {
        super(item, auxiliary);
    }

    /** The record of the item's contract (made on first use); null for a row without contract. */
    @Override
    public Record record() {
        if (m_record == null && quoteItem() != null && quoteItem().conidEx() != null) {
            m_record = Control.instance().getRecord(quoteItem().conidEx());
        }
        return m_record;
    }

    public Record getRecord() {
        return record();
    }

    public void setRowListener(IQuotesTableRowListener listener) {
        m_rowListener = listener;
    }

    public void clearRowListener() {
        m_rowListener = null;
    }

    /** The table showing the row, redrawn on each record change (the row listener may stop listening earlier). */
    public void setRedrawListener(java.util.function.Consumer<QuotesTableRow> redrawListener) {
        m_redrawListener = redrawListener;
    }

    /** Starts the record's market data for this row. */
    public void subscribe() {
        Record record = record();
        if (!m_subscribed && record != null) {
            m_subscribed = true;
            record.subscribe(m_recordListener);
        }
    }

    public void unsubscribe() {
        Record record = m_record;
        if (m_subscribed && record != null) {
            m_subscribed = false;
            record.unsubscribe(m_recordListener);
        }
    }

    public boolean subscribed() {
        return m_subscribed;
    }

    /** The symbol, else the item's symbol (before the record has data). */
    @Override
    public String getSymbolOnlyString() {
        String symbol = super.getSymbolOnlyString();
        return BaseUtils.isNull(symbol) && quoteItem() != null ? BaseUtils.notNull(quoteItem().symbol()) : symbol;
    }

    /** The symbol with the contract's description (e.g. expiry and strike of a derivative). */
    public String getSymbolString() {
        Record record = record();
        String description = record != null ? record.contractDescription1() : null;
        String symbol = getSymbolOnlyString();
        return BaseUtils.isNull(description) || description.equals(symbol) ? symbol : symbol + " " + description;
    }

    public String companyName() {
        Record record = record();
        String name = record != null ? record.companyName() : null;
        return BaseUtils.isNull(name) && quoteItem() != null ? quoteItem().companyName() : name;
    }
}
