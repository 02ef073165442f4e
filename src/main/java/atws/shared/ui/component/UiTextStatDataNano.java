package atws.shared.ui.component;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * Per-view timing counters (in nanoseconds) for measure, setText, draw, layout and invalidate of a
 * text view. Collected only while s_countStat is on when the view is created: get returns null
 * otherwise, and views skip every hook. paintStat draws the counters over the view.
 */
public class UiTextStatDataNano {
    /** Turn on (together with PerformanceStatMgr.s_countStat) to count text view statistics. */
    public static boolean s_countStat = false;

    /**
     * Counts calls and the total time spent between enter and exit.
     */
    public static class Stat {
        private final String m_name;
        private long m_enterNano;
        private long m_totalNano;
        private int m_count;

        public Stat(String name) {
            m_name = name;
        }

        public void enter() {
            m_enterNano = System.nanoTime();
        }

        public void exit() {
            m_totalNano += System.nanoTime() - m_enterNano;
            m_count++;
        }

        public int count() {
            return m_count;
        }

        public long totalNano() {
            return m_totalNano;
        }

        public void reset() {
            m_totalNano = 0;
            m_count = 0;
        }

        /**
         * e.g. "m:12/3.4" - 12 calls, 3.4 ms in total.
         */
        public String log() {
            return m_name + ":" + m_count + "/" + String.format(java.util.Locale.US, "%.1f", m_totalNano / 1000000f);
        }
    }

    public final Stat m_measureStat = new Stat("m");
    public final Stat m_textStat = new Stat("t");
    /** setText of table cell views, counted around the whole override. */
    public final Stat m_textStat2 = new Stat("t2");
    public final Stat m_drawStat = new Stat("d");
    public final Stat m_layoutStat = new Stat("l");
    public final Stat m_invalidateStat = new Stat("i");
    private final Paint m_paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public UiTextStatDataNano(int color) {
        m_paint.setColor(color);
        m_paint.setTextSize(18);
    }

    /**
     * A new counter set drawn in the given colour, or null while statistics are off.
     */
    public static UiTextStatDataNano get(int color) {
        return s_countStat ? new UiTextStatDataNano(color) : null;
    }

    public void reset() {
        m_measureStat.reset();
        m_textStat.reset();
        m_textStat2.reset();
        m_drawStat.reset();
        m_layoutStat.reset();
        m_invalidateStat.reset();
    }

    public String log() {
        return m_measureStat.log() + " " + m_textStat.log() + " " + m_textStat2.log() + " " + m_drawStat.log() + " " + m_layoutStat.log() + " " + m_invalidateStat.log();
    }

    /**
     * Draws the counters in the view's top-left corner (the canvas is in view coordinates, with
     * scrolling applied). With reset the counters start again afterwards.
     */
    public void paintStat(Canvas canvas, View view, boolean reset) {
        float x = view.getScrollX() + 2;
        float y = view.getScrollY() - m_paint.ascent();
        canvas.drawText(log(), x, y, m_paint);
        if (reset) {
            reset();
        }
    }
}
