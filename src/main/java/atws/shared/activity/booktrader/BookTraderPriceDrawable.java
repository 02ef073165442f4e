/*
 * Paints a price cell. It fills the cell's bounds with a settable background color, then draws
 * left, bottom and right separator lines in a gray taken from the theme. The background stays at
 * its default int until background() sets it, and each draw recolors the shared PAINT object
 * twice.
 */
package atws.shared.activity.booktrader;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import atws.shared.R;
import atws.shared.ui.BaseDrawable;
import atws.shared.util.BaseUIUtil;

public class BookTraderPriceDrawable extends BaseDrawable {
    public int m_background;
    public int m_separator_color;

    public BookTraderPriceDrawable(Context c) {
        m_separator_color = BaseUIUtil.getColorFromTheme(c, R.attr.rules_gray);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect r = getBounds();
        final Paint paint = PAINT;
        paint.setColor(m_background);
        canvas.drawRect(r, paint);

        // Subtracting one keeps the bottom and right lines on the last pixel row and column inside
        // the bounds rather than just past them.
        int bottomDim = r.bottom - 1;
        int rightDim = r.right - 1;
        paint.setColor(m_separator_color);
        // left, bottom and right separator lines
        float[] pts = new float[]{
                0, 0, 0, bottomDim,
                0, bottomDim, rightDim, bottomDim,
                rightDim, r.bottom, rightDim, 0,
        };
        canvas.drawLines(pts, paint);
    }

    public void background(int background) {
        m_background = background;
    }
}
