package atws.shared.chart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import atws.shared.activity.orders.OrderUtils;
import atws.shared.ui.table.BaseFixedColumnTableRowAdapter;

import control.PriceRule;

import orders.OrderRulesResponse;

/**
 * The app's price chart view: paints the chart bitmap of its ChartPaintData scaled to the view, or
 * the data's status text when there is no bitmap.
 */
public class ChartView extends View {

    /** Where the chart is shown; decides the chart's setup (periods, order lines, axis labels). */
    public enum Mode {
        contractDetails, contractDetails4, chartTrader, priceSelect, converter, exitStrategy, postTradeExperience, impactApp, tradingView
    }

    /** Time spent in onDraw, for the performance log. */
    public static final BaseFixedColumnTableRowAdapter.CallStat s_drawStat = new BaseFixedColumnTableRowAdapter.CallStat();

    private static final long SNAPSHOT_FADE_IN_MS = 300;

    private final Paint m_bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint m_textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect m_dest = new Rect();
    private ChartPaintData m_data;
    private boolean m_recycleBitmap = true;
    private volatile OrderRulesResponse m_orderRules;

    public ChartView(Context context) {
        this(context, null);
    }

    public ChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        m_textPaint.setColor(Color.GRAY);
        m_textPaint.setTextAlign(Paint.Align.CENTER);
        m_textPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public static void resetStat() {
        s_drawStat.reset();
    }

    /**
     * @param recycle true (default) to recycle the bitmap of the replaced paint data; false when the
     *                data's owner recycles its bitmaps itself.
     */
    public void recycleBitmap(boolean recycle) {
        m_recycleBitmap = recycle;
    }

    /** Size in px of the text the view paints (status text). */
    public void chartFontSize(float size) {
        m_textPaint.setTextSize(size);
        invalidate();
    }

    public ChartPaintData chartPaintData() {
        return m_data;
    }

    public void setChartPaintData(ChartPaintData data) {
        ChartPaintData old = m_data;
        m_data = data;
        if (m_recycleBitmap && old != null && old.getBitmap() != null && (data == null || old.getBitmap() != data.getBitmap())) {
            old.getBitmap().recycle();
        }
        invalidate();
    }

    /** Shows the data and fades the view in, so a snapshot appears smoothly. */
    public void startSnapshotAnimation(ChartPaintData data) {
        if (data != m_data) {
            setChartPaintData(data);
        }
        animate().cancel();
        setAlpha(0f);
        animate().alpha(1f).setDuration(SNAPSHOT_FADE_IN_MS).start();
    }

    /** The contract's order rules: a price picked on the chart is put on their price grid. */
    public void orderRules(OrderRulesResponse rules) {
        m_orderRules = rules;
    }

    /**
     * The price at row y of the view (the painted chart scaled to the view), rounded to the contract's price increment
     * as the order entry's price wheel steps, once its rules are known; null when not known.
     */
    public Double priceAt(float y) {
        ChartPaintData data = m_data;
        if (data == null || !data.canPaint() || data.plotMetrics() == null || getHeight() <= 0) {
            return null;
        }
        float bitmapY = (y - getPaddingTop()) * data.getBitmap().getHeight() / (float) Math.max(1, getHeight() - getPaddingTop() - getPaddingBottom());
        double price = chart.TickData.price(data.plotMetrics().value(bitmapY));
        OrderRulesResponse rules = m_orderRules;
        PriceRule rule = rules != null ? rules.getPriceRule() : null;
        if (rule == null) {
            return price;
        }
        double increment = OrderUtils.getPriceIncrement(price, rules);
        return rule.getPrice(Math.round(price / increment) * increment).valueDouble();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        long start = System.nanoTime();
        super.onDraw(canvas);
        ChartPaintData data = m_data;
        if (data != null) {
            if (data.canPaint()) {
                m_dest.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
                canvas.drawBitmap(data.getBitmap(), null, m_dest, m_bitmapPaint);
            } else if (data.errorText() != null) {
                float y = getHeight() / 2f - (m_textPaint.descent() + m_textPaint.ascent()) / 2;
                canvas.drawText(data.errorText(), getWidth() / 2f, y, m_textPaint);
            }
        }
        s_drawStat.add(System.nanoTime() - start);
    }
}
