package atws.shared.ui.table;

import amc.table.BaseTableRow;

import android.view.View;
import android.widget.TextView;

/**
 * Holder of a cell which shows one text: getText gives the row's text, update puts it into the
 * text view with the foreground colour.
 */
public abstract class TextColumnViewHolder extends ViewHolder {
    public final TextView m_textView;

    /**
     * @param view row (or cell) view
     * @param textResId id of the text view; when the view itself is a TextView with another or no
     *                  such child it is used directly
     */
    public TextColumnViewHolder(View view, int textResId) {
        super(view);
        View tv = view == null ? null : view.findViewById(textResId);
        if (tv == null && view instanceof TextView) {
            tv = view;
        }
        m_textView = (TextView) tv;
    }

    public TextView textView() {
        return m_textView;
    }

    public float textSize() {
        return m_textView == null ? 0 : m_textView.getTextSize();
    }

    public abstract String getText(BaseTableRow row);

    /** Text the cell shows, possibly styled; by default the plain getText. */
    public CharSequence getFormattedText(BaseTableRow row) {
        return getText(row);
    }

    public int getFgColor(BaseTableRow row) {
        return defaultFgColor();
    }

    @Override
    public void update(BaseTableRow row) {
        if (m_textView == null) {
            return;
        }
        m_textView.setText(getFormattedText(row));
        m_textView.setTextColor(getFgColor(row));
    }
}
