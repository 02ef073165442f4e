package atws.shared.ui.table;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewParent;

import atws.shared.ui.component.IMeasureCacheInvalidate;

import com.connection.util.BaseUtils;

/**
 * Table cell text view which requests layout only when its text actually changes.
 */
public class AdjustableTableCellTextView extends AdjustableTextView {
    private boolean m_forceUpdateText = false;

    public AdjustableTableCellTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AdjustableTableCellTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdjustableTableCellTextView(Context context) {
        super(context);
    }

    @Override
    public void pips(int value) {
        // super.pips() calls setText with the unchanged text. This flag makes that call still
        // request a layout.
        m_forceUpdateText = true;
        super.pips(value);
    }

    /**
     * Calls requestLayout() and invalidates the parent's measure cache ONLY if the text changed
     * since the previous setText() call, or if the pips were updated.
     */
    @Override
    public void setText(CharSequence text, BufferType type) {
        if (m_countStat) {
            m_stat.m_textStat2.enter();
        }
        CharSequence textBefore = getText();
        super.setText(text, type);
        // The new text is privacy-formatted before the comparison, matching the formatting that
        // super.setText applied to the stored text.
        if (!BaseUtils.equals(getPrivacyModeFormattedText(text), textBefore) || m_forceUpdateText) {
            ViewParent parent = getParent();
            requestLayout();
            if (parent instanceof IMeasureCacheInvalidate) {
                ((IMeasureCacheInvalidate) parent).invalidateMeasureCache();
            }
            // Cleared on every path where it was set, so one pips change forces exactly one
            // layout.
            m_forceUpdateText = false;
        }
        if (m_countStat) {
            m_stat.m_textStat2.exit();
        }
    }
}
