/*
 * View holder for rows that show a symbol, extra info and a description. The primary and secondary
 * text colors are read from the theme once, when the holder is built. The description view is
 * found anywhere in the row, and when it exists it gets fixed-field sizing from a default width of
 * 95 unless the caller passes another. getDescColor picks between the two colors for a given
 * description.
 */
package atws.shared.ui.table;

import amc.table.BaseQuotesTableRow;

import android.view.View;
import android.widget.TextView;

import atws.shared.R;
import atws.shared.util.BaseUIUtil;

public abstract class BaseContractDetailsViewHolder extends BaseSymbolAddInfoViewHolder {
    public final int m_primaryColor;
    public final int m_secondaryColor;
    public final TextView m_description;

    public BaseContractDetailsViewHolder(View rowView) {
        this(rowView, R.id.SYMBOL, R.id.ADD_INFO, R.id.DESCRIPTION, 95);
    }

    public BaseContractDetailsViewHolder(View rowView, int defaultWidth) {
        this(rowView, R.id.SYMBOL, R.id.ADD_INFO, R.id.DESCRIPTION, defaultWidth);
    }

    public BaseContractDetailsViewHolder(View rowView, int symbolViewId, int addInfoId, int descriptionViewId, int defaultWidth) {
        super(rowView, symbolViewId, addInfoId);
        // Searched deep in the row hierarchy, and may be null when the layout lacks the view, so
        // every use of it must check for null.
        m_description = (TextView) BaseUIUtil.findDeepView(rowView, descriptionViewId);
        m_primaryColor = BaseUIUtil.getColorFromTheme(rowView, R.attr.primary_text);
        m_secondaryColor = BaseUIUtil.getColorFromTheme(rowView, R.attr.secondary_text);

        if (m_description != null) {
            // The description's current text size is passed along with the default width when
            // fixing the field's size.
            FixedColumnTextViewHolder.setFixedFieldParams(rowView, defaultWidth, m_description.getTextSize(), m_description);
        }
    }

    /**
     * Description should be rendered by primary color or by secondary color depending on the value
     */
    public int getDescColor(final String desc) {
        // Descriptions that requiredCompany accepts get the secondary color; all others, including
        // ones it rejects, get the primary color.
        return BaseQuotesTableRow.requiredCompany(desc) ? m_secondaryColor : m_primaryColor;
    }

    public TextView description() {
        return m_description;
    }

    public int primaryColor() {
        return m_primaryColor;
    }
}
