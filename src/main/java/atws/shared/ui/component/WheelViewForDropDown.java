package atws.shared.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import atws.shared.R;

import com.connection.util.BaseUtils;

/**
 * Wheel for the drop-down editors: it places itself in the container, every row is clickable
 * (the listener gets the row's TextView) and the row showing the selected text gets the selection
 * background.
 */
public class WheelViewForDropDown extends WheelView {
    private View.OnClickListener m_itemClickListener;
    private String m_selectedItem;

    public WheelViewForDropDown(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WheelViewForDropDown(ViewGroup container, View.OnClickListener itemClickListener, String selectedItem) {
        super(container.getContext());
        m_itemClickListener = itemClickListener;
        m_selectedItem = selectedItem;
        container.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void itemClickListener(View.OnClickListener listener) {
        m_itemClickListener = listener;
        populate();
    }

    public String selectedItem() {
        return m_selectedItem;
    }

    /**
     * Moves the selection background to the row showing this text (none if no row does).
     */
    public void selectedItem(String selectedItem) {
        m_selectedItem = selectedItem;
        ViewGroup items = itemsLayout();
        for (int i = 0; i < items.getChildCount(); i++) {
            applySelection(items.getChildAt(i));
        }
    }

    /**
     * Background of the selected row.
     */
    public int selectedItemDrawableRes() {
        return R.drawable.oe_drop_down_popup_selection_bg;
    }

    @Override
    public View createItemView(int index) {
        View row = super.createItemView(index);
        row.setClickable(true);
        row.setOnClickListener(m_itemClickListener);
        applySelection(row);
        return row;
    }

    private void applySelection(View row) {
        boolean selected = row instanceof TextView && m_selectedItem != null
                && BaseUtils.equals(((TextView) row).getText().toString().trim(), m_selectedItem.trim());
        if (selected) {
            row.setBackgroundResource(selectedItemDrawableRes());
        } else {
            row.setBackground(null);
        }
    }
}
