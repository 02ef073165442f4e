package atws.activity.combo;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import atws.shared.activity.combo.IColorProvider;
import atws.shared.activity.combo.OptionChainRow;
import atws.shared.md.RecordListener;
import atws.shared.ui.component.UiTextStatDataNano;
import atws.shared.ui.table.Column;
import atws.shared.ui.table.MktDataColumn;
import atws.shared.ui.table.ViewHolder;

import combo.OptionChainLegData;

import control.Record;
import control.Side;

import java.util.ArrayList;
import java.util.List;

import mktdata.FlagsHolder;
import mktdata.MktDataField;

/**
 * Option chain table of one side (calls when isCall, else puts): the strikes' rows shown through
 * the given columns. Clicking a cell selects the row's leg of this side to buy or sell; the list
 * view shows the table through its OptionChainSubTableAdapter.
 */
public class OptionChainTableAdapter {
    public static final UiTextStatDataNano.Stat s_getViewStat = new UiTextStatDataNano.Stat("");

    public final boolean m_isCall;
    public final List<OptionChainRow> m_rows;
    public final List<Column> m_columns;
    public final IColorProvider m_clrProvider;
    public final OptionChainSubTableAdapter m_subTableAdapter = new OptionChainSubTableAdapter();
    /** The legs' market data (the columns' fields) redraws the table. */
    public final RecordListener m_recordListener = new RecordListener(record -> m_subTableAdapter.notifyDataSetChanged(), null);
    public ListView m_listView;

    public OptionChainTableAdapter(boolean isCall, List<OptionChainRow> rows, List<Column> columns, IColorProvider clrProvider) {
        m_isCall = isCall;
        m_rows = rows;
        m_columns = columns;
        m_clrProvider = clrProvider;
        m_recordListener.flags().add(MktDataField.SYMBOL); // names a selected leg
        for (Column column : columns) {
            if (column instanceof MktDataColumn) {
                m_recordListener.flags().addAll(new FlagsHolder(((MktDataColumn) column).getMktDataField()));
            }
        }
    }

    /** The list showing this table. */
    public void listView(ListView listView) {
        m_listView = listView;
    }

    /** The table shows from its first strike, and its legs' market data is subscribed. */
    public void initScrollAndSubscribe() {
        if (m_listView != null) {
            m_listView.setSelection(0);
        }
        for (OptionChainRow row : m_rows) {
            Record record = row.record(m_isCall);
            if (record != null) {
                record.subscribe(m_recordListener);
            }
        }
    }

    public void unsubscribe() {
        for (OptionChainRow row : m_rows) {
            Record record = row.record(m_isCall);
            if (record != null) {
                record.unsubscribe(m_recordListener);
            }
        }
    }

    public OptionChainSubTableAdapter subTableAdapter() {
        return m_subTableAdapter;
    }

    /**
     * Toggles the leg of the row at pos on the given side (isSell, else buy): selected again it
     * is deselected. Without isCtrl the other legs of this side are deselected first.
     */
    public void onClick(int pos, boolean isCtrl, boolean isSell) {
        OptionChainLegData leg = m_rows.get(pos).getLegData(m_isCall);
        Side side = isSell ? Side.SELL_SIDE : Side.BUY_SIDE;
        Side newSide = leg.selectedSide() == side ? null : side;
        if (!isCtrl) {
            for (OptionChainRow row : m_rows) {
                row.getLegData(m_isCall).selectedSide(null);
            }
        }
        leg.selectedSide(newSide);
        m_subTableAdapter.notifyDataSetChanged();
    }

    /**
     * List adapter of the table: one row view per strike, a cell per column laid out by weight.
     */
    public class OptionChainSubTableAdapter extends BaseAdapter {

        public OptionChainTableAdapter getParentAdapter() {
            return OptionChainTableAdapter.this;
        }

        @Override
        public int getCount() {
            return m_rows.size();
        }

        @Override
        public OptionChainRow getItem(int position) {
            return m_rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            s_getViewStat.enter();
            LinearLayout rowView = (LinearLayout) convertView;
            List<ViewHolder> holders;
            if (rowView == null) {
                rowView = new LinearLayout(parent.getContext());
                rowView.setOrientation(LinearLayout.HORIZONTAL);
                holders = new ArrayList<>();
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                for (Column column : m_columns) {
                    View cell = inflater.inflate(column.cellLayoutId(), rowView, false);
                    rowView.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, column.weight()));
                    holders.add(column instanceof OptionChainBaseColumn
                            ? ((OptionChainBaseColumn) column).createViewHolder(cell, m_isCall, m_clrProvider)
                            : column.createViewHolder(cell));
                }
                rowView.setTag(holders);
            } else {
                //noinspection unchecked
                holders = (List<ViewHolder>) rowView.getTag();
            }
            OptionChainRow row = m_rows.get(position);
            for (int i = 0; i < holders.size(); i++) {
                final ViewHolder holder = holders.get(i);
                holder.update(row);
                rowView.getChildAt(i).setOnClickListener(holder instanceof OptionChainViewHolder
                        ? v -> ((OptionChainViewHolder) holder).handleClick((ListView) parent, position, false) : null);
            }
            s_getViewStat.exit();
            return rowView;
        }
    }
}
