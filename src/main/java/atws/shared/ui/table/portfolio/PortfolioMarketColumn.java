/*
 * Supplies the common base for portfolio columns fed by market data ticks. A subclass provides a
 * Position getter, a Record getter and the market data fields it needs. getValue chooses between
 * the getters by whether the position is a leg, and the nested view holder turns a table row into
 * that value. createViewHolder routes to createMarketDataViewHolder, so every subclass returns a
 * PortfolioMarketDataViewHolder, and the static getTableRowPosition is the single test for whether
 * a row carries a position.
 */
package atws.shared.ui.table.portfolio;

import amc.table.BaseTableRow;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import atws.shared.ui.table.BaseMktColumnViewHolder;
import atws.shared.ui.table.Column;
import atws.shared.ui.table.FixedColumnTextView;
import atws.shared.ui.table.IExtraWidthSupport;
import atws.shared.ui.table.IMktDataColumn;
import atws.shared.ui.table.ViewHolder;
import atws.shared.util.BaseUIUtil;

import control.MktDataAvailability;
import control.Record;

import portfolio.IPortfolioRow;
import portfolio.Position;

/**
 * Portfolio Column with tick fields
 */
public abstract class PortfolioMarketColumn extends Column implements IMktDataColumn {
    /**
     * The first two constructors fix alignment to Gravity.END; the three-id form passes its ids
     * straight to Column.
     */
    public PortfolioMarketColumn(String outerPage, int weight, int id, String... titles) {
        super(outerPage, weight, Gravity.END, id, titles);
    }

    public PortfolioMarketColumn(String outerPage, int weight, int id, int id2, String... titles) {
        super(outerPage, weight, id, Gravity.END, id2, titles);
    }

    public PortfolioMarketColumn(String outerPage, int weight, int id, int id2, int id3, String... titles) {
        super(outerPage, weight, id, id2, id3, titles);
    }

    /**
     * For Kotlin columns passing arrayOf(...) titles (each item's text is a title).
     *
     * @param headerId id of the header view; -1 when the header uses the cell's id
     */
    public PortfolioMarketColumn(String outerPage, int headerId, int weight, int align, int id, Object[] titles) {
        // A headerId of -1 means the header reuses the cell id; for example, headerId -1 with id 7
        // passes 7 twice.
        super(outerPage, weight, headerId == -1 ? id : headerId, align, id, toStrings(titles));
    }

    private static String[] toStrings(Object[] titles) {
        // Null titles yield an empty array and null items stay null, so arrayOf("Bid", null)
        // becomes {"Bid", null}.
        String[] result = new String[titles != null ? titles.length : 0];
        for (int i = 0; i < result.length; i++) {
            result[i] = titles[i] != null ? titles[i].toString() : null;
        }
        return result;
    }

    public String getValue(Position p) {
        // Legs read from their Record, and a leg without one shows ""; every other position uses
        // the Position getter.
        if (p.isLeg()) {
            Record rec = p.record();
            return rec != null ? getRecordValue(rec) : "";
        } else {
            return getPositionValue(p);
        }
    }

    public abstract PortfolioMarketDataViewHolder createMarketDataViewHolder(View v);

    @Override
    public ViewHolder createViewHolder(View v) {
        return createMarketDataViewHolder(v);
    }

    public abstract String getPositionValue(Position p);

    public abstract String getRecordValue(Record rec);

    public abstract static class PortfolioMarketDataViewHolder extends BaseMktColumnViewHolder implements IExtraWidthSupport {
        public PortfolioMarketDataViewHolder(View v, int id, int col) {
            super(v, id, col);
        }

        public abstract String getValue(Position position);

        @Override
        public String getText(BaseTableRow row) {
            Position p  = getTableRowPosition(row);
            // Rows without a usable position render as "" and never reach getValue.
            return p == null ? "" : getValue(p);
        }

        @Override
        public int getMktDataShowMode(BaseTableRow row) {
            // Non-portfolio and auxiliary rows get mode 3 outright; other rows derive the mode
            // from their position and forceDelayedDisplay.
            return row instanceof IPortfolioRow && !row.auxiliary() ? BaseUIUtil.getMktDataShowMode(((IPortfolioRow) row).position(), forceDelayedDisplay()) : 3;
        };

        public int frozenColorIfNeeded(BaseTableRow row, String text) {
            Position p = getTableRowPosition(row);
            String availability = p != null ? p.mktDataAvailability() : null;
            // Integer.MAX_VALUE means "no frozen color" and is returned when isFrozen rejects the
            // availability, which is null for rows without a position.
            return MktDataAvailability.isFrozen(availability) ? BaseUIUtil.changeTextColor(availability, text, textView().getContext()) : Integer.MAX_VALUE;
        }

        public int frozenColorIfNeeded(BaseTableRow row) {
            return frozenColorIfNeeded(row, getText(row));
        }

        @Override
        public void extraWidth(int pixels) {
            // Extra width is applied only when the cell is a FixedColumnTextView; other views
            // ignore it.
            TextView tv = textView();
            if (tv instanceof FixedColumnTextView) {
                ((FixedColumnTextView) tv).extraWidth(pixels);
            }
        };
    }

    public static Position getTableRowPosition(BaseTableRow row) {
        return row instanceof IPortfolioRow && !row.auxiliary() ? ((IPortfolioRow) row).position() : null;
    }
}
