/*
 * Shows the high value from each row's Record, subscribes to the HIGH market-data field, and sorts
 * as a double when built through configurable. Its holder sets an accessibility description for
 * the value. After the base update it passes the row's cash-price support, the text view and the
 * cell text to PriceRenderer.prepare.
 */
package atws.shared.ui.table;

import amc.table.BaseTableRow;

import android.view.View;

import atws.shared.R;
import atws.shared.i18n.L;
import atws.shared.ui.table.sort.Sorter;
import atws.shared.util.BaseUIUtil;

import control.AbstractRecord;
import control.Record;

import mktdata.MktDataField;

public class HighColumn extends MktDataColumn {

    public HighColumn( int weight ) {
        super( "q.high", weight, 5, R.id.COLUMN_6, L.getString( R.string.HIGH ) );
    }

    public static Column configurable() {
        return Column.configurable( new HighColumn( CONFIGURABLE_WEIGHT ), Sorter.DOUBLE_SORTER );
    }

    @Override
    public Integer[] getMktDataField() {
        return new Integer[]{ MktDataField.HIGH };
    }

    @Override
    public String obtainRecordValue( AbstractRecord r ) {
        return ( (Record) r ).high();
    }

    @Override
    public ViewHolder createViewHolder( View parent ) {
        return new RecordMktColumnViewHolder( parent, cellResourceId(), weight() ) {
            @Override
            public String getValue( AbstractRecord rec ) {
                String priceStr = HighColumn.this.obtainRecordValue( rec );
                BaseUIUtil.accessabilityDescription( parent, priceStr, "HIGH_COLUMN" );
                return priceStr;
            }

            @Override
            public void update( BaseTableRow row, int position ) {
                // The base update runs first, so PriceRenderer works on the cell as it now stands.
                super.update( row, position );

                ICashPriceSupport cashPriceSupport = BaseMktColumnViewHolder.getCashPriceSupport( row );
                PriceRenderer.prepare( cashPriceSupport, textView(), getText( row ) );
            }
        };
    }
}
