/*
 * Stacks a column's fields vertically in one cell: the row view is made a vertical LinearLayout,
 * the first field reuses the holder's existing text view, and later fields get inflated extra text
 * views. Each placed view is registered in combinedTextFields under its field's fix tag, which is
 * how each field's text view can be looked up afterwards.
 */
package atws.shared.columnchooser;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import atws.shared.R;
import atws.shared.util.BaseUIUtil;

import column.WebAppColumnsDescriptorWrapper;

import java.util.List;
import java.util.Map;

/**
 * Column view holder that lays out the column fields as vertical rows.
 */
public class ImpactWebAppColumnViewHolder extends WebAppColumnViewHolder {

    public ImpactWebAppColumnViewHolder(final WebAppColumn column, final View rowView, final int textViewId, final int position, final boolean divideByMidRows) {
        super(column, rowView, textViewId, position, divideByMidRows);
    }

    @Override
    public void setupLayoutForRows(final View rowView, final List<WebAppColumnsDescriptorWrapper.FieldDescriptor> fieldsSorted, final TextView textView, final WebAppBasedViewHolder.FieldsCombine combine, final boolean divideByMIdRows, final Map<String, TextView> combinedTextFields) {
        final LinearLayout linearLayout = (LinearLayout) rowView;
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        int rowNum = 0;
        for (WebAppColumnsDescriptorWrapper.FieldDescriptor fieldDescriptor : fieldsSorted) {
            TextView rowTextView = null;
            // When divideByMIdRows is false only the first field gets a view; later fields are
            // skipped and never enter the map.
            if (rowNum == 0) {
                // this is 1st text view. It is already added via xml
                rowTextView = textView;
            } else if (divideByMIdRows) {
                // additional TextView for rowNum > 0
                rowTextView = (TextView) LayoutInflater.from(rowView.getContext()).inflate(R.layout.impact_column_cell_additional_row, null);
                // Extra row views are shown only when the combine mode is a two-row combine.
                BaseUIUtil.visibleOrInvisible(rowTextView, WebAppBasedViewHolder.FieldsCombine.isTwoRowCombine(combine));

                // The view is added before its layout params are read because the inflated view
                // has no parent params; addView gives it default params, so getLayoutParams below
                // is non-null.
                linearLayout.addView(rowTextView);
            }

            if (rowTextView != null) {
                combinedTextFields.put(fieldDescriptor.fixTag(), rowTextView);

                final ViewGroup.LayoutParams params = rowTextView.getLayoutParams();
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;

                rowNum++;
            }
        }
    }
}
