package atws.activity.portfolio;

import android.view.View;

import atws.app.R;
import atws.shared.i18n.L;
import atws.shared.ui.table.Column;
import atws.shared.ui.table.ViewHolder;

/**
 * Instrument column of the regular portfolio (and, through forPartition, of the partitioned one).
 * Its id is the one the symbol sorting looks the column up by.
 */
public class PortfolioSymbolColumn extends BasePortfolioSymbolColumn {
    public static final String ID = "INSTRUMENT";
    public static final int WEIGHT = L.getInteger(R.integer.portfolio_symbol_width_port);
    public static final int WEIGHT_PARTITION = L.getInteger(R.integer.partition_portfolio_symbol_width_port);

    public PortfolioSymbolColumn() {
        this(WEIGHT);
    }

    public PortfolioSymbolColumn(int weight) {
        super(ID, weight, R.layout.table_header_cell, R.layout.portfolio_contract);
        sorter(atws.shared.ui.table.sort.Sorter.STRING_SORTER); // its header sorts (BasePortfolioAdapter.onSort)
    }

    /** The instrument column of the partitioned portfolio. */
    public static PortfolioSymbolColumn forPartition() {
        return (PortfolioSymbolColumn) Column.forPartition(new PortfolioSymbolColumn(WEIGHT_PARTITION));
    }

    @Override
    public ViewHolder createViewHolder(View view) {
        return new BasePortfolioContractDetailsViewHolder(view);
    }
}
