/*
 * Builds a vertical list of tappable prices around a default price, stepping by a fixed increment
 * from highest to lowest, and keeps at most one of them selected. Tapping an unselected item
 * deselects the others, selects that item and passes its text to the listener. getSelectedPrice
 * parses the selected text back through the PriceRule. The number of items depends on the device:
 * 9 on large tablets, 7 on other tablets and 5 otherwise.
 */
package atws.shared.activity.booktrader;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import atws.shared.R;
import atws.shared.interfaces.SharedFactory;
import atws.shared.ui.component.CenterScrollView;
import atws.shared.util.BaseUIUtil;

import com.connection.util.BaseUtils;

import control.PriceRule;

import java.util.LinkedList;
import java.util.List;

public class PriceListAdapter {
    public static final int PRICE_LIST_ITEMS_COUNT = BaseUIUtil.isLargeTablet(SharedFactory.getTwsApp().instance())
            ? 9
            : BaseUIUtil.isTablet() ? 7 : 5;
    /**
     * Holds PriceItemAdapter objects in display order, with the highest price first.
     */
    public final List m_priceItems = new LinkedList();
    public final PriceRule m_priceRule;
    public PriceSelectedListener m_listener;
    public final CenterScrollView m_scroll;

    public final View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final PriceItemAdapter c = (PriceItemAdapter) v.getTag();
            // Tapping the item that is already selected does nothing and does not call the
            // listener again.
            if (!c.selected()) {
                for (Object a : m_priceItems) {
                    PriceItemAdapter itemAdapter = (PriceItemAdapter) a;
                    if (itemAdapter.selected()) {
                        itemAdapter.setSelected(false);
                    }
                }

                c.setSelected(true);
                if (m_listener != null) {
                    m_listener.onPriceSelected(c.textView().getText());
                }
            }
        }
    };

    public PriceListAdapter(View container, LayoutInflater layoutInflater, final PriceRule rule, final String defaultValue, final String value, final double increment, int selectedBackground) {
        final ViewGroup content = (ViewGroup) container.findViewById(R.id.price_list_container);
        m_scroll = (CenterScrollView) container.findViewById(R.id.price_list);
        m_priceRule = rule;
        double v = m_priceRule.getPrice(defaultValue).value();

        // Index of the middle row, for example 2 when there are 5 items.
        int pos = (int) Math.floor(PRICE_LIST_ITEMS_COUNT / 2);
        // Example: with v=10, increment 0.5 and 5 items, downValue is 9 and startVal is 11, giving
        // rows 11, 10.5, 10, 9.5, 9. Without negative prices, v=0.5 clamps downValue to 0, giving
        // rows 2 to 0, and the default is no longer in the middle row.
        double downValue = rule.allowNegativePrice() ? v - pos * increment : Math.max(0, v - pos * increment);
        double startVal = downValue + (PRICE_LIST_ITEMS_COUNT - 1) * increment;
        View item = null;
        int selectedPos = -1;
        for (int i = 0; i < PRICE_LIST_ITEMS_COUNT; i++) {
            // Stops the downward walk once the price goes below zero, unless the rule allows
            // negative prices.
            if (startVal < 0 && !m_priceRule.allowNegativePrice()) {
                break;
            }
            item = layoutInflater.inflate(R.layout.booktrader_price_list_item, null);

            String val = m_priceRule.getPrice(startVal).toString();
            // An item starts selected only if its formatted text equals value exactly, so value
            // must use the same formatting as getPrice(...).toString().
            boolean b = BaseUtils.equals(value, val);
            final PriceItemAdapter adapter = new PriceItemAdapter(item, val, b, selectedBackground);
            adapter.textView().setOnClickListener(m_onClickListener);
            m_priceItems.add(adapter);
            content.addView(item);
            startVal -= increment;
            if (b) {
                selectedPos = i;
            }
        }

        // The selected row at the middle index scrolls to CENTER, a row below it to BOTTOM and a
        // row above it to TOP; with no match, the scroll position is left alone.
        if (selectedPos != -1) {
            m_scroll.scrollPosition(selectedPos == pos ? CenterScrollView.ScrollPosition.CENTER : selectedPos > pos ? CenterScrollView.ScrollPosition.BOTTOM : CenterScrollView.ScrollPosition.TOP);
        }

        final View priceLadder = container.findViewById(R.id.price_ladder);
        if (priceLadder != null && item != null) {
            // Measuring the last inflated item with UNSPECIFIED specs gives its natural height,
            // and the ladder is made at least three rows tall.
            final int measureSpec = View.MeasureSpec.makeMeasureSpec(1, View.MeasureSpec.UNSPECIFIED);
            item.measure(measureSpec, measureSpec);
            priceLadder.setMinimumHeight(item.getMeasuredHeight() * 3);
        }
    }

    public PriceListAdapter(Activity activity, LayoutInflater layoutInflater, final PriceRule rule, final String defaultVal, final String val, final double ticker, int selectedBackground) {
        // Uses the activity's decor view as the container, so view ids are looked up across the
        // whole window.
        this(activity.getWindow().getDecorView(), layoutInflater, rule, defaultVal, val, ticker, selectedBackground);
    }

    public double getSelectedPrice() {
        for (Object priceItem : m_priceItems) {
            final PriceItemAdapter c = (PriceItemAdapter) priceItem;
            if (c.selected()) {
                return m_priceRule.getPrice(c.textView().getText().toString()).value();
            }
        }
        // Returns 0 when nothing is selected, which cannot be told apart from a selected price of
        // 0.
        return 0;
    }

    public void onPriceSelectedListener(PriceSelectedListener listener) {
        m_listener = listener;
    }

    public static class PriceItemAdapter {
        public final TextView m_priceTextView;
        public boolean m_selected;
        public int m_selectedBG;
        public int m_primaryColor;
        public int m_secondaryColor;

        public PriceItemAdapter(View item, CharSequence text, boolean selected, int selectedBackground) {
            m_priceTextView = BaseUIUtil.findTextView(item, R.id.price_text);
            m_priceTextView.setText(text);

            m_selectedBG = selectedBackground;

            m_primaryColor = BaseUIUtil.getColorFromTheme(item.getContext(), R.attr.primary_text);
            m_secondaryColor = BaseUIUtil.getColorFromTheme(item.getContext(), R.attr.secondary_text);

            setSelected(selected);
            // The tag lets the shared click listener find this adapter from the clicked view.
            m_priceTextView.setTag(this);
        }

        /**
         * Changes only this item: when selected it gets a solid background and primary text color,
         * otherwise the selector drawable and secondary text color; the click listener deselects
         * the other items.
         */
        public void setSelected(boolean selected) {
            m_selected = selected;
            if (selected) {
                m_priceTextView.setBackgroundColor(m_selectedBG);
            } else {
                m_priceTextView.setBackgroundResource(R.drawable.selector_booktrader_order_price_light);
            }
            m_priceTextView.setTextColor(selected ? m_primaryColor : m_secondaryColor);
        }

        public boolean selected() {
            return m_selected;
        }

        public TextView textView() {
            return m_priceTextView;
        }
    }

    public interface PriceSelectedListener {
        void onPriceSelected(CharSequence newPrice);
    }
}
