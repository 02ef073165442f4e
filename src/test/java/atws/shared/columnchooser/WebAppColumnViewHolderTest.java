/*
 * Checks how a web-app column renders a record. A column descriptor loaded as JSON lists fix tags
 * with row numbers, and the view holder orders the values by row. The regular layout joins the
 * rows with newlines in one text view. The Impact layout puts row 0 in the TEXT view and a later
 * row in a further child view that it makes visible.
 */
package atws.shared.columnchooser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import amc.table.BaseTableRow;
import amc.table.IRecordBasedRow;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import atws.shared.R;
import atws.shared.ui.table.Layout;
import atws.shared.ui.table.LayoutType;
import atws.shared.ui.table.ViewHolder;

import column.WebAppColumnsDescriptorWrapper;

import control.Record;

import mktdata.MktDataField;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A web-app cell: descriptor rows in one text view (regular), one view a row (Impact). */
@RunWith(RobolectricTestRunner.class)
public class WebAppColumnViewHolderTest {
    /**
     * LayoutType with no default layout; only its id and impact flag matter to these columns.
     */
    static LayoutType type(String id, boolean impact) {
        return new LayoutType(id, impact) {
            @Override
            public Layout createDefaultLayout(String layoutId) {
                return null;
            }
        };
    }

    /**
     * Row exposing one record both for sorting and for display, as record-based cells read it.
     */
    static class Row extends BaseTableRow implements IRecordBasedRow {
        final Record m_record;

        Row(Record record) {
            m_record = record;
        }

        public Record getRecordForSorting() {
            return m_record;
        }

        public Record record() {
            return m_record;
        }
    }

    @Test
    public void fieldsByRows() throws Exception {
        // Localized resources are initialized before any column is built.
        atws.shared.i18n.L.init(RuntimeEnvironment.getApplication());
        // Column PX lists its row-1 field before its row-0 field, so the output shows the values
        // sorted by row, not by listing order.
        WebAppColumnsDescriptorWrapper.instance().update(new JSONObject(
                "{columns:[{id:'PX',fields:[{fixTag:'135',row:1},{fixTag:'31',row:0}]}]}"));
        Record record = new Record("1@SMART");
        record.update(MktDataField.LAST_PRICE, "12.5");
        record.update(MktDataField.ASK_SIZE, "300");
        BaseTableRow row = new Row(record);

        TextView cell = new TextView(RuntimeEnvironment.getApplication());
        WebAppColumn column = new WebAppColumn("PX", type("T_REGULAR", false));
        // The cell takes the column's resource id before the holder is created over it.
        cell.setId(column.resourceId());
        ViewHolder regular = column.createViewHolder(cell);
        regular.update(0, row);
        assertTrue(regular instanceof WebAppColumnViewHolder);
        // Row 0 value, a newline, then the row 1 value.
        assertEquals("12.5\n300", cell.getText().toString());

        WebAppColumn impactColumn = new WebAppColumn("PX", type("T_IMPACT", true));
        // The Impact cell is inflated from the column's own layout, which holds the TEXT view and
        // the extra row view.
        ViewGroup impactCell = (ViewGroup) LayoutInflater.from(cell.getContext()).inflate(impactColumn.cellLayoutId(), null);
        ViewHolder impact = impactColumn.createViewHolder(impactCell);
        impact.update(0, row);
        assertTrue(impact instanceof ImpactWebAppColumnViewHolder);
        // The last child holds the second row.
        TextView secondRow = (TextView) impactCell.getChildAt(impactCell.getChildCount() - 1);
        assertEquals("12.5", ((TextView) impactCell.findViewById(R.id.TEXT)).getText().toString());
        assertEquals("300", secondRow.getText().toString());
        assertEquals(View.VISIBLE, secondRow.getVisibility());
    }
}
