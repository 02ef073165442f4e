package atws.shared.ui.table;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.widget.TextView;

import com.connection.util.BaseUtils;

/**
 * Prepares price cells (pips of cash prices) and draws the price decorations: the frozen-data
 * diamond and the tick dot drawn on the start side of the text.
 */
public class PriceRenderer {
    /** Width of the frozen (diamond) decoration, px. */
    public static final int DIAMOND_SYMBOL_WIDTH = dp(8);
    /** Radius of the tick decoration dot, px. */
    public static final int DOT_SYMBOL_RADIUS = dp(3);

    public static int dp(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Tells a cash-price text view how many trailing digits of the price are pips, so it renders
     * them emphasized. Other text views are left as they are.
     */
    public static void prepare(ICashPriceSupport cashPriceSupport, TextView textView, String text) {
        if (textView instanceof ICashPriceTextView) {
            int hint = cashPriceSupport == null ? 0 : cashPriceSupport.getPriceRenderingHint();
            ((ICashPriceTextView) textView).pips(pips(text, hint));
        }
    }

    /**
     * @param price formatted price
     * @param priceRenderingHint number of pip digits the price carries (0 for none)
     * @return number of trailing digits to render as pips; 0 when the text is not a number or is
     * too short to hold them
     */
    public static int pips(String price, int priceRenderingHint) {
        if (priceRenderingHint <= 0 || BaseUtils.isNull(price)) {
            return 0;
        }
        int digits = 0;
        for (int i = 0; i < price.length(); i++) {
            char c = price.charAt(i);
            if (Character.isDigit(c)) {
                digits++;
            } else if (c != '.' && c != ',' && c != '-' && c != '+') {
                return 0;
            }
        }
        return digits > priceRenderingHint ? priceRenderingHint : 0;
    }

    /** Draws a diamond of the given width left of (right in RTL) the text. */
    public static void renderDiamondOnStartSide(TextView view, Canvas canvas, int width, int offset) {
        float half = width / 2f;
        float cx = startSideCenter(view, width, offset);
        float cy = view.getHeight() / 2f;
        Path path = new Path();
        path.moveTo(cx, cy - half);
        path.lineTo(cx + half, cy);
        path.lineTo(cx, cy + half);
        path.lineTo(cx - half, cy);
        path.close();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(view.getCurrentTextColor());
        paint.setStyle(Paint.Style.FILL);
        canvas.drawPath(path, paint);
    }

    /** Draws the tick dot in the given colour on the start side of the text. */
    public static void renderTickOnStartSide(TextView view, Canvas canvas, int radius, int color, int offset) {
        float cx = startSideCenter(view, radius * 2, offset);
        float cy = view.getHeight() / 2f;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(cx, cy, radius, paint);
    }

    /** Centre x of a decoration of the given size placed before the text, after the padding. */
    public static float startSideCenter(TextView view, int size, int offset) {
        boolean rtl = view.getLayoutDirection() == android.view.View.LAYOUT_DIRECTION_RTL;
        float textWidth = view.getPaint().measureText(String.valueOf(view.getText()));
        int width = view.getWidth();
        float textStart;
        int gravity = view.getGravity() & android.view.Gravity.HORIZONTAL_GRAVITY_MASK;
        boolean alignedEnd = gravity == android.view.Gravity.RIGHT || gravity == android.view.Gravity.END;
        if (!rtl) {
            textStart = alignedEnd ? width - view.getPaddingRight() - textWidth : view.getPaddingLeft() + size + offset * 2;
            return textStart - offset - size / 2f;
        }
        textStart = alignedEnd ? view.getPaddingLeft() + textWidth : width - view.getPaddingRight() - size - offset * 2;
        return textStart + offset + size / 2f;
    }
}
