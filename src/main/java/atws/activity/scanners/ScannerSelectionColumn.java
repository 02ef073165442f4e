/*
 * Draws the selection check box of a scanner table cell: the view holder finds the check box once
 * per cell view, then on each update hides it for auxiliary rows and copies the row's selected
 * flag.
 */
package atws.activity.scanners;

import amc.table.BaseTableRow;

import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;

import atws.app.R;
import atws.shared.ui.table.Column;
import atws.shared.ui.table.ViewHolder;

/**
 * Check mark of a scanner result row, showing whether the row is selected. Auxiliary rows have
 * none.
 */
public class ScannerSelectionColumn extends Column {

    public ScannerSelectionColumn(String id, int weight) {
        super(id, weight, Gravity.CENTER, R.id.selection_checkbox, "");
    }

    @Override
    public ViewHolder createViewHolder(View view) {
        // A cell view without this check box gives null here, and update then does nothing for
        // that cell.
        final CompoundButton check = (CompoundButton) view.findViewById(cellResourceId());
        return new ViewHolder(view) {
            @Override
            public void update(BaseTableRow row) {
                if (check == null) {
                    return;
                }
                // INVISIBLE, unlike GONE, keeps the check box's space in the layout. The checked
                // state is still set for auxiliary rows.
                check.setVisibility(row.auxiliary() ? View.INVISIBLE : View.VISIBLE);
                check.setChecked(row.selected());
            }
        };
    }
}
