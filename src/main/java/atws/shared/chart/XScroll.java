package atws.shared.chart;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import java.util.HashSet;
import java.util.Set;

/**
 * Horizontal scroll that a child can hold still (e.g. while a chart is dragged sideways): it does
 * not scroll while any child's stop request (by id) is in force.
 */
public class XScroll extends HorizontalScrollView {

    private final Set<Long> m_stops = new HashSet<>();

    public XScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void stopScroll(long id) {
        m_stops.add(id);
    }

    public void allowScroll(long id) {
        m_stops.remove(id);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return m_stops.isEmpty() && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return m_stops.isEmpty() && super.onTouchEvent(event);
    }
}
