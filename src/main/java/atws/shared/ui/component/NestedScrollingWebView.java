/*
 * Hands vertical drags on a web page to a nested-scrolling parent before and after the page
 * scrolls itself, and reports each change of vertical scroll position to an optional listener.
 * Every NestedScrollingChild call is delegated to the one helper made in the constructor.
 * onTouchEvent drives the helper in gesture order: ACTION_DOWN starts a vertical nested scroll,
 * each ACTION_MOVE pre-scrolls the parent, lets WebView handle the event, then offers the rest,
 * and ACTION_UP or ACTION_CANCEL stops it. The touch fields keep their state from one event of a
 * gesture to the next.
 */
package atws.shared.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.view.ViewCompat;

/**
 * WebView that takes part in nested scrolling (e.g. inside a CoordinatorLayout, so a collapsing
 * toolbar follows the page) and reports each vertical scroll of its content to a listener.
 */
public class NestedScrollingWebView extends WebView implements NestedScrollingChild {

    public interface OnVerticalScrollChangeListener {
        /**
         * @param vScroll change of the vertical scroll position; positive when scrolling down
         */
        void onVerticalScrollChange(int vScroll);
    }

    private final NestedScrollingChildHelper m_childHelper;
    /**
     * Reused on every move: the helper writes how far the view shifted in the window into
     * m_scrollOffset and what the parent took into m_scrollConsumed, with index 1 holding the
     * vertical part.
     */
    private final int[] m_scrollOffset = new int[2];
    private final int[] m_scrollConsumed = new int[2];
    /**
     * Last touch Y, corrected by the view's own shift so that the next delta measures only finger
     * movement.
     */
    private int m_lastY;
    /**
     * Total window shift during the current gesture; it is added to each copied event so WebView
     * sees steady coordinates.
     */
    private int m_nestedOffsetY;
    private OnVerticalScrollChangeListener m_verticalScrollListener;

    public NestedScrollingWebView(Context context) {
        this(context, null);
    }

    public NestedScrollingWebView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.webViewStyle);
    }

    public NestedScrollingWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        m_childHelper = new NestedScrollingChildHelper(this);
        setNestedScrollingEnabled(true);
    }

    public void setOnVerticalScrollChangeListener(OnVerticalScrollChangeListener listener) {
        m_verticalScrollListener = listener;
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Purely horizontal scrolls are not reported.
        if (m_verticalScrollListener != null && t != oldt) {
            m_verticalScrollListener.onVerticalScrollChange(t - oldt);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The copy takes the offsets, so the caller's event is left unchanged; it is recycled
        // before returning.
        MotionEvent event = MotionEvent.obtain(ev);
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            m_nestedOffsetY = 0;
        }
        int eventY = (int) ev.getY();
        event.offsetLocation(0, m_nestedOffsetY);
        boolean result;
        switch (action) {
            case MotionEvent.ACTION_MOVE: {
                // Positive when the finger moves up, which scrolls the page down; e.g. lastY 500
                // and eventY 480 give 20.
                int deltaY = m_lastY - eventY;
                // The parent scrolls first; the page gets what is left.
                if (dispatchNestedPreScroll(0, deltaY, m_scrollConsumed, m_scrollOffset)) {
                    deltaY -= m_scrollConsumed[1];
                    event.offsetLocation(0, -m_scrollOffset[1]);
                    m_nestedOffsetY += m_scrollOffset[1];
                }
                m_lastY = eventY - m_scrollOffset[1];
                int oldY = getScrollY();
                result = super.onTouchEvent(event);
                // Leftover is worked out from the measured page scroll; e.g. deltaY 20 with 12
                // consumed by the parent leaves 8, and a page scroll of 5 hands 3 back to the
                // parent as unconsumed.
                int scrolledY = getScrollY() - oldY;
                if (dispatchNestedScroll(0, scrolledY, 0, deltaY - scrolledY, m_scrollOffset)) {
                    event.offsetLocation(0, m_scrollOffset[1]);
                    m_nestedOffsetY += m_scrollOffset[1];
                    m_lastY -= m_scrollOffset[1];
                }
                break;
            }
            case MotionEvent.ACTION_DOWN:
                m_lastY = eventY;
                // Only the vertical axis takes part, matching the zero x values dispatched on
                // move.
                startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
                result = super.onTouchEvent(event);
                break;
            default:
                result = super.onTouchEvent(event);
                // Ends the nested scroll so the parent is released before the next gesture starts
                // a new one.
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    stopNestedScroll();
                }
        }
        event.recycle();
        return result;
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        // Called from View's constructor before the helper exists.
        if (m_childHelper != null) {
            m_childHelper.setNestedScrollingEnabled(enabled);
        }
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        // Reports false while the helper does not exist yet, as during construction.
        return m_childHelper != null && m_childHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean startNestedScroll(int axes) {
        // These delegates assume construction has finished, because m_childHelper is still null
        // before that.
        return m_childHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        m_childHelper.stopNestedScroll();
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return m_childHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return m_childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return m_childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return m_childHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return m_childHelper.dispatchNestedPreFling(velocityX, velocityY);
    }
}
