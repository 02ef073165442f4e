/*
 * Background for a bid/ask cell. It fills the left and right halves with colors from the row's
 * SizeInfo, draws a one-pixel separator along the bottom, and draws the order type string rotated
 * to read upward along the left edge. The label's size and position are cached and recomputed only
 * when the bounds height or the label text changes. sizeInfo must be set before the first draw,
 * because draw and getBgColor read it without a check.
 */
package atws.shared.activity.booktrader;

import amc.datamodel.booktrader.BookTraderBaseRow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;

import atws.shared.R;
import atws.shared.i18n.L;
import atws.shared.ui.BaseDrawable;
import atws.shared.util.BaseUIUtil;

import com.connection.util.BaseUtils;

public class BookTraderBidAskDrawable extends BaseDrawable {

    public TextPaint m_addInfoPaint;
    /**
     * Starting cache values that no real height matches, so the first labeled draw always
     * calculates.
     */
    public int m_cachedHeight = Integer.MAX_VALUE;
    public String m_cachedOrdTypeString = "";
    public int m_cachedAddInfoX;
    public float m_cachedAddInfoY;
    public static final float DEFAULT_ADD_INFO_SIZE = L.getDimension(R.dimen.dialog_text_size);
    public BookTraderBaseRow.SizeInfo m_sizeInfo;
    public int m_orderStatusColor;
    public Paint.FontMetrics m_fontMetrics = new Paint.FontMetrics();
    public int m_separatorColor;

    public BookTraderBidAskDrawable(TextPaint paint, Context ctx) {
        m_addInfoPaint = paint;
        m_orderStatusColor = L.getColor(R.color.primary_text_light);
        m_separatorColor = BaseUIUtil.getColorFromTheme(ctx, R.attr.rules_gray);
    }

    public void draw(Canvas canvas) {

        Rect bounds = getBounds();
        int xCenter = (int) bounds.exactCenterX();

        //draw colored bid/ask background
        m_addInfoPaint.setColor(getBgColor(0));
        // The same paint fills both halves and then draws the label, so its color is reset before
        // each use.
        canvas.drawRect(0, 0, xCenter, bounds.bottom, m_addInfoPaint);
        m_addInfoPaint.setColor(getBgColor(1));
        canvas.drawRect(xCenter, 0, bounds.right, bounds.bottom, m_addInfoPaint);

        //draw separator line
        PAINT.setColor(m_separatorColor);
        canvas.drawLine(0, bounds.bottom - 1, bounds.right, bounds.bottom - 1, PAINT);

        //draw order type
        String orderTypeString = m_sizeInfo.getOrderTypeString();
        if (BaseUtils.isNotNull(orderTypeString)) {

            int newHeight = bounds.height();
            if (m_cachedHeight != newHeight || !BaseUtils.equals(m_cachedOrdTypeString, orderTypeString)) {
                calculateAddInfoParameters(newHeight, orderTypeString);
            }
            m_addInfoPaint.setColor(m_orderStatusColor);
            canvas.save();
            // After rotating by -90 and translating by -height, a point (x, y) lands at y pixels
            // from the left and x pixels up from the bottom, so the text runs upward along the
            // left edge.
            canvas.rotate(-90);
            canvas.translate(-newHeight, 0);

            canvas.drawText(orderTypeString, m_cachedAddInfoX, m_cachedAddInfoY, m_addInfoPaint);
            canvas.restore();
        }
    }

    public final void calculateAddInfoParameters(int height, String orderTypeString) {

        m_cachedHeight = height;
        m_cachedOrdTypeString = orderTypeString;
        m_addInfoPaint.setTextSize(DEFAULT_ADD_INFO_SIZE);
        // Sizing restarts from the default each time, so a label can grow back after a longer one.
        // The text is then fit to 95% of the height.
        BaseUIUtil.adjustText(m_addInfoPaint, orderTypeString, (int) (height * 0.95));
        m_addInfoPaint.getFontMetrics(m_fontMetrics);

        // X centers the label along the height: height 100 and text width 60 give 20. Y is the
        // text size minus the descent, measured from the left edge.
        m_cachedAddInfoX = (int) ((height - m_addInfoPaint.measureText(orderTypeString)) / 2);
        m_cachedAddInfoY = m_addInfoPaint.getTextSize() - m_fontMetrics.descent;
    }

    /**
     * Index 0 (left half) uses color1, then color2, then the default background; index 1 (right
     * half) uses color2, then the default. -1 means unset, so with color1 unset and color2 red,
     * both halves are red.
     */
    public final int getBgColor(int rgbColorsIndex) {
        int brush1Color = m_sizeInfo.color1();
        int brush2Color = m_sizeInfo.color2();
        return rgbColorsIndex == 0 ? brush1Color != -1 ? brush1Color : brush2Color != -1 ? brush2Color : m_sizeInfo.defaultBg()
                : brush2Color != -1 ? brush2Color : m_sizeInfo.defaultBg();
    }

    public TextPaint addInfoPaint() {
        return m_addInfoPaint;
    }

    public BookTraderBaseRow.SizeInfo sizeInfo() {
        return m_sizeInfo;
    }

    public void sizeInfo(BookTraderBaseRow.SizeInfo sizeInfo) {
        m_sizeInfo = sizeInfo;
    }
}
