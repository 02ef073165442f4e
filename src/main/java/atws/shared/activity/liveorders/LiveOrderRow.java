/*
 * Wraps an order record as a table row and exposes its contract, exchange, side, price hint and
 * FIX field values to the table columns. Each getter reads record() anew and falls back to a
 * default when the row has no record, as auxiliary subclass rows do.
 */
package atws.shared.activity.liveorders;

import amc.datamodel.orders.BaseOrderRow;

import android.content.Context;

import atws.shared.columnchooser.FixFieldDataProviderParams;
import atws.shared.interfaces.IFixFieldDataProvider;
import atws.shared.ui.table.ICashPriceSupport;
import atws.shared.ui.table.IMktDataRow;
import atws.shared.util.BaseUIUtil;

import contract.ConidEx;

import orders.OrderDataRecord;

import utils.SharedUtils;

/**
 * Live order row in Live Order activity.
 */
public class LiveOrderRow extends BaseOrderRow implements IMktDataRow, ICashPriceSupport, IFixFieldDataProvider {

    public LiveOrderRow(OrderDataRecord orderDataRecord, BaseOrderRow parentRow) {
        super(orderDataRecord, parentRow);
    }

    @Override
    public String toString() {
        OrderDataRecord rec = record();
        // Rows without a record print as "LiveOrderRow:null".
        return "LiveOrderRow:" + (rec == null ? "null" : rec.orderDescription());
    }

    public String ocaGroupId() {
        OrderDataRecord rec = record();
        return rec != null ? rec.ocaGroupId() : null;
    }

    @Override
    public String secType() {
        OrderDataRecord rec = record();
        return rec != null ? rec.secType() : null;
    }

    @Override
    public String getSymbolOnlyString() {
        // Same text as the description's first part or symbol, with no separate symbol lookup.
        return getDescriptionPart1OrSymbol();
    }

    @Override
    public String exchange() {
        OrderDataRecord rec = record();
        return rec != null ? rec.getExchangeOrListingExchange() : null;
    }

    @Override
    public CharSequence getExchangeForDisplay(Context context) {
        OrderDataRecord rec = record();
        // Returns an empty string rather than null when there is no record, unlike the other
        // getters.
        return rec != null ? BaseUIUtil.getExchangeForDisplay(context, rec) : "";
    }

    public String companyName() {
        OrderDataRecord rec = record();
        return rec != null ? rec.companyName() : null;
    }

    /**
     * Boxed, so null is possible and is passed on unchanged to getColorBySide.
     */
    public Character side() {
        OrderDataRecord rec = record();
        return rec != null ? rec.side() : null;
    }

    public int getSideColor(Context context) {
        return SharedUtils.getColorBySide(side(), context);
    }

    @Override
    public ConidEx conidEx() {
        OrderDataRecord rec = record();
        return rec != null ? rec.conidExchObj() : null;
    }

    @Override
    public String extPosHolder() {
        OrderDataRecord rec = record();
        return rec != null ? rec.extPosHolder() : null;
    }

    @Override
    public String directedExchange() {
        OrderDataRecord rec = record();
        return rec != null ? rec.directedExchange() : null;
    }

    @Override
    public int getPriceRenderingHint() {
        OrderDataRecord rec = record();
        // Integer.MAX_VALUE stands in for the hint when the row has no record.
        return rec != null ? rec.priceRenderingHint() : Integer.MAX_VALUE;
    }

    @Override
    public String getFixValue(int fixFieldId, FixFieldDataProviderParams params) {
        OrderDataRecord rec = record();
        // Without a record, every FIX field reads as null.
        return rec != null ? rec.getByFixId(fixFieldId) : null;
    }
}
