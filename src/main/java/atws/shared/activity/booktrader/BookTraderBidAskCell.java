/*
 * Bid or ask size cell whose background stacks a BookTraderBidAskDrawable under the cell
 * background drawable. The drawable paints the colored halves and a rotated order type label. The
 * cell pads its start edge so the size text clears that label. Both setSizeInfo and textSize
 * recompute the padding, because it depends on the label text and on the font size.
 */
package atws.shared.activity.booktrader;

import amc.datamodel.booktrader.BookTraderBaseRow;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextPaint;
import android.util.AttributeSet;

import atws.shared.R;
import atws.shared.i18n.L;
import atws.shared.ui.table.FixedColumnTextView;

import com.connection.util.BaseUtils;

public class BookTraderBidAskCell extends FixedColumnTextView {

    private BookTraderBidAskDrawable m_drawable;
    private final int m_padding;

    public BookTraderBidAskCell(Context context) {
        super(context);
        m_padding = L.getDimensionPixels(R.dimen.book_trader_row_padding);
        init(context);
    }

    public BookTraderBidAskCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        m_padding = L.getDimensionPixels(R.dimen.book_trader_row_padding);
        init(context);
    }

    public BookTraderBidAskCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        m_padding = L.getDimensionPixels(R.dimen.book_trader_row_padding);
        init(context);
    }

    private void init(Context context) {
        // The drawable gets its own TextPaint copied from the cell's paint, so its color and size
        // changes do not affect the cell text.
        m_drawable = new BookTraderBidAskDrawable(new TextPaint(getPaint()), context);
        Drawable cellBg = L.getDrawable(R.drawable.booktrader_cell_bg);
        setBackgroundDrawable(new LayerDrawable(new Drawable[]{m_drawable, cellBg}));
    }

    public void textSize(float sizeParam) {
        super.textSize(sizeParam);
        // The label paint follows the cell size, but the drawable resets and refits it whenever
        // the bounds height or label text changes.
        m_drawable.addInfoPaint().setTextSize(sizeParam);
        updatePadding();
    }

    /**
     * Shows the size value and passes the size info to the background drawable.
     */
    public void setSizeInfo(BookTraderBaseRow.SizeInfo info) {
        // The drawable must receive the info before updatePadding, because the padding is computed
        // from it.
        setText(info.getValue());
        m_drawable.sizeInfo(info);
        updatePadding();
    }

    private void updatePadding() {
        // When an order type label is present, the start padding is half the text size rounded up
        // (size 15 gives 8); otherwise it is 0. The other sides use m_padding. Padding is reset
        // only when the start value changes.
        int paddingStart = m_drawable.sizeInfo() != null && !BaseUtils.isNull(m_drawable.sizeInfo().getOrderTypeString()) ? (int) Math.ceil(textSize() / 2) : 0;
        if (paddingStart != getPaddingStart()) {
            setPaddingRelative(paddingStart, m_padding, m_padding, m_padding);
        }
    }


}
