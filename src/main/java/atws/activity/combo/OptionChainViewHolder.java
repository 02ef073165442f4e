package atws.activity.combo;

import amc.table.BaseTableRow;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import atws.app.R;
import atws.shared.activity.combo.IColorProvider;
import atws.shared.activity.combo.OptionChainRow;
import atws.shared.ui.component.UiTextStatDataNano;
import atws.shared.ui.table.ViewHolder;
import atws.shared.util.BaseUIUtil;

/**
 * Holder of an option chain cell of the call (isCall) or put side: a primary text over an optional
 * secondary text. Subclasses fill them in updateContent. A click selects the row's leg to buy.
 */
public abstract class OptionChainViewHolder extends ViewHolder {
    public static final UiTextStatDataNano.Stat s_createStat = new UiTextStatDataNano.Stat("");
    public static final UiTextStatDataNano.Stat s_updateStat = new UiTextStatDataNano.Stat("");

    public final boolean m_isCall;
    public final IColorProvider m_clrProvider;
    public final TextView m_primaryText;
    public final TextView m_secondaryText;
    public final int m_buyColor;
    public final int m_sellColor;
    public final int m_secondaryDefColor;

    public OptionChainViewHolder(View view, boolean isCall, IColorProvider clrProvider) {
        this(view, isCall, clrProvider, true);
    }

    /**
     * @param hasSecondaryText false for cells with only the primary text (m_secondaryText is null)
     */
    public OptionChainViewHolder(View view, boolean isCall, IColorProvider clrProvider, boolean hasSecondaryText) {
        super(view);
        s_createStat.enter();
        m_isCall = isCall;
        m_clrProvider = clrProvider;
        m_primaryText = view.findViewById(R.id.oc_primary_text);
        m_secondaryText = hasSecondaryText ? view.findViewById(R.id.oc_secondary_text) : null;
        m_buyColor = clrProvider.provideColor(R.attr.buy_blue_100);
        m_sellColor = clrProvider.provideColor(R.attr.common_red_100);
        m_secondaryDefColor = BaseUIUtil.getColorFromTheme(view, R.attr.secondary_text);
        s_createStat.exit();
    }

    @Override
    public void update(BaseTableRow row) {
        s_updateStat.enter();
        updateContent((OptionChainRow) row, defaultFgColor(), m_secondaryDefColor);
        s_updateStat.exit();
    }

    /**
     * Shows the row's values of this holder's side.
     *
     * @param defColor default colour of the primary text, sndDefColor of the secondary one
     */
    public abstract void updateContent(OptionChainRow row, int defColor, int sndDefColor);

    /**
     * Click on the cell at pos of a list whose adapter is an OptionChainSubTableAdapter: selects
     * (or deselects) the leg to buy; isCtrl adds to the current selection.
     */
    public void handleClick(ListView parentList, int pos, boolean isCtrl) {
        OptionChainTableAdapter.OptionChainSubTableAdapter subTableAdapter = (OptionChainTableAdapter.OptionChainSubTableAdapter) parentList.getAdapter();
        subTableAdapter.getParentAdapter().onClick(pos, isCtrl, false);
    }

    /**
     * Shortens a size for the narrow cell: 12,345 becomes 12.3K, 1,234,567 becomes 1.23M. Empty
     * for null; text that is not a number is kept.
     */
    public static String reformat(String size) {
        if (size == null) {
            return "";
        }
        double value;
        try {
            value = Double.parseDouble(size.replace(",", "").trim());
        } catch (NumberFormatException e) {
            return size;
        }
        if (Math.abs(value) >= 1000000) {
            return trim(String.format(java.util.Locale.US, "%.2f", value / 1000000)) + "M";
        }
        if (Math.abs(value) >= 10000) {
            return trim(String.format(java.util.Locale.US, "%.1f", value / 1000)) + "K";
        }
        return size;
    }

    private static String trim(String number) {
        return number.contains(".") ? number.replaceAll("\\.?0+$", "") : number;
    }
}
