/*
 * Defines the symbol column of the related positions table. Its cells show each row's symbol text
 * and sort as strings. It also lists the market data fields the column depends on: symbol, sec
 * type and three contract description fields.
 */
package atws.activity.contractdetails2;

import android.content.Context;
import android.view.Gravity;

import atws.app.R;
import atws.shared.i18n.L;
import atws.shared.ui.table.sort.Sorter;

import mktdata.MktDataField;

/**
 * Contract of a related position: its description, else its conid and exchange.
 */
public class RelatedPositionSymbolColumn extends BaseRelatedPositionColumn {

    public RelatedPositionSymbolColumn() {
        // The column id is "rp.sy". Its width comes from an integer resource, its text starts at
        // the leading edge, and its header is the localized SYMBOL string.
        super("rp.sy", L.getInteger(R.integer.related_positions_symbol_column_width), Gravity.START, L.getString(R.string.SYMBOL));
        cellLayoutId(R.layout.related_pos_text_cell);
        cellResourceId(R.id.TEXT);
        sorter(Sorter.STRING_SORTER);
    }

    @Override
    public CharSequence getText(RelatedPositionsTableRow row, Context context) {
        return row.getSymbol();
    }

    @Override
    public String getAccessibilityDescription() {
        // This is a fixed untranslated key, not the localized header text.
        return "SYMBOL";
    }

    @Override
    public Integer[] getMktDataField() {
        return new Integer[]{MktDataField.SYMBOL, MktDataField.SEC_TYPE, MktDataField.CONTRACT_DESCRIPTION_1,
                MktDataField.CONTRACT_DESCRIPTION_2, MktDataField.CONTRACT_DESCRIPTION_4};
    }
}
