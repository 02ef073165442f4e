package amc.datamodel.orders;

import amc.table.BaseTableRow;

import android.graphics.Color;

import com.connection.util.BaseUtils;

import orders.AbstractOrderData;
import orders.OrderDataRecord;

import utils.ISortableOrder;
import utils.S;

/**
 * A row of an orders list: one order (its record), or an auxiliary row without a record. Child
 * orders (bracket, attached) are shifted right by their level.
 */
public class BaseOrderRow extends BaseTableRow implements ISortableOrder {
    public final OrderDataRecord m_record;
    public int m_childShiftLevel;

    /**
     * @param record the order; null for auxiliary rows
     * @param oldRow the row this one replaces (keeps its selection and expanded state); may be null
     */
    public BaseOrderRow(OrderDataRecord record, BaseOrderRow oldRow) {
        super(record == null);
        m_record = record;
        if (oldRow != null) {
            selected(oldRow.selected());
            expanded(oldRow.expanded());
            expanderDataProvider(oldRow.expanderDataProvider());
            m_childShiftLevel = oldRow.m_childShiftLevel;
        }
    }

    public OrderDataRecord record() {
        return m_record;
    }

    /** The order id; 0 for rows without an order. */
    public long orderId() {
        return m_record != null ? m_record.orderId() : 0;
    }

    public int childShiftLevel() {
        return m_childShiftLevel;
    }

    public void childShiftLevel(int level) {
        m_childShiftLevel = level;
    }

    public Character getSide() {
        return m_record != null ? m_record.side() : null;
    }

    public String getStatus() {
        return m_record != null ? m_record.orderStatus() : null;
    }

    /** The colour of the order's status. */
    public int getBgColor() {
        String color = AbstractOrderData.statusBgColor(getStatus());
        return color != null ? Color.parseColor(color) : Color.TRANSPARENT;
    }

    /** E.g. "BUY 100 IBM LMT 12.5". */
    public String getDescription() {
        return m_record != null ? m_record.orderDescription() : null;
    }

    /** The contract's first description line, or its symbol. */
    public String getDescriptionPart1OrSymbol() {
        if (m_record == null) {
            return null;
        }
        String part1 = m_record.contractDescription1();
        return BaseUtils.isNotNull(part1) ? part1 : m_record.symbol();
    }

    /** The order without its contract, e.g. "BUY 100 LMT 12.5". */
    public String getOrderDetailsShort() {
        return m_record != null ? m_record.orderDescriptionWithoutContract() : null;
    }

    /** "filled/size", or the fill alone once filled. */
    public String getFillString() {
        if (m_record == null) {
            return null;
        }
        String fill = OrderDataRecord.formatNumber(m_record.cumFill());
        if (BaseUtils.equals(OrderDataRecord.STATUS_FILLED, m_record.orderStatus())) {
            return fill;
        }
        return (S.isNull(fill) ? "0" : fill) + "/" + OrderDataRecord.formatNumber(m_record.size());
    }

    @Override
    public String toString() {
        return "BaseOrderRow[" + m_record + "]";
    }

    /** @return true for combo orders (their contract has legs). */
    public boolean containsComboLegs() {
        return m_record != null && "BAG".equals(m_record.secType());
    }

    /** The order's value of the FIX field, for sorting by it; null without an order. */
    public String getFixValueForSort(int fixFieldId, atws.shared.columnchooser.FixFieldDataProviderParams params) {
        return m_record != null ? m_record.getByFixId(fixFieldId) : null;
    }

    /**
     * Sort key of the contract column: the contract's first description line (e.g. symbol with
     * expiry and strike), else its symbol; null without an order.
     */
    public String contractSortKey() {
        return getDescriptionPart1OrSymbol();
    }
}
