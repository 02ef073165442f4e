package atws.shared.ui.table;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Gravity;
import android.widget.TextView;

import atws.shared.ui.BaseDrawable;

/**
 * Background of a market data cell that fills only the area behind the text (its real width plus
 * the horizontal padding) instead of the whole cell, placed by the text view's horizontal gravity.
 */
public class MktDataColumnDrawable extends BaseDrawable {

    /**
     * Text view able to tell the width of the text it currently draws.
     */
    public interface IRealWidthTextView {
        /** @return width in pixels of the text as drawn */
        float textWidth();

        /** @return the text view whose bounds and padding place the background */
        TextView getTextViewForBg();
    }

    private final IRealWidthTextView m_textView;
    private int m_background = Color.TRANSPARENT;

    public MktDataColumnDrawable(IRealWidthTextView textView) {
        m_textView = textView;
    }

    /**
     * Sets the background colour and repaints; a transparent colour paints nothing.
     */
    public void background(int color) {
        if (m_background != color) {
            m_background = color;
            invalidateSelf();
        }
    }

    public int background() {
        return m_background;
    }

    @Override
    public void draw(Canvas canvas) {
        if (Color.alpha(m_background) == 0) {
            return;
        }
        Rect bounds = getBounds();
        TextView tv = m_textView.getTextViewForBg();
        int width = bounds.width();
        int bgWidth = width;
        int left = bounds.left;
        if (tv != null) {
            bgWidth = Math.min(width, (int) Math.ceil(m_textView.textWidth()) + tv.getPaddingLeft() + tv.getPaddingRight());
            int gravity = Gravity.getAbsoluteGravity(tv.getGravity(), tv.getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
            if (gravity == Gravity.RIGHT) {
                left = bounds.right - bgWidth;
            } else if (gravity == Gravity.CENTER_HORIZONTAL) {
                left = bounds.left + (width - bgWidth) / 2;
            }
        }
        PAINT.setColor(m_background);
        canvas.drawRect(left, bounds.top, left + bgWidth, bounds.bottom, PAINT);
    }
}
