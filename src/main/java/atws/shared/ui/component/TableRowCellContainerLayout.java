/*
 * Replays the stored measured size instead of running LinearLayout's measure pass whenever the
 * cache flag is set and the parent offers exactly the same width and height specs as last time.
 * Adding or removing a child, or a call to invalidateMeasureCache, clears the flag so the next
 * onMeasure runs the full pass and stores a fresh result. The timing stats and counters are
 * static, so every instance adds to the same totals until resetStat zeroes them.
 */
package atws.shared.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Horizontal container of a table row's cells that caches its measurement: a measure pass with
 * the specs of the last one reuses the last size until a cell calls invalidateMeasureCache (its
 * text or icons changed the cell's size). Measure passes are counted in the static statistics
 * (see PerformanceStatMgr).
 */
public class TableRowCellContainerLayout extends LinearLayout implements IMeasureCacheInvalidate {
    /**
     * Times every onMeasure call, cached ones included; the stat below times only the full
     * LinearLayout pass, so the difference shows what the cache saves.
     */
    public static final UiTextStatDataNano.Stat s_measureStat = new UiTextStatDataNano.Stat("");
    public static final UiTextStatDataNano.Stat s_superMeasureStat = new UiTextStatDataNano.Stat("");
    /** Measure passes whose result matched / differed from the size before. */
    public static long s_sameMeasuredDim;
    public static long s_diffMeasuredDim;
    /**
     * Counts passes answered from the cache; like the two counters above, it is incremented even
     * when s_countStat is off.
     */
    public static long s_measureSkipped;

    /**
     * Starts false, so the first measure pass always runs in full.
     */
    private boolean m_cacheValid;
    private int m_lastWidthSpec;
    private int m_lastHeightSpec;
    private int m_lastWidth;
    private int m_lastHeight;

    public TableRowCellContainerLayout(Context context) {
        super(context);
    }

    public TableRowCellContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TableRowCellContainerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public static void resetStat() {
        s_measureStat.reset();
        s_superMeasureStat.reset();
        s_sameMeasuredDim = 0;
        s_diffMeasuredDim = 0;
        s_measureSkipped = 0;
    }

    @Override
    public void invalidateMeasureCache() {
        m_cacheValid = false;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        m_cacheValid = false;
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        m_cacheValid = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        boolean count = PerformanceStatMgr.s_countStat;
        if (count) {
            s_measureStat.enter();
        }
        // A spec packs mode and size together, so AT_MOST 500 and EXACTLY 500 count as different
        // specs and force a full pass.
        if (m_cacheValid && widthMeasureSpec == m_lastWidthSpec && heightMeasureSpec == m_lastHeightSpec) {
            s_measureSkipped++;
            // The stored values come from the AndAndState getters, so flags such as
            // MEASURED_STATE_TOO_SMALL are replayed too.
            setMeasuredDimension(m_lastWidth, m_lastHeight);
            if (count) {
                s_measureStat.exit();
            }
            return;
        }
        if (count) {
            s_superMeasureStat.enter();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (count) {
            s_superMeasureStat.exit();
        }
        int width = getMeasuredWidthAndState();
        int height = getMeasuredHeightAndState();
        // The first full pass compares against the initial 0 by 0, so it usually counts as a
        // difference.
        if (width == m_lastWidth && height == m_lastHeight) {
            s_sameMeasuredDim++;
        } else {
            s_diffMeasuredDim++;
        }
        m_lastWidthSpec = widthMeasureSpec;
        m_lastHeightSpec = heightMeasureSpec;
        m_lastWidth = width;
        m_lastHeight = height;
        // The exit calls in both branches keep enter and exit paired; a Stat holds only one enter
        // time.
        m_cacheValid = true;
        if (count) {
            s_measureStat.exit();
        }
    }
}
