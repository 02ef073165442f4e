package atws.shared.chart;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;

/**
 * Price time series of one contract (time, price points in arrival order) and its painting as a
 * line chart bitmap with the high and low price labelled.
 */
public class PriceSeries {

    /** Oldest points are dropped beyond this many. */
    public static final int MAX_POINTS = 500;

    private final List<Long> m_times = new ArrayList<>();
    private final List<Double> m_prices = new ArrayList<>();

    public synchronized int size() {
        return m_prices.size();
    }

    public synchronized void clear() {
        m_times.clear();
        m_prices.clear();
    }

    /** Adds a point; a price equal to the last one only moves the last point's time. */
    public synchronized void add(long timeMillis, double price) {
        int n = m_prices.size();
        if (n > 0 && m_prices.get(n - 1) == price) {
            m_times.set(n - 1, timeMillis);
            return;
        }
        m_times.add(timeMillis);
        m_prices.add(price);
        if (m_prices.size() > MAX_POINTS) {
            m_times.remove(0);
            m_prices.remove(0);
        }
    }

    /** Drops the points older than the given time. */
    public synchronized void dropBefore(long timeMillis) {
        while (!m_times.isEmpty() && m_times.get(0) < timeMillis) {
            m_times.remove(0);
            m_prices.remove(0);
        }
    }

    /**
     * Paints the series as a line over time into a new bitmap: the line spans the width from the
     * first to the last point's time; the high and low prices are written at the top and bottom,
     * with the given number of decimals (null: as many as the price has).
     */
    public synchronized Bitmap paint(int width, int height, float textSize, Integer decimals) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        int n = m_prices.size();
        if (n == 0) {
            return bitmap;
        }
        double min = Double.MAX_VALUE;
        double max = -Double.MAX_VALUE;
        for (Double p : m_prices) {
            min = Math.min(min, p);
            max = Math.max(max, p);
        }
        long t0 = m_times.get(0);
        long t1 = m_times.get(n - 1);

        Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
        text.setColor(Color.GRAY);
        text.setTextSize(textSize);
        float top = textSize * 1.5f;
        float bottom = height - textSize * 1.5f;
        canvas.drawText(format(max, decimals), 0, textSize, text);
        canvas.drawText(format(min, decimals), 0, height - textSize * 0.3f, text);

        Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
        line.setStyle(Paint.Style.STROKE);
        line.setStrokeWidth(Math.max(1f, textSize / 6));
        line.setColor(n > 1 && m_prices.get(n - 1) < m_prices.get(0) ? Color.rgb(0xD3, 0x2F, 0x2F) : Color.rgb(0x2E, 0x7D, 0x32));

        Path path = new Path();
        for (int i = 0; i < n; i++) {
            float x = t1 == t0 ? (n == 1 ? width / 2f : width * i / (float) (n - 1)) : (float) ((m_times.get(i) - t0) * (double) width / (t1 - t0));
            float y = max == min ? (top + bottom) / 2 : (float) (bottom - (m_prices.get(i) - min) * (bottom - top) / (max - min));
            if (i == 0) {
                path.moveTo(x, y);
                if (n == 1) {
                    path.lineTo(x + 1, y);
                }
            } else {
                path.lineTo(x, y);
            }
        }
        canvas.drawPath(path, line);
        return bitmap;
    }

    private static String format(double price, Integer decimals) {
        java.math.BigDecimal value = java.math.BigDecimal.valueOf(price);
        return decimals != null ? value.setScale(decimals, java.math.RoundingMode.HALF_UP).toPlainString() : value.stripTrailingZeros().toPlainString();
    }
}
