/*
 * Draws a pie row's allocations as a filled pie inside a square fitted to the view's padded area.
 * pieRow stores the data, and onDraw sums the non-negative fractions and gives each allocation its
 * share of 360 degrees, so the fractions need not add up to one.
 */
package atws.shared.activity.partitions;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** Pie chart of a pie row: one slice per allocation, sized by its fraction, clockwise from the top. */
public class PieView extends View {
    private final Paint m_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF m_oval = new RectF();
    private PieRow m_pieRow;

    public PieView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void pieRow(PieRow pieRow) {
        m_pieRow = pieRow;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (m_pieRow == null || m_pieRow.allocations() == null) {
            return;
        }
        // Negative fractions count as zero; when nothing positive remains, drawing stops here,
        // which also keeps the sweep division below from dividing by zero.
        double total = 0;
        for (Allocation a : m_pieRow.allocations()) {
            total += Math.max(0, a.fraction());
        }
        if (total <= 0) {
            return;
        }
        // The side is the smaller padded dimension, so the pie stays round and sits at the
        // top-left of the padded area.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        m_oval.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + size, getPaddingTop() + size);
        // Canvas angle -90 is twelve o'clock and positive sweeps go clockwise; fractions 0.5,
        // 0.25, 0.25 give sweeps of 180, 90 and 90 starting at -90.
        float start = -90;
        for (Allocation a : m_pieRow.allocations()) {
            float sweep = (float) (360 * Math.max(0, a.fraction()) / total);
            m_paint.setColor(a.color());
            canvas.drawArc(m_oval, start, sweep, true, m_paint);
            start += sweep;
        }
    }
}
