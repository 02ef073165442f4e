package amc.table;

import amc.persistent.QuotePersistentItem;

import android.content.Context;

import atws.shared.ui.table.ICashPriceSupport;
import atws.shared.ui.table.IMktDataRow;

import com.connection.util.BaseUtils;

import contract.ConidEx;

import control.Record;

/**
 * Row of a quotes-like table: one persisted quote item and the market data record shown for it.
 */
public abstract class BaseQuotesTableRow extends BaseTableRow implements IRecordBasedRow, IMktDataRow, ICashPriceSupport {
    public final QuotePersistentItem m_quoteItem;
    public boolean m_rowVisible = true;

    public BaseQuotesTableRow(QuotePersistentItem quoteItem) {
        this(quoteItem, false);
    }

    public BaseQuotesTableRow(QuotePersistentItem quoteItem, boolean auxiliary) {
        super(auxiliary);
        m_quoteItem = quoteItem;
    }

    /**
     * A description that holds no digit is a company name (derivative descriptions carry an expiry
     * or a strike), which is shown in the secondary colour.
     */
    public static boolean requiredCompany(String description) {
        if (BaseUtils.isNull(description)) {
            return false;
        }
        for (int i = 0; i < description.length(); i++) {
            if (Character.isDigit(description.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public QuotePersistentItem quoteItem() {
        return m_quoteItem;
    }

    /** @return the market data record of the row, null when there is none yet */
    public abstract Record record();

    @Override
    public Record getRecordForSorting() {
        return record();
    }

    public boolean isRowVisible() {
        return m_rowVisible;
    }

    public void rowVisible(boolean visible) {
        m_rowVisible = visible;
    }

    @Override
    public ConidEx conidEx() {
        Record r = record();
        return r == null ? null : new ConidEx(r.conidExch());
    }

    /** A combo contract (its conid+exchange carries legs) contains legs. */
    @Override
    public boolean containsComboLegs() {
        ConidEx conidEx = conidEx();
        return conidEx != null && conidEx.isCombo();
    }

    @Override
    public String directedExchange() {
        Record r = record();
        return r == null ? null : r.directedExchange();
    }

    @Override
    public String exchange() {
        Record r = record();
        return r == null ? (m_quoteItem == null ? null : m_quoteItem.getExchangeOrListingExchange()) : r.getExchangeOrListingExchange();
    }

    @Override
    public String extPosHolder() {
        Record r = record();
        return r == null ? null : r.extPosHolder();
    }

    @Override
    public CharSequence getExchangeForDisplay(Context ctx) {
        return BaseUtils.notNull(exchange());
    }

    @Override
    public String getSymbolOnlyString() {
        Record r = record();
        return r == null ? "" : BaseUtils.notNull(r.symbol());
    }

    @Override
    public String secType() {
        Record r = record();
        String secType = r == null ? null : r.secType();
        return BaseUtils.isNull(secType) && m_quoteItem != null ? m_quoteItem.secType() : secType;
    }

    @Override
    public int getPriceRenderingHint() {
        Record r = record();
        return r == null ? 0 : r.priceRenderingHint();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + m_quoteItem + ", record=" + record() + "]";
    }
}
