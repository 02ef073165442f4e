/*
 * Maps list positions 0 to 99 to the whole percentages 1 to 100 and parses typed text into an
 * Integer. indexOf joins the two by subtracting MIN_PERCENT from the parsed value. The list never
 * changes, so center has nothing to do.
 */
package atws.shared.ui.editor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Whole percentages 1 to 100 for a TwsSpinnerEditor. Values are Integers; any whole number typed
 * is accepted as a value, only 1..100 are list entries.
 */
public class PercentAdapter extends BaseAdapter implements TwsSpinnerEditor.IEditorAdapter {
    public static final int MIN_PERCENT = 1;
    public static final int MAX_PERCENT = 100;

    private final LayoutInflater m_inflater;

    public PercentAdapter(Context context) {
        m_inflater = LayoutInflater.from(context);
    }

    @Override
    public Integer getValue(CharSequence text) {
        if (text == null) {
            return null;
        }
        // A percent sign and outer spaces are dropped, so " 25 % " parses as 25. A decimal such as
        // "25.5" fails Integer.valueOf and gives null.
        String t = text.toString().replace("%", "").trim();
        try {
            return Integer.valueOf(t);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @Override
    public String getText(int position) {
        return Integer.toString(getItem(position));
    }

    @Override
    public int indexOf(CharSequence text) {
        Integer value = getValue(text);
        // For example, "25%" gives 25 and position 24. Values 0 and 150 parse, but they give -1
        // because they are not list entries.
        return value != null && value >= MIN_PERCENT && value <= MAX_PERCENT ? value - MIN_PERCENT : -1;
    }

    @Override
    public void center(Object value) {
        // The list is fixed; the editor scrolls it to the current entry.
    }

    @Override
    public int getCount() {
        // This is 100 entries, one per position from 0 through 99.
        return MAX_PERCENT - MIN_PERCENT + 1;
    }

    @Override
    public Integer getItem(int position) {
        return MIN_PERCENT + position;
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
