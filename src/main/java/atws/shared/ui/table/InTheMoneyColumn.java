/*
 * Shows the in-the-money value from each row's Record as text, subscribes to the IN_THE_MONEY
 * market-data field, and sorts as a double when built through configurable. Its holder renders the
 * text through PriceRenderer, as other price columns do. It also tints the cell background with
 * the theme's in_the_money color whenever a value is present.
 */
package atws.shared.ui.table;

import amc.table.BaseTableRow;

import android.view.View;
import android.widget.TextView;

import atws.shared.R;
import atws.shared.i18n.L;
import atws.shared.ui.table.sort.Sorter;
import atws.shared.util.BaseUIUtil;

import com.connection.util.BaseUtils;

import control.AbstractRecord;
import control.Record;

import mktdata.MktDataField;

public class InTheMoneyColumn extends MktDataColumn {


    public InTheMoneyColumn( int weight ) {
        super( "q.in.the.money", weight, 5, R.id.COLUMN_6, L.getString( R.string.IN_THE_MONEY ) );
    }

    public static Column configurable() {
        return Column.configurable( new InTheMoneyColumn( CONFIGURABLE_WEIGHT ), Sorter.DOUBLE_SORTER );
    }

    @Override
    public Integer[] getMktDataField() {
        return new Integer[]{ MktDataField.IN_THE_MONEY };
    }

    @Override
    public String obtainRecordValue( AbstractRecord r ) {
        double value = ( (Record) r ).inTheMoney();
        return BaseUIUtil.doubleToString( value );
    }

    @Override
    public String shortTitle() {
        return L.getString( R.string.IN_THE_MONEY_SHORT );
    }

    @Override
    public ViewHolder createViewHolder( View parent ) {
        // The theme color is looked up once for each holder, from the cell's context; the view
        // with this id must exist in parent and be a TextView, or this throws.
        int resourceId = cellResourceId();
        TextView view = (TextView) parent.findViewById( resourceId );
        final int inTheMoneyColor = BaseUIUtil.getColorFromTheme( view.getContext(), R.attr.in_the_money );
        return new RecordMktColumnViewHolder( parent, resourceId, weight() ) {
            @Override
            public String getValue( AbstractRecord rec ) {
                String valueStr = InTheMoneyColumn.this.obtainRecordValue( rec );
                BaseUIUtil.accessabilityDescription( parent, valueStr, "IN_THE_MONEY_COLUMN" );
                return valueStr;
            }

            @Override
            public void update( BaseTableRow row, int pos ) {
                super.update( row, pos );

                ICashPriceSupport cashPriceSupport = BaseMktColumnViewHolder.getCashPriceSupport( row );
                PriceRenderer.prepare( cashPriceSupport, textView(), getText( row ) );

                AbstractRecord rec = MktDataColumn.getTableRowRecord( row );

                // Resetting the background to 0, which is transparent, when there is no value
                // means a holder updated with another row does not keep an earlier tint.
                if( rec != null && BaseUtils.isNotNull(getValue( rec ))){
                    setBackgroundColor( inTheMoneyColor );
                }else{
                    setBackgroundColor( 0 );
                }
            }
        };
    }
}
