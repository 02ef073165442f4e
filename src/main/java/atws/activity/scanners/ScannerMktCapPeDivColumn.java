package atws.activity.scanners;

import android.view.Gravity;
import android.view.View;

import atws.app.R;
import atws.shared.i18n.L;
import atws.shared.ui.table.MktDataColumn;
import atws.shared.ui.table.RecordMktColumnViewHolder;
import atws.shared.ui.table.ViewHolder;

import control.AbstractRecord;
import control.Record;

import mktdata.MktDataField;

/**
 * Fundamentals cell of a scanner result. Of market cap, P/E and dividend, the market data carries
 * only the dividend yield, which is what the cell shows.
 */
public class ScannerMktCapPeDivColumn extends MktDataColumn {

    public ScannerMktCapPeDivColumn(String id, int weight) {
        super(id, weight, Gravity.RIGHT, R.id.COLUMN_3, L.getString(R.string.DIVIDEND_YIELD));
    }

    @Override
    public Integer[] getMktDataField() {
        return new Integer[]{MktDataField.DIVIDEND_YIELD};
    }

    @Override
    public String obtainRecordValue(AbstractRecord r) {
        return ((Record) r).dividendYield();
    }

    @Override
    public ViewHolder createViewHolder(View view) {
        return new RecordMktColumnViewHolder(view, cellResourceId(), weight()) {
            @Override
            public String getValue(AbstractRecord rec) {
                return ScannerMktCapPeDivColumn.this.obtainRecordValue(rec);
            }
        };
    }
}
