package atws.shared.ui.table;

import android.view.View;
import android.widget.TextView;

import atws.shared.R;
import atws.shared.util.BaseUIUtil;

/**
 * View holder of a symbol cell: the symbol text and, beside it, an additional info text (e.g.
 * the exchange). Either view may be missing from the cell layout; then its setters do nothing.
 */
public abstract class BaseSymbolAddInfoViewHolder extends ViewHolder {
    public final TextView m_symbol;
    public final TextView m_addInfo;

    public BaseSymbolAddInfoViewHolder(View view) {
        this(view, R.id.SYMBOL, R.id.ADD_INFO);
    }

    public BaseSymbolAddInfoViewHolder(View view, int symbolViewId, int addInfoViewId) {
        super(view);
        m_symbol = view != null ? (TextView) BaseUIUtil.findDeepView(view, symbolViewId) : null;
        m_addInfo = view != null ? (TextView) BaseUIUtil.findDeepView(view, addInfoViewId) : null;
    }

    public TextView symbol() {
        return m_symbol;
    }

    public TextView addInfo() {
        return m_addInfo;
    }

    public void setSymbolText(CharSequence text) {
        if (m_symbol != null) {
            m_symbol.setText(text);
        }
    }

    public void setSymbolTextColor(int color) {
        if (m_symbol != null) {
            m_symbol.setTextColor(color);
        }
    }

    public void addInfoText(CharSequence text) {
        if (m_addInfo != null) {
            m_addInfo.setText(text);
        }
    }

    /** @param visibility View.VISIBLE, INVISIBLE or GONE */
    public void setAddInfoVisibility(int visibility) {
        if (m_addInfo != null) {
            m_addInfo.setVisibility(visibility);
        }
    }
}
