package atws.activity.trades;

import amc.datamodel.orders.SymbolFilter;
import amc.table.BaseTableRow;

import android.content.Context;

import atws.app.R;
import atws.shared.i18n.L;
import atws.shared.ui.table.BaseLayoutManager;
import atws.shared.ui.table.BaseTableAdapter;
import atws.shared.ui.table.Layout;
import atws.shared.ui.table.sort.SortingModel;

import java.util.ArrayList;
import java.util.List;

import trades.Trade;

/**
 * List adapter of the trades page: a row per trade of the page's subscription that passes its
 * filter, then the fake rows (addFakeRows); a list without trades shows the no-data row when the
 * adapter supports it.
 */
public class TradesAdapter extends BaseTableAdapter<TradesTableRow> {
    public final TradesFragment m_fragment;
    public final TradesSubscription m_dataModel;

    public TradesAdapter(TradesFragment fragment) {
        this(fragment, R.layout.trade_row, BaseLayoutManager.getTradesLayout());
    }

    public TradesAdapter(TradesFragment fragment, int rowResourceId, Layout layout) {
        super(fragment, rowResourceId, layout);
        m_fragment = fragment;
        m_dataModel = fragment.getOrCreateSubscription();
        if (fragment.supportsLocalSearchAndLocalSort()) {
            initializeSorting();
        }
        refreshSortedRows();
    }

    @Override
    public SortingModel createSortModel(Context context) {
        return new SortingModel(context, this);
    }

    @Override
    public List<? extends TradesTableRow> rows() {
        List<TradesTableRow> dataRows = new ArrayList<>();
        SymbolFilter filter = m_dataModel.filter();
        for (Trade trade : m_dataModel.trades()) {
            if (filter == null || filter.accept(trade.symbol())) {
                dataRows.add(new TradesTableRow(trade));
            }
        }
        List<TradesTableRow> rows = new ArrayList<>(dataRows);
        if (dataRows.isEmpty() && supportsNoDataRowType()) {
            rows.add(new TradesTableRow.NoDataRow(emptyString()));
        }
        addFakeRows(rows, dataRows);
        return rows;
    }

    /** Adds the list's extra rows (after the trades); none by default. */
    public void addFakeRows(List<TradesTableRow> rows, List<TradesTableRow> dataRows) {
    }

    /** Trades sorted (when sorting), the fake rows after them in their orderInt order. */
    @Override
    public List getSortedRows() {
        List<BaseTableRow> trades = new ArrayList<>();
        List<TradesTableRow> others = new ArrayList<>();
        for (TradesTableRow row : rows()) {
            if (row.isTradeRow()) {
                trades.add(row);
            } else {
                others.add(row);
            }
        }
        List<BaseTableRow> sorted = new ArrayList<>(SortingModel.sortRows(sortingModel(), trades));
        others.sort((r1, r2) -> Integer.compare(r1.orderInt(), r2.orderInt()));
        sorted.addAll(others);
        return sorted;
    }

    /** Text of the no-data row: loading until the server has answered. */
    public String emptyString() {
        return L.getString(m_dataModel.responseReceived() ? R.string.NO_TRADES : R.string.LOADING);
    }

    public boolean supportsNoDataRowType() {
        return m_fragment.supportsCustomEmptyStatesAndCustomLoading();
    }

    /** Whether the list shows its column header. */
    public boolean showHeader() {
        return true;
    }

    @Override
    public int getViewTypeCount() {
        return 2; // trades and the no-data row
    }

    @Override
    public int getItemViewType(BaseTableRow row) {
        return getItemViewType((TradesTableRow) row);
    }

    public int getItemViewType(TradesTableRow row) {
        return row instanceof TradesTableRow.NoDataRow ? 1 : 0;
    }

    @Override
    public int getRowResourceId(BaseTableRow row) {
        return getRowResourceId((TradesTableRow) row);
    }

    public int getRowResourceId(TradesTableRow row) {
        return super.getRowResourceId(row);
    }

    @Override
    public Layout getRowLayout(BaseTableRow row) {
        return getRowLayout((TradesTableRow) row);
    }

    public Layout getRowLayout(TradesTableRow row) {
        return super.getRowLayout(row);
    }

    @Override
    public boolean isEnabled(int position) {
        BaseTableRow row = getItem(position);
        return row instanceof TradesTableRow && ((TradesTableRow) row).isTradeRow();
    }
}
