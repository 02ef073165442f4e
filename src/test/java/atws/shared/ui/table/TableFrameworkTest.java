/*
 * Exercises the table framework with the app's real columns over a model of three record rows
 * whose ask sizes are 300, 25 and 1,000. QuotesModel adds its rows in subscribeData, which the
 * tests reach through bindModel, and then fires a table change. For that reason each test binds
 * before reading rows and idles the main looper where the adapter posts work. The expansion tests
 * swap in an expand logic whose subscription logs every subscribe and unsubscribe, so the order of
 * those calls can be checked. Other tests cover numeric sorting, header cells, removing PnL
 * columns, parent-child order sorting and price rendering helpers.
 */
package atws.shared.ui.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import amc.table.BaseTableRow;
import amc.table.IRecordBasedRow;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;



import atws.shared.R;
import atws.shared.activity.base.IExpandedRowSubscription;
import atws.shared.ui.table.sort.OrdersParentChildSorter;
import atws.shared.ui.table.sort.Sorter;
import atws.shared.ui.table.sort.SortingModel;

import control.Record;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mktdata.MktDataField;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import utils.ISortableOrder;

/** Table framework through the app's columns: model rows, cell rendering, sorting, expansion. */
@RunWith(RobolectricTestRunner.class)
public class TableFrameworkTest {

    @org.junit.Before
    public void initResources() {
        // Localized resources are initialized before columns render titles or cells.
        atws.shared.i18n.L.init(org.robolectric.RuntimeEnvironment.getApplication());
    }

    /**
     * Record-backed row whose expansion key is its conid@exchange string.
     */
    static class QuoteRow extends BaseTableRow implements IRecordBasedRow {
        final Record m_record;

        QuoteRow(String conid, String askSize) {
            m_record = new Record(conid + "@SMART");
            m_record.update(MktDataField.ASK_SIZE, askSize);
        }

        @Override
        public Record getRecordForSorting() {
            return m_record;
        }

        @Override
        public Record record() {
            return m_record;
        }

        @Override
        public Object expanderSubscriptionKey() {
            // For conid 1 this is 1@SMART, the key the logged subscribe calls show.
            return m_record.conidExch();
        }
    }

    static class QuotesModel extends BaseTableModel {
        QuotesModel(IBaseTableModelAdapter adapter) {
            super(adapter);
        }

        @Override
        public void subscribeData() {
            rows().add(new QuoteRow("1", "300"));
            rows().add(new QuoteRow("2", "25"));
            // 1,000 carries a thousands separator, so sorting has to parse numbers, not compare
            // text.
            rows().add(new QuoteRow("3", "1,000"));
            // Marked LOADED before the change event, so listeners see a finished list.
            listState(amc.table.ListState.LOADED);
            fireTableChanged();
        }
    }

    static class Adapter extends BaseTableModelAdapter<QuoteRow> {
        Adapter(Activity activity, BaseTableModel model, Layout layout) {
            super(activity, model, 0, layout);
        }

        @Override
        public SortingModel createSortModel(Context context) {
            return new SortingModel(context, this);
        }
    }

    private static Activity activity() {
        // A fully set-up activity gives the adapters and views their context.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static TextView cell(Context context) {
        TextView tv = new TextView(context);
        tv.setId(R.id.COLUMN_6);
        return tv;
    }

    @Test
    public void modelFillsRowsAndColumnRendersRecordValue() {
        Activity activity = activity();
        Column column = AskSizeColumn.configurable();
        // Only the column list is filled; the other layout parts are null.
        Layout layout = new Layout(null, null, (Column) null, Arrays.asList(column, VolumeColumn.configurable()), null);
        QuotesModel model = new QuotesModel(null);
        Adapter adapter = new Adapter(activity, model, layout);
        adapter.bindModel();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();

        assertEquals(3, adapter.getCount());
        assertEquals(amc.table.ListState.LOADED, model.listState());
        // The layout gathers the market data fields its columns need, here including ASK_SIZE.
        assertTrue(layout.getColumnsMktDataField().contains(MktDataField.ASK_SIZE));
        assertTrue(column.isConfigurable());

        TextView tv = cell(activity);
        ViewHolder holder = column.createViewHolder(tv);
        holder.update(0, adapter.getItem(0));
        assertEquals("300", tv.getText().toString());
        // An auxiliary row, built with true, has no record and renders as empty text.
        assertEquals("", ((TextColumnViewHolder) holder).getText(new BaseTableRow(true)));
    }

    @Test
    public void sortingByColumnOrdersRowsAsNumbers() {
        Activity activity = activity();
        Column column = AskSizeColumn.configurable();
        QuotesModel model = new QuotesModel(null);
        Adapter adapter = new Adapter(activity, model, new Layout(Arrays.asList(column)));
        // Sorting is set up before the model is bound.
        adapter.initializeSorting();
        adapter.bindModel();

        // Ascending order compares numbers, 25 < 300 < 1,000, whereas as text 1,000 would sort
        // first.
        assertTrue(adapter.onSort(column, true, false, false));
        assertEquals(Arrays.asList("25", "300", "1,000"), askSizes(adapter));
        adapter.onSort(column, null, false, true); // second click on the same column: descending
        assertEquals(Arrays.asList("1,000", "300", "25"), askSizes(adapter));
        // DOUBLE_SORTER reads 1,000 as 1000, so it ranks above 25 and compare returns 1.
        assertEquals(1, Sorter.DOUBLE_SORTER.compare("1,000", "25"));
    }

    private static List<String> askSizes(Adapter adapter) {
        List<String> sizes = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            sizes.add(((QuoteRow) adapter.getItem(i)).m_record.askSize());
        }
        return sizes;
    }

    /** Expand logic whose expanded-row subscription records each subscribe and unsubscribe in calls. */
    private static TableExpandLogic recordingExpandLogic(final List<String> calls) {
        // subscribe and unsubscribe append "sub key" or "unsub key"; forceUpdate logs nothing.
        final IExpandedRowSubscription subscription = new IExpandedRowSubscription() {
            public String key() { return "cd"; }
            public void subscribe(Object key, Object param) { calls.add("sub " + key); }
            public void forceUpdate(Object param) { }
            public void unsubscribe(Object key, boolean runCallback) { calls.add("unsub " + key); }
            public Object strToKey(String cookie) { return cookie; }
        };
        // No expander view holders are needed; only the subscription matters here.
        return new TableExpandLogic() {
            public ViewHolder createExpanderViewHolder(View v, BaseTableRow row) { return null; }
            public ViewHolder createExpanderViewHolder(View v, int id) { return null; }
            public void notifyChange() { }
            public IExpandedRowSubscription expandedRowSubscription() { return subscription; }
        };
    }

    @Test
    public void expandLogicKeepsOneExpandedRowAndSubscribesIt() {
        final List<String> calls = new ArrayList<>();
        TableExpandLogic logic = recordingExpandLogic(calls);
        List rows = new ArrayList(Arrays.asList(new QuoteRow("1", "1"), new QuoteRow("2", "2"), new BaseTableRow(true)));

        // Expanding row 1 collapses row 0 first, so 1@SMART is unsubscribed before 2@SMART is
        // subscribed.
        assertTrue(logic.expandRow(0, rows));
        assertTrue(logic.expandRow(1, rows));
        assertFalse(((BaseTableRow) rows.get(0)).expanded());
        assertSame(rows.get(1), logic.getExpandedRow(rows));
        assertFalse("auxiliary rows don't expand", logic.expandRow(2, rows));
        assertFalse("a second tap collapses", logic.expandRow(1, rows));
        assertNull(logic.getExpandedRow(rows));
        // Each subscribe is paired with an unsubscribe before the next one, so at most one row is
        // expanded at a time.
        assertEquals(Arrays.asList("sub 1@SMART", "unsub 1@SMART", "sub 2@SMART", "unsub 2@SMART"), calls);

        logic.forceRowUpdate("2@SMART", rows);
        // Removing the row and recomputing the location from the remaining rows drops the stored
        // expansion.
        rows.remove(1);
        logic.setLocationFromRows(rows);
        assertFalse("the expansion is forgotten when its row is gone", logic.hasExpandedRow());
    }

    @Test
    public void restoredExpansionOfAnotherRowSubscribesThatRow() {
        // the model restores the saved expansion of row 2 while row 1 is expanded: row 1's data
        // subscription stops and row 2's starts, so its expanded part gets data
        final List<String> calls = new ArrayList<>();
        QuotesModel model = new QuotesModel(null);
        Adapter adapter = new Adapter(activity(), model, new Layout(Arrays.asList(AskSizeColumn.configurable()))) {
            @Override
            public TableExpandLogic initExpandLogic() {
                return recordingExpandLogic(calls);
            }
        };
        adapter.bindModel();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // Expanding row 0 subscribes 1@SMART.
        assertTrue(adapter.expandRow(0));

        // Restores the expansion by key 2@SMART at index 1. After idling, row 1 is expanded,
        // 1@SMART has been unsubscribed and 2@SMART subscribed.
        adapter.fireRestoreExpandedRow("2@SMART", 1);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertSame(adapter.getItem(1), adapter.expandedRow());
        assertEquals(Arrays.asList("sub 1@SMART", "unsub 1@SMART", "sub 2@SMART"), calls);
    }

    @Test
    public void headerOfWatchlistAddContractColumnGetsNoTitleCell() {
        // the add-contract column closing the watchlist has no header: binding the header row
        // gives titles to the other columns only
        Activity activity = activity();
        // The add-contract column goes in the last list, after the ask-size column.
        Layout layout = new Layout(null, null, (Column) null, Arrays.asList(AskSizeColumn.configurable()), Arrays.asList(new AddContractColumn()));
        BaseFixedColumnTableRowAdapter adapter = new BaseFixedColumnTableRowAdapter(
                new IBaseTableAdapterContext.ActivityBaseTableAdapterContext(activity), 0, -1, R.layout.table_header_row, layout) {
            @Override
            public int getScrollableCellContainerId() {
                // Title cells are placed in the view with id row_scrollable.
                return R.id.row_scrollable;
            }
        };
        RecyclerView.ViewHolder header = adapter.onCreateViewHolder(new FrameLayout(activity), BaseFixedColumnTableRowAdapter.HEADER_ROW_TYPE);
        adapter.onBindViewHolder(header, 0);
        ViewGroup titles = header.itemView.findViewById(R.id.row_scrollable);
        // One child, the ask-size title: the add-contract column adds no header cell.
        assertEquals(1, titles.getChildCount());
        assertEquals(AskSizeColumn.configurable().shortTitle(), ((TextView) titles.getChildAt(0)).getText().toString());
    }

    @Test
    public void layoutRemovesPnlColumnsAndParentChildSorterKeepsModelOrder() {
        // A column with id p.daily.pnl, which removePnlColumns removes as a PnL column.
        Column daily = new ErrorColumn() {
            @Override
            public String id() { return "p.daily.pnl"; }
        };
        Column volume = VolumeColumn.configurable();
        // Wrapped in an ArrayList so the layout can remove from it.
        Layout layout = new Layout(new ArrayList(Arrays.asList(volume, daily)));
        int version = layout.version();
        layout.removePnlColumns();
        assertEquals(Arrays.asList(volume), layout.columns());
        // Removing columns raises the layout version by one.
        assertEquals(version + 1, layout.version());

        ISortableOrder parent = new ISortableOrder() { };
        ISortableOrder child = new ISortableOrder() { };
        OrdersParentChildSorter sorter = new OrdersParentChildSorter();
        sorter.setOrders(new ArrayList<>(Arrays.asList(parent, child)));
        // The input has child before parent; the result follows the setOrders order, parent then
        // child.
        List<ISortableOrder> sorted = SortingModel.safeSort(new ArrayList<>(Arrays.asList(child, parent)), sorter);
        assertEquals(Arrays.asList(parent, child), sorted);
    }

    @Test
    public void renderDecorationsOnFixedColumnText() {
        Context context = org.robolectric.RuntimeEnvironment.getApplication();
        // tick maps the sign of a change: positive is UP, negative DOWN, zero NONE.
        assertEquals(contract.Tick.UP, PriceRenderer.tick(1));
        assertEquals(contract.Tick.DOWN, PriceRenderer.tick(-2));
        assertEquals(contract.Tick.NONE, PriceRenderer.tick(0));
        TextView plain = new TextView(context);
        PriceRenderer.prepareTickDecorationIfNeeded(plain, 1); // plain text views are left alone
        PriceRenderer.prepareFrozenDecorationIfNeeded(plain, atws.shared.util.BaseUIUtil.MKT_DATA_MODE_FROZEN);
        // For the same price, 0 gives 0 pips and 2 gives 2.
        assertEquals(0, PriceRenderer.pips("1.23456", 0));
        assertEquals(2, PriceRenderer.pips("1.23456", 2));
    }
}
