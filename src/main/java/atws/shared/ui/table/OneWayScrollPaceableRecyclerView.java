package atws.shared.ui.table;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView of table rows which scrolls in one direction at a time: a gesture that starts
 * vertical stays vertical and a horizontal one (scrolling the columns) stays horizontal. Reports
 * row clicks to a row click listener.
 */
public class OneWayScrollPaceableRecyclerView extends RecyclerView {

    public boolean m_allowHorizontalScroll = true;
    public BaseFixedColumnTableRowAdapter.RowClickListener m_rowClickListener;
    public final GestureDetector m_gestureDetector;
    public float m_downX;
    public float m_downY;
    /** 0 undecided, 1 vertical, 2 horizontal */
    public int m_direction;
    /** Movement (px) after which the gesture's direction is decided, as the list's own drag start. */
    public final int m_touchSlop;

    public OneWayScrollPaceableRecyclerView(Context context) {
        this(context, null);
    }

    public OneWayScrollPaceableRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OneWayScrollPaceableRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        m_touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        m_gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                BaseFixedColumnTableRowAdapter.RowClickListener listener = m_rowClickListener;
                View child = findChildViewUnder(e.getX(), e.getY());
                if (listener != null && child != null) {
                    int index = getChildAdapterPosition(child);
                    if (index != NO_POSITION) {
                        listener.onRowClick(index, getAdapter());
                        return true;
                    }
                }
                return false;
            }
        });
        // every touch event of the list reaches the tap detector once, whether a row or the list takes it
        addOnItemTouchListener(new SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                m_gestureDetector.onTouchEvent(e);
                return false;
            }
        });
    }

    public void allowHorizontalScroll(boolean allow) {
        m_allowHorizontalScroll = allow;
    }

    public boolean allowHorizontalScroll() {
        return m_allowHorizontalScroll;
    }

    public void setOnRowClickListener(BaseFixedColumnTableRowAdapter.RowClickListener listener) {
        m_rowClickListener = listener;
    }

    /** Scrolls so the row is the first visible one. */
    public void scrollToRow(int index) {
        LayoutManager lm = getLayoutManager();
        if (lm instanceof LinearLayoutManager) {
            ((LinearLayoutManager) lm).scrollToPositionWithOffset(index, 0);
        } else {
            scrollToPosition(index);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        trackDirection(e);
        MotionEvent locked = lockAxis(e);
        boolean result = super.onInterceptTouchEvent(locked);
        locked.recycle();
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        trackDirection(e);
        MotionEvent locked = lockAxis(e);
        boolean result = super.onTouchEvent(locked);
        locked.recycle();
        return result;
    }

    /** Copy of the event with movement on the locked (or disallowed) axis held at the down position. */
    private MotionEvent lockAxis(MotionEvent e) {
        MotionEvent locked = MotionEvent.obtain(e);
        float dx = (m_direction == 1 || !m_allowHorizontalScroll) ? m_downX - e.getX() : 0;
        float dy = m_direction == 2 ? m_downY - e.getY() : 0;
        locked.offsetLocation(dx, dy);
        return locked;
    }

    public void trackDirection(MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                m_downX = e.getX();
                m_downY = e.getY();
                m_direction = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (m_direction == 0) {
                    float dx = Math.abs(e.getX() - m_downX);
                    float dy = Math.abs(e.getY() - m_downY);
                    if (dx > m_touchSlop || dy > m_touchSlop) {
                        m_direction = dy >= dx ? 1 : 2;
                    }
                }
                break;
            default:
                break;
        }
    }

    /** Horizontal scrolling only for horizontal gestures (when allowed), vertical for vertical ones. */
    @Override
    public boolean canScrollHorizontally(int direction) {
        return m_allowHorizontalScroll && m_direction != 1 && super.canScrollHorizontally(direction);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return m_direction != 2 && super.canScrollVertically(direction);
    }
}
