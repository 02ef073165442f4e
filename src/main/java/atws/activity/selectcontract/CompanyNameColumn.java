/*
 * Builds the text of the company column: companyName reduces a table row to a string, and the view
 * holder writes that string into the cell each time the row is updated.
 */
package atws.activity.selectcontract;

import amc.table.BaseQuotesTableRow;
import amc.table.BaseTableRow;

import android.view.Gravity;
import android.view.View;

import atws.app.R;
import atws.shared.i18n.L;
import atws.shared.ui.table.Column;
import atws.shared.ui.table.TextColumnViewHolder;
import atws.shared.ui.table.ViewHolder;

import com.connection.util.BaseUtils;

import control.Record;

/**
 * Company name of the row's contract (R.id.DESCRIPTION): the record's name, else the name the
 * quote item was stored with.
 */
public class CompanyNameColumn extends Column {

    public CompanyNameColumn() {
        super("q.company", 100, Gravity.START, R.id.DESCRIPTION, L.getString(R.string.COMPANY_NAME));
    }

    /**
     * Rows that are not quote rows, and auxiliary rows, give an empty string. When the record is
     * missing or its name is empty by BaseUtils.isNull, the name stored on the quote item is used,
     * if there is a quote item. The result is passed through BaseUtils.notNull.
     */
    public static String companyName(BaseTableRow row) {
        if (!(row instanceof BaseQuotesTableRow) || row.auxiliary()) {
            return "";
        }
        BaseQuotesTableRow quotesRow = (BaseQuotesTableRow) row;
        Record record = quotesRow.record();
        String name = record != null ? record.companyName() : null;
        if (BaseUtils.isNull(name) && quotesRow.quoteItem() != null) {
            name = quotesRow.quoteItem().companyName();
        }
        return BaseUtils.notNull(name);
    }

    @Override
    public ViewHolder createViewHolder(View view) {
        return new TextColumnViewHolder(view, cellResourceId()) {
            @Override
            public String getText(BaseTableRow row) {
                return companyName(row);
            }
        };
    }
}
