package atws.shared.ui.table;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.widget.TextView;

import atws.shared.util.BaseUIUtil;

import com.connection.util.BaseUtils;

import contract.Tick;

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

    /** Tick of a ticker direction: above zero UP, below zero DOWN, zero NONE. */
    public static Tick tick(int tickerDirection) {
        return tickerDirection > 0 ? Tick.UP : tickerDirection < 0 ? Tick.DOWN : Tick.NONE;
    }

    /**
     * Shows the tick dot of the ticker direction on a fixed column text view (none for direction
     * 0); other text views draw no decorations.
     */
    public static void prepareTickDecorationIfNeeded(TextView textView, int tickerDirection) {
        if (textView instanceof FixedColumnTextView) {
            ((FixedColumnTextView) textView).tick(tick(tickerDirection));
        }
    }

    /**
     * Shows the frozen-data diamond on a fixed column text view when the market data show mode is
     * the frozen one (BaseUIUtil.MKT_DATA_MODE_FROZEN), and removes it otherwise.
     */
    public static void prepareFrozenDecorationIfNeeded(TextView textView, int mktDataShowMode) {
        if (textView instanceof FixedColumnTextView) {
            ((FixedColumnTextView) textView).frozenDecoration(mktDataShowMode == BaseUIUtil.MKT_DATA_MODE_FROZEN);
        }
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
        int gravity = view.getGravity() & android.view.Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK;
        boolean alignedEnd = gravity == android.view.Gravity.END
                || gravity == (rtl ? android.view.Gravity.LEFT : android.view.Gravity.RIGHT);
        if (!rtl) {
            textStart = alignedEnd ? width - view.getPaddingRight() - textWidth : view.getPaddingLeft() + size + offset * 2;
            return textStart - offset - size / 2f;
        }
        textStart = alignedEnd ? view.getPaddingLeft() + textWidth : width - view.getPaddingRight() - size - offset * 2;
        return textStart + offset + size / 2f;
    }
}
