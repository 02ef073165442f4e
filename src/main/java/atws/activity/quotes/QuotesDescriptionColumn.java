package atws.activity.quotes;

import amc.table.BaseQuotesTableRow;
import amc.table.BaseTableRow;

import android.view.View;

import atws.shared.ui.table.DescriptionColumn;
import atws.shared.ui.table.RecordContractDetailsColumn;
import atws.shared.ui.table.ViewHolder;

/**
 * Description line of a watchlist row (R.id.DESCRIPTION): the company name, else the contract
 * description. The symbol itself belongs to QuotesSymbolColumn, so this holder leaves it alone.
 */
public class QuotesDescriptionColumn extends DescriptionColumn {

    @Override
    public ViewHolder createViewHolder(View view) {
        return new RecordContractDetailsColumn.ContractDetailsViewHolder(view) {
            @Override
            public void update(BaseTableRow row) {
                if (description() == null) {
                    return;
                }
                if (row instanceof BaseQuotesTableRow && !row.auxiliary()) {
                    updateDescription((BaseQuotesTableRow) row);
                } else {
                    description().setText("");
                }
            }
        };
    }
}
