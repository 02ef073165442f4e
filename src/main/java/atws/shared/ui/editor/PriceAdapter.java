/*
 * Keeps a list of Price entries that center rebuilds around a value: up to ten steps above it and
 * ten below, highest first. The list is empty until center is first called, so getCount is 0 and
 * indexOf returns -1 until then. getValue parses text through the price rule, and indexOf finds an
 * entry by its shown text or by its parsed value. Each change to the list calls
 * notifyDataSetChanged so the drop-down redraws.
 */
package atws.shared.ui.editor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.connection.util.BaseUtils;

import control.Price;
import control.PriceRule;

import java.util.ArrayList;
import java.util.List;

/**
 * Prices for a TwsSpinnerEditor: a run of prices one step apart, highest first, centred on the
 * selected price. Values are Doubles rounded by the price rule; without negative prices the list
 * stops at 0.
 */
public class PriceAdapter extends BaseAdapter implements TwsSpinnerEditor.IEditorAdapter {
    public static final int ITEMS_EACH_SIDE = 10;

    private final LayoutInflater m_inflater;
    private final PriceRule m_priceRule;
    private final double m_step;
    private final List<Price> m_prices = new ArrayList<>();

    public PriceAdapter(Context context, PriceRule priceRule, double step) {
        m_inflater = LayoutInflater.from(context);
        m_priceRule = priceRule;
        // A step that is zero or negative falls back to one unit of the rule's last decimal place;
        // for example, 2 decimals gives 0.01.
        m_step = step > 0 ? step : Math.pow(10, -priceRule.decimals());
    }

    public PriceRule priceRule() {
        return m_priceRule;
    }

    public double step() {
        return m_step;
    }

    @Override
    public Double getValue(CharSequence text) {
        return text == null ? null : m_priceRule.getPriceDoubleOrNull(text.toString());
    }

    @Override
    public String getText(int position) {
        return m_prices.get(position).toString();
    }

    @Override
    public int indexOf(CharSequence text) {
        if (text == null) {
            return -1;
        }
        Double value = getValue(text);
        for (int i = 0; i < m_prices.size(); i++) {
            Price price = m_prices.get(i);
            // The typed text matches when, once trimmed, it equals an entry's text, or when its
            // parsed value equals the entry's value exactly.
            if (BaseUtils.equals(price.toString(), text.toString().trim()) || (value != null && price.value() == value)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void center(Object value) {
        if (!(value instanceof Double)) {
            return;
        }
        // Prices are placed on the step grid, e.g. 10.03 with step 0.05 gives ..., 10.05, 10.00, ...
        double center = Math.round((Double) value / m_step) * m_step;
        m_prices.clear();
        // This loop runs i from 10 down to -10, so the list holds at most 21 entries, highest
        // price first.
        for (int i = ITEMS_EACH_SIDE; i >= -ITEMS_EACH_SIDE; i--) {
            double v = center + i * m_step;
            // The first negative price ends the list. For example, centre 1.00 with step 0.25
            // lists 3.50 down to 0.00, which is 15 entries.
            if (v < 0 && !m_priceRule.allowNegativePrice()) {
                break;
            }
            m_prices.add(m_priceRule.getPrice(v));
        }
        // The attached ListView then redraws with the rebuilt entries.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return m_prices.size();
    }

    @Override
    public Price getItem(int position) {
        return m_prices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) (convertView != null ? convertView
                : m_inflater.inflate(android.R.layout.simple_list_item_1, parent, false));
        view.setText(getText(position));
        return view;
    }
}
