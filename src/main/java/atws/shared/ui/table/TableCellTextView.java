package atws.shared.ui.table;

import android.content.Context;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import atws.shared.ui.component.IMeasureCacheInvalidate;
import atws.shared.ui.component.PerformanceStatMgr;
import atws.shared.ui.component.UiTextStatDataNano;

/**
 * Text view of a table cell. Setting the same plain text again does not make it measure again: a
 * measure pass with the same specs and text reuses the last size. Any other layout request
 * (text size, padding, drawables...) measures anew. A size change drops the measure cache of a
 * parent that keeps one (IMeasureCacheInvalidate). Measure passes are counted in the static
 * statistics (see PerformanceStatMgr).
 */
public class TableCellTextView extends TextView {
    public static final UiTextStatDataNano.Stat s_measureStat = new UiTextStatDataNano.Stat("");
    public static long s_measureSkipped;

    private boolean m_inSetText;
    private boolean m_layoutRequested = true;
    private int m_lastWidthSpec;
    private int m_lastHeightSpec;
    private int m_lastWidth;
    private int m_lastHeight;
    private CharSequence m_measuredText;

    public TableCellTextView(Context context) {
        super(context);
    }

    public TableCellTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TableCellTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public static void resetStat() {
        s_measureStat.reset();
        s_measureSkipped = 0;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        CharSequence before = getText();
        m_inSetText = true;
        try {
            super.setText(text, type);
        } finally {
            m_inSetText = false;
        }
        if (!TextUtils.equals(before, getText()) || getText() instanceof Spanned) {
            invalidateParentMeasureCache();
        }
    }

    private void invalidateParentMeasureCache() {
        if (getParent() instanceof IMeasureCacheInvalidate) {
            ((IMeasureCacheInvalidate) getParent()).invalidateMeasureCache();
        }
    }

    @Override
    public void requestLayout() {
        // The text's own relayout is judged in onMeasure by comparing the text.
        if (!m_inSetText) {
            m_layoutRequested = true;
            invalidateParentMeasureCache();
        }
        super.requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        CharSequence text = getText();
        if (!m_layoutRequested && widthMeasureSpec == m_lastWidthSpec && heightMeasureSpec == m_lastHeightSpec
                && !(text instanceof Spanned) && !(m_measuredText instanceof Spanned) && TextUtils.equals(text, m_measuredText)) {
            s_measureSkipped++;
            setMeasuredDimension(m_lastWidth, m_lastHeight);
            return;
        }
        boolean count = PerformanceStatMgr.s_countStat;
        if (count) {
            s_measureStat.enter();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (count) {
            s_measureStat.exit();
        }
        m_layoutRequested = false;
        m_lastWidthSpec = widthMeasureSpec;
        m_lastHeightSpec = heightMeasureSpec;
        m_lastWidth = getMeasuredWidthAndState();
        m_lastHeight = getMeasuredHeightAndState();
        m_measuredText = text == null ? null : text.toString();
    }
}
