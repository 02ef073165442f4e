/*
 * Column whose view holder stretches the FAKE_ROW child to the full display width and whose update
 * does nothing, so row data never changes it.
 */
package atws.shared.ui.table;

import amc.table.BaseTableRow;

import android.view.View;
import android.view.ViewGroup;

import atws.shared.R;
import atws.shared.util.BaseUIUtil;

public class AddContractColumn extends Column {
    @Override
    public ViewHolder createViewHolder(final View convertView) {
        int maxWidth = BaseUIUtil.getDisplayDimension(convertView.getContext()).widthPixels;
        final View row = convertView.findViewById(R.id.FAKE_ROW);
        // When the layout has no FAKE_ROW view, no width is set and the holder is built around a
        // null view.
        if (row != null) {
            ViewGroup.LayoutParams params = row.getLayoutParams();
            params.width = maxWidth;
        }

        return new ViewHolder(row) {
            @Override
            public void update(BaseTableRow rec) {
            }
        };
    }
}
