/*
 * Defines the four option Greek columns, delta, gamma, theta and vega, which share one width, cell
 * id and view holder. Each subclass sets its column name and title, reads its value from the row's
 * Record, and lists the one market-data field to subscribe to. configurable builds the matching
 * column with a double sorter. The shared holder gets the value through the subclass, sets an
 * accessibility description on the parent view and returns the value for display.
 */
package atws.shared.ui.table;

import android.view.View;

import atws.shared.R;
import atws.shared.i18n.L;
import atws.shared.ui.table.sort.Sorter;
import atws.shared.util.BaseUIUtil;

import control.AbstractRecord;
import control.Record;

import mktdata.MktDataField;

public abstract class GreekColumn extends MktDataColumn {

    /**
     * Width percentage read from resources once, when the class loads, and shared by all Greek
     * columns.
     */
    public final static int WEIGHT = L.getInteger( R.integer.greek_col_width_percent );
    /**
     * First title passed to the constructor, returned as the short title.
     */
    public String m_title;

    public enum GreekColumnType {
        DELTA,
        GAMMA,
        THETA,
        VEGA
    }

    public static Column configurable( GreekColumnType type ) {
        Column ret = null;
        // Each type yields a new column wrapped with numeric sorting; the default branch returns
        // null for any constant not listed, and a null type throws NullPointerException at the
        // switch.
        switch( type ) {
            case DELTA:
                ret = Column.configurable( new Delta(), Sorter.DOUBLE_SORTER );
                break;
            case THETA:
                ret = Column.configurable( new Theta(), Sorter.DOUBLE_SORTER );
                break;
            case GAMMA:
                ret = Column.configurable( new Gamma(), Sorter.DOUBLE_SORTER );
                break;
            case VEGA:
                ret = Column.configurable( new Vega(), Sorter.DOUBLE_SORTER );
                break;
            default:
                ret = null;
                break;
        }
        return ret;
    }

    public GreekColumn( String name, String... title ) {
        super( name, WEIGHT, 5, R.id.COLUMN_4, title );
        // At least one title is required; an empty title array throws
        // ArrayIndexOutOfBoundsException.
        m_title = title[0];
    }

    @Override
    public ViewHolder createViewHolder( View parent ) {
        return new RecordMktColumnViewHolder( parent, cellResourceId(), weight() ) {
            @Override
            public String getValue( AbstractRecord rec ) {
                String val = GreekColumn.this.obtainRecordValue( rec );
                BaseUIUtil.accessabilityDescription( parent, val, "GREEK_COLUMN" );
                return val;
            }
        };
    }

    @Override
    public String shortTitle() {
        return m_title;
    }

    public static class Delta extends GreekColumn {
        public Delta() {
            super( "q.delta", L.getString( R.string.DELTA_COLUMN ) );
        }

        @Override
        public String obtainRecordValue( AbstractRecord r ) {
            // Every subclass casts to Record, so a row record of another AbstractRecord type
            // throws ClassCastException.
            return ( (Record) r ).delta();
        }

        @Override
        public Integer[] getMktDataField() {
            return new Integer[]{ MktDataField.DELTA_GREEK };
        }
    }

    public static class Theta extends GreekColumn {
        public Theta() {
            super( "q.theta", L.getString( R.string.THETA_COLUMN ) );
        }

        @Override
        public String obtainRecordValue( AbstractRecord r ) {
            return ( (Record) r ).theta();
        }

        @Override
        public Integer[] getMktDataField() {
            return new Integer[]{ MktDataField.THETA_GREEK };
        }
    }

    public static class Gamma extends GreekColumn {

        public Gamma() {
            super( "q.gamma", L.getString( R.string.GAMMA_COLUMN ) );
        }

        @Override
        public String obtainRecordValue( AbstractRecord r ) {
            return ( (Record) r ).gamma();
        }

        @Override
        public Integer[] getMktDataField() {
            return new Integer[]{ MktDataField.GAMMA_GREEK };
        }
    }

    public static class Vega extends GreekColumn {
        public Vega() {
            super( "q.vega", L.getString( R.string.VEGA_COLUMN ) );
        }

        @Override
        public String obtainRecordValue( AbstractRecord r ) {
            return ( (Record) r ).vega();
        }

        @Override
        public Integer[] getMktDataField() {
            return new Integer[]{ MktDataField.VEGA_GREEK };
        }
    }
}
