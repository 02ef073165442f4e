package atws.shared.ui.table;

import amc.table.BaseTableRow;

import android.view.View;
import android.widget.TextView;

import atws.shared.R;
import atws.shared.util.BaseUIUtil;

/**
 * Holder of a market data cell: the text comes from getText, the colour from the row's market
 * data show mode. Mode 2 (no permission for the data) shows "???".
 */
public abstract class BaseMktColumnViewHolder extends FixedColumnTextViewHolder {
    public static final int SHOW_MODE_NO_PERMISSION = 2;
    public static final int SHOW_MODE_NORMAL = 3;
    public static final String NO_PERMISSION_TEXT = "???";

    public final View view;
    public int m_position = -1;

    public BaseMktColumnViewHolder(View view, int textResId, int weight) {
        super(view, textResId, weight);
        this.view = view;
    }

    /** @return the row as ICashPriceSupport when it carries a price rendering hint, else null */
    public static ICashPriceSupport getCashPriceSupport(BaseTableRow row) {
        return row instanceof ICashPriceSupport ? (ICashPriceSupport) row : null;
    }

    /** Market data show mode of the row; rows without market data state show normally. */
    public int getMktDataShowMode(BaseTableRow row) {
        return SHOW_MODE_NORMAL;
    }

    /** Whether delayed data is shown as if it were live. */
    public boolean forceDelayedDisplay() {
        return false;
    }

    /** Whether a changed value is highlighted by the text colour. */
    public boolean highlightForegroundValue() {
        return true;
    }

    /** Whether a changed value is highlighted by the cell background. */
    public boolean highlightBackgroundValue() {
        return true;
    }

    /** Whether a halted row's value keeps the halted text colour instead of its normal colour. */
    public boolean preserveHaltedColor() {
        return false;
    }

    /**
     * Text colour for the given show mode: the default colour when the data is not permitted, the
     * halted colour for halted data when preserveHaltedColor, else the normal colour.
     */
    public int showModeFgColor(BaseTableRow row, int showMode) {
        if (showMode == SHOW_MODE_NO_PERMISSION) {
            return defaultFgColor();
        }
        if (showMode == BaseUIUtil.MKT_DATA_MODE_HALTED && preserveHaltedColor()) {
            return BaseUIUtil.getColorFromTheme(context(), R.attr.halted_fg);
        }
        return getFgColor(row);
    }

    public void setBackgroundColor(int color) {
        TextView tv = textView();
        if (tv != null) {
            tv.setBackgroundColor(color);
        }
    }

    @Override
    public void update(int position, BaseTableRow row) {
        m_position = position;
        update(row);
    }

    @Override
    public void update(BaseTableRow row) {
        update(row, getMktDataShowMode(row));
    }

    /**
     * Puts the row's text into the cell and colours it by the show mode.
     *
     * @param mode market data show mode of the row (getMktDataShowMode)
     */
    public void update(BaseTableRow row, int mode) {
        TextView tv = textView();
        if (tv == null) {
            return;
        }
        tv.setText(mode == SHOW_MODE_NO_PERMISSION ? NO_PERMISSION_TEXT : getText(row));
        tv.setTextColor(showModeFgColor(row, mode));
    }
}
