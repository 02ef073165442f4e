/*
 * Defines the portfolio table column that shows the open value for each row. There are two
 * variants: a configurable one keyed "p.open" and a partition one keyed "pp.open", each sized from
 * its own integer resource. Values come from a Position or a Record, and the column subscribes
 * only to the OPEN market data field. Its cell holder sets an accessibility description from each
 * value it reads. Before the base update runs, the holder also prepares the price renderer with
 * the row's cash price support.
 */
package atws.shared.ui.table.portfolio;

import amc.table.BaseTableRow;

import android.view.View;
import android.widget.TextView;

import atws.shared.R;
import atws.shared.i18n.L;
import atws.shared.ui.table.BaseMktColumnViewHolder;
import atws.shared.ui.table.Column;
import atws.shared.ui.table.PriceRenderer;
import atws.shared.util.BaseUIUtil;

import control.Record;

import mktdata.MktDataField;

import portfolio.Position;

public class PortfolioOpenColumn extends PortfolioMarketColumn {

    public static final int WEIGHT = L.getInteger(R.integer.portfolio_open_width);

    public static final int WEIGHT_PARTITION = L.getInteger(R.integer.partition_portfolio_open_width);

    public PortfolioOpenColumn(String key, int weight) {
        super(key, weight, R.id.COLUMN_6, new String[] { L.getString(R.string.OPEN) });
    }

    @Override
    public String getPositionValue(Position position) {
        return position.open();
    }

    @Override
    public String getRecordValue(Record record) {
        return record.open();
    }

    @Override
    public PortfolioMarketDataViewHolder createMarketDataViewHolder(final View view) {
        return new PortfolioMarketDataViewHolder(view, cellResourceId(), weight()) {
            public String getValue(Position p) {
                // Qualifying with PortfolioOpenColumn.this reaches the column's getValue. An
                // unqualified call would resolve to this holder method and recurse forever.
                String v = PortfolioOpenColumn.this.getValue(p);
                BaseUIUtil.accessabilityDescription(view, v, "OPEN_COLUMN");
                return v;
            }

            public void update(final BaseTableRow row, final int position) {
                TextView tv = textView();
                // The renderer is prepared with the row's cash price support and current text
                // before super.update runs, so its setup is already on the text view when the base
                // holder updates the cell.
                PriceRenderer.prepare(BaseMktColumnViewHolder.getCashPriceSupport(row), tv, getText(row));
                super.update(row, position);
            }
        };
    }

    public static Column configurable() {
        return Column.configurable(new PortfolioOpenColumn("p.open", WEIGHT));
    }

    public static Column forPartition() {
        return Column.forPartition(new PortfolioOpenColumn("pp.open", WEIGHT_PARTITION));
    }

    @Override
    public Integer[] getMktDataField() {
        return new Integer[] { MktDataField.OPEN };
    }
}
