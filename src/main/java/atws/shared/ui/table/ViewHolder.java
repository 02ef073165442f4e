package atws.shared.ui.table;

import amc.table.BaseTableRow;

import android.content.Context;
import android.view.View;

import atws.shared.R;
import atws.shared.i18n.L;
import atws.shared.util.BaseUIUtil;

/**
 * Base abstract view holder with simple update(BaseTableRow row) method.
 */
public abstract class ViewHolder {

    /**
     * Resolved once when the class loads, and shared by every holder unless defaultBgColor is
     * overridden.
     */
    public static final int DEFAULT_BG = L.getColor(R.color.transparent_black);
    public final int m_defaultFgColor;
    public final Context m_context;

    /**
     * view may be null. Then the foreground colour comes from a fixed resource and context()
     * returns null.
     */
    public ViewHolder(View view) {
        if (view != null) {
            m_defaultFgColor = BaseUIUtil.getColorFromTheme(view, R.attr.primary_text);
            m_context = view.getContext();
        } else {
            m_defaultFgColor = L.getColor(R.color.new_darker_text);
            m_context = null;
        }
    }

    /**
     * The default ignores recordColumn. Subclasses that need the column override this method.
     */
    public void update(int recordColumn, BaseTableRow row) {
        update(row);
    }

    public Context context() {return m_context;}

    /**
     * Add click handling to subviews of the holder view.
     */
    public void columnClickListener(View.OnClickListener listener) {
    }

    public int defaultBgColor() {
        return DEFAULT_BG;
    }

    public int defaultFgColor() {return m_defaultFgColor;}

    /**
     * @return view used to measure the required width, or null if not used
     */
    public View getScreenWidthView(View otherView, int recordColumn) {
        return null;
    }

    // updates the ui with the record
    public abstract void update(BaseTableRow row);

    /**
     * @return view used to measure the required width, or null if not used
     */
    public View getScreenWidthView(View otherView, BaseTableRow row) {
        return null;
    }

    /**
     * @return row header view. View which is on top of the row
     */
    public View getRowHeader(View view, BaseTableRow row) {
        return null;
    }
}
