/*
 * A horizontal row layout that records the width measure spec of its latest measure pass, exposed
 * through IMeasurableLayout, and draws a one-pixel divider along its bottom edge. The divider is
 * on by default; needPaintDivider(false) turns it off and repaints only when the flag changes. The
 * divider paint is built on the first draw that needs it and is reused after that.
 */
package atws.shared.ui.table;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import atws.shared.R;
import atws.shared.util.BaseUIUtil;

/**
 * Row of a fixed column table: a horizontal layout whose cells (FixedColumnTextView) size
 * themselves by the row's measured width, and which paints a divider line at its bottom unless
 * told not to (section and header rows).
 */
public class FixedColumnRowLayout extends LinearLayout implements IMeasurableLayout {
    /**
     * Writes should go through needPaintDivider(boolean), because assigning the field directly
     * does not trigger a repaint.
     */
    public boolean m_needPaintDivider = true;
    /**
     * Zero until the first onMeasure.
     */
    public int m_lastWidthMeasureSpec;
    public Paint m_dividerPaint;

    public FixedColumnRowLayout(Context context) {
        super(context);
        init();
    }

    public FixedColumnRowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FixedColumnRowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // A LinearLayout is a ViewGroup, which skips onDraw by default, so without this the
        // divider would never be painted.
        setWillNotDraw(false);
    }

    public void needPaintDivider(boolean need) {
        if (m_needPaintDivider != need) {
            m_needPaintDivider = need;
            invalidate();
        }
    }

    public boolean needPaintDivider() {
        return m_needPaintDivider;
    }

    @Override
    public int lastWidthMeasureSpec() {
        return m_lastWidthMeasureSpec;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Stored before super.onMeasure so that children measured during this same pass already
        // see the new spec.
        m_lastWidthMeasureSpec = widthMeasureSpec;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (m_needPaintDivider) {
            if (m_dividerPaint == null) {
                m_dividerPaint = new Paint();
                // The mask keeps the colour's RGB and cuts alpha to at most 0x1F, so opaque black
                // 0xFF000000 becomes 0x1F000000, a faint tint. The colour is read once and cached
                // with the paint.
                m_dividerPaint.setColor(BaseUIUtil.getColorFromTheme(this, R.attr.primary_text) & 0x1FFFFFFF);
            }
            // Using height minus one keeps the line on the last pixel row inside the view; a line
            // at getHeight() would fall outside it.
            float y = getHeight() - 1;
            canvas.drawLine(0, y, getWidth(), y, m_dividerPaint);
        }
    }
}
