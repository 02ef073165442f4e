/*
 * Base first column of portfolio tables, which shows the instrument symbol. It is placed at
 * COLUMN_0 with start gravity, sorts by the row's symbol string, and uses a view holder that
 * writes the symbol for portfolio rows and passes any further work to subclasses.
 */
package atws.activity.portfolio;

import amc.datamodel.portfolio.PortfolioBaseRow;
import amc.table.BaseTableRow;

import android.view.Gravity;
import android.view.View;

import atws.app.R;
import atws.shared.i18n.L;
import atws.shared.ui.table.BaseContractDetailsViewHolder;
import atws.shared.ui.table.Column;

import portfolio.IPortfolioRow;

import utils.S;

public abstract class BasePortfolioSymbolColumn extends Column {

    public BasePortfolioSymbolColumn(String propertyName, int columnWidth, int headerLayout, int cellLayout) {
        // Uses the INSTRUMENT string as the default header title.
        this(propertyName, columnWidth, headerLayout, cellLayout, L.getString(R.string.INSTRUMENT));
    }

    public BasePortfolioSymbolColumn(String propertyName, int columnWidth, int headerLayout, int cellLayout, String titleText) {
        super(propertyName, columnWidth, Gravity.START, R.id.COLUMN_0, new String[]{titleText});
        cellLayoutId(cellLayout);
        cellResourceId(R.id.SYMBOL);
        headerCellLayoutId(headerLayout);
    }

    @Override
    public String columnName() {
        return L.getString(R.string.CONTRACT_DETAILS);
    }

    @Override
    public Object getValueForSort(BaseTableRow row) {
        // Rows that are not portfolio rows get a null sort key.
        if (!(row instanceof PortfolioBaseRow)) {
            return null;
        }

        return ((PortfolioBaseRow) row).getSymbolStr();
    }

    public static class BasePortfolioContractDetailsViewHolder extends BaseContractDetailsViewHolder {
        public BasePortfolioContractDetailsViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public final void update(BaseTableRow row) {
            if (!(row instanceof IPortfolioRow)) {
                return;
            }

            IPortfolioRow r = (IPortfolioRow) row;
            if (r.position() == null) {
                S.err("no position for row: " + row);
                return;
            }

            setSymbolText(symbolString(r));
            setSymbolTextColor(defaultFgColor());
            update(r);
        }

        /**
         * Can be overridden to change the displayed text; the text colour is still set to the
         * default.
         */
        public CharSequence symbolString(IPortfolioRow r) {
            return r.getSymbolStr();
        }

        public void update(IPortfolioRow r) {
            //Do nothing by default.
        }
    }
}
