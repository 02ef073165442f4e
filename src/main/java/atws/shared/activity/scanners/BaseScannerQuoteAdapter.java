package atws.shared.activity.scanners;

import amc.table.BaseTableRow;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import atws.shared.R;
import atws.shared.ui.table.BaseTableModelAdapter;
import atws.shared.ui.table.Column;
import atws.shared.ui.table.CtExpanderDataProvider;
import atws.shared.ui.table.ViewHolder;
import atws.shared.util.BaseUIUtil;

import com.connection.util.BaseUtils;

/**
 * List adapter of a scanner's quote table (ScannerQuoteTableModel); each platform gives the row
 * layout, columns and expanded row.
 */
public abstract class BaseScannerQuoteAdapter extends BaseTableModelAdapter {

    public BaseScannerQuoteAdapter(Activity activity, ScannerQuoteTableModel model, int rowLayoutId, Column... columns) {
        super(activity, model, rowLayoutId, columns);
    }

    /** The expanded row's latest expander data; a row rebuilt since gets it when drawn. */
    public CtExpanderDataProvider m_expandedRowData;

    @Override
    public void onExpandedRowDataUpdate(CtExpanderDataProvider expandedProvider) {
        m_expandedRowData = expandedProvider;
        super.onExpandedRowDataUpdate(expandedProvider);
    }

    /** The expanded row shows its expander: the expand logic's holder over the expander layout, added to the row once. */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        BaseTableRow row = getItem(position);
        ViewHolder holder = (ViewHolder) view.getTag(R.id.expander_holder);
        if (row != null && row.expanded() && holder == null && expandLogic() != null) {
            View expander = LayoutInflater.from(parent.getContext()).inflate(R.layout.table_row_expander, (ViewGroup) view, false);
            ((ViewGroup) view).addView(expander);
            holder = expandLogic().createExpanderViewHolder(expander, row);
            view.setTag(R.id.expander_holder, holder);
        }
        BaseUIUtil.visibleOrGone(view.findViewById(R.id.expander_body), row != null && row.expanded());
        if (row != null && row.expanded() && holder != null) {
            CtExpanderDataProvider data = m_expandedRowData;
            if (data != null && BaseUtils.equals(data.keyString(), row.expanderSubscriptionKeyString())) {
                row.expanderDataProvider(data);
            }
            holder.update(position, row);
        }
        return view;
    }

    public ScannerQuoteTableModel scannersModel() {
        return (ScannerQuoteTableModel)tableModel();
    }

    /**
     * The column headers may show other texts once the rows changed: adjusts them and redraws,
     * on the UI thread.
     */
    public void updateHeaders() {
        runOnUiThread( new Runnable() {
            @Override
            public void run() {
                adjustHeaders();
                notifyDataSetChanged();
            }
        } );
    }
}
