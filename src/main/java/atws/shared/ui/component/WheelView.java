/*
 * Builds one TextView row per adapter item inside a vertical LinearLayout that is the scroll
 * view's only child. setAdapter and populate throw away and rebuild every row, and
 * centerCurrentItem scrolls afterwards. A row's selected state is set only when it is created, so
 * when the adapter's current item changes, populate must run again to move the highlight.
 */
package atws.shared.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Vertical list of the values of an IntegerWheelAdapter, one row each, that scrolls so the
 * current value sits in the middle.
 */
public class WheelView extends ScrollView {
    /**
     * A ScrollView takes a single direct child, so all rows go into this layout.
     */
    private final LinearLayout m_itemsLayout;
    private IntegerWheelAdapter m_adapter;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        m_itemsLayout = new LinearLayout(context);
        m_itemsLayout.setOrientation(LinearLayout.VERTICAL);
        // WRAP_CONTENT height lets the layout grow taller than the wheel, which is what makes it
        // scrollable.
        addView(m_itemsLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setAdapter(IntegerWheelAdapter adapter) {
        m_adapter = adapter;
        populate();
    }

    public IntegerWheelAdapter adapter() {
        return m_adapter;
    }

    public LinearLayout itemsLayout() {
        return m_itemsLayout;
    }

    /**
     * Recreates the rows from the adapter.
     */
    public void populate() {
        m_itemsLayout.removeAllViews();
        if (m_adapter == null) {
            return;
        }
        // With zero items the layout stays empty, and centering then finds no row.
        for (int i = 0; i < m_adapter.getItemsCount(); i++) {
            m_itemsLayout.addView(createItemView(i));
        }
    }

    public View createItemView(int index) {
        TextView row = new TextView(getContext());
        // 8dp is converted to pixels and truncated: at density 2.625 this gives 21 px, and the
        // horizontal padding is twice that.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        row.setPadding(pad * 2, pad, pad * 2, pad);
        row.setGravity(Gravity.CENTER);
        row.setText(m_adapter.getItem(index));
        // Only the current item's row is selected, so a state-list text colour or background can
        // mark it.
        row.setSelected(index == m_adapter.currentItem());
        return row;
    }

    public View itemView(int index) {
        return m_itemsLayout.getChildAt(index);
    }

    /**
     * Scrolls so the adapter's current item is in the middle (after layout, if not laid out yet).
     */
    public void centerCurrentItem() {
        if (m_adapter == null) {
            return;
        }
        // Captured now, so the later scroll targets the item that was current at call time.
        final int index = m_adapter.currentItem();
        // Posting defers the scroll to a later message on the UI thread instead of reading row
        // positions right away.
        post(new Runnable() {
            @Override
            public void run() {
                View item = itemView(index);
                // Null when the index has no row, for example when the rows were not built or the
                // index is out of range.
                if (item != null) {
                    // Row top 200, height 40 and wheel height 280 give 200 + 20 - 140 = 80; rows
                    // near the top give a negative value, which is clamped to 0.
                    int y = item.getTop() + item.getHeight() / 2 - getHeight() / 2;
                    scrollTo(0, Math.max(0, y));
                }
            }
        });
    }
}
