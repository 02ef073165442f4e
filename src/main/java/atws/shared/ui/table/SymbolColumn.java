package atws.shared.ui.table;

import amc.table.BaseTableRow;

import android.view.Gravity;
import android.view.View;

import atws.shared.R;
import atws.shared.i18n.L;

import com.connection.util.BaseUtils;

import mktdata.MktDataField;

/**
 * Start-aligned contract column (COLUMN_0): the row's symbol and, beside it, the exchange the
 * contract trades on. Sorting uses the symbol.
 */
public class SymbolColumn extends MktDataColumn {

    public SymbolColumn(String id, int weight) {
        super(id, weight, Gravity.START, R.id.COLUMN_0, L.getString(R.string.CONTRACT));
        cellResourceId(R.id.SYMBOL);
    }

    @Override
    public Integer[] getMktDataField() {
        return new Integer[]{MktDataField.SYMBOL, MktDataField.SEC_TYPE, MktDataField.LISTING_EXCHANGE};
    }

    /** Market data rows sort by their symbol; other rows have no sort value. */
    @Override
    public Object getValueForSort(BaseTableRow row) {
        if (row instanceof IMktDataRow && !row.auxiliary()) {
            return BaseUtils.notNull(((IMktDataRow) row).getSymbolOnlyString()).toString();
        }
        return null;
    }

    @Override
    public ViewHolder createViewHolder(View view) {
        return new SymbolViewHolder(view);
    }

    /** Shows the row's symbol and its exchange (hidden when the row has none). */
    public static class SymbolViewHolder extends BaseSymbolAddInfoViewHolder {

        public SymbolViewHolder(View view) {
            super(view);
        }

        @Override
        public void update(BaseTableRow row) {
            if (!(row instanceof IMktDataRow) || row.auxiliary()) {
                setSymbolText("");
                setAddInfoVisibility(View.GONE);
                return;
            }
            IMktDataRow mktDataRow = (IMktDataRow) row;
            setSymbolText(BaseUtils.notNull(mktDataRow.getSymbolOnlyString()));
            CharSequence exchange = mktDataRow.getExchangeForDisplay(context());
            if (BaseUtils.isNotNull(exchange)) {
                addInfoText(exchange);
                setAddInfoVisibility(View.VISIBLE);
            } else {
                setAddInfoVisibility(View.GONE);
            }
        }
    }
}
