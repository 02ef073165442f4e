/*
 * Market value column: a position's value comes from Position.marketValue, a record's from
 * Record.marketValue, and the column asks for the MARKET_VALUE field.
 */
package atws.impact.portfolio;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import atws.app.R;
import atws.shared.i18n.L;
import atws.shared.ui.table.portfolio.PortfolioMarketColumn;

import control.Record;

import mktdata.MktDataField;

import portfolio.Position;

/**
 * Market value of the position (legs: of their record), in privacy-aware cells.
 */
public class ImpactPortfolioMktValueColumn extends PortfolioMarketColumn {

    public ImpactPortfolioMktValueColumn(String id, int weight) {
        // The column is end-aligned in COLUMN_2, and its cells use the privacy-aware layout.
        super(id, weight, Gravity.END, R.id.COLUMN_2, L.getString(R.string.MKT_VALUE));
        cellLayoutId(R.layout.impact_privacy_column_cell);
        headerCellLayoutId(R.layout.impact_table_header_cell);
    }

    @Override
    public Integer[] getMktDataField() {
        return new Integer[]{MktDataField.MARKET_VALUE};
    }

    @Override
    public String getPositionValue(Position p) {
        return p.marketValue();
    }

    @Override
    public String getRecordValue(Record rec) {
        return rec.marketValue();
    }

    /**
     * The header shows the short title with the column's own alignment; a null header is ignored.
     */
    @Override
    public void setupHeader(TextView header) {
        if (header != null) {
            header.setText(shortTitle());
            header.setGravity(align());
        }
    }

    @Override
    public PortfolioMarketDataViewHolder createMarketDataViewHolder(View v) {
        // The holder asks the column's getValue, so cells follow the column's choice of value.
        return new PortfolioMarketDataViewHolder(v, R.id.TEXT, weight()) {
            @Override
            public String getValue(Position position) {
                return ImpactPortfolioMktValueColumn.this.getValue(position);
            }
        };
    }
}
