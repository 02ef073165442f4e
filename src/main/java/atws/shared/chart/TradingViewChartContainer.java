/*
 * Frame layout that watches touches headed for its children and, once a drag is mostly horizontal,
 * tells the nearest XScroll ancestor to stop scrolling so the horizontal gesture stays with the
 * child. onInterceptTouchEvent feeds each event to processNonInteractive but then returns the
 * FrameLayout default, so events are observed, not taken. Scrolling is allowed again on up or
 * cancel.
 */
package atws.shared.chart;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.FrameLayout;

public class TradingViewChartContainer extends FrameLayout {
    /**
     * Static, so it is shared by every instance and rewritten by each constructor.
     */
    public static int m_touchSlop;
    
    public TradingViewChartContainer(Context applicationcontext, AttributeSet attributeset) {
        super(applicationcontext, attributeset);
        m_touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public float m_touchX;
    public float m_touchY;
    public boolean m_scrollStopped;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionevent) {
        boolean result;
        // getHandler is null while the view is not attached to a window; then every event is
        // intercepted.
        if (getHandler() == null) {
            result = true;
        } else {
            processNonInteractive(motionevent);
            result = super.onInterceptTouchEvent(motionevent);
        }
        return result;
    }

    // On a mostly horizontal drag, stops the enclosing XScroll until the gesture ends
    public void processNonInteractive(MotionEvent motionevent) {
        int action = motionevent.getActionMasked();

        switch (action) {
            // ACTION_DOWN records the start point of the gesture.
            case 0:
                m_touchX = motionevent.getX();
                m_touchY = motionevent.getY();
                break;
            // ACTION_MOVE. Example: a move of 30 px right and 10 px down with a slop of 16 gives
            // dx 30 above dy 10 and above 16, so the scroll is stopped once.
            case 2:
                if (!m_scrollStopped) {
                    float newX = motionevent.getX();
                    float newY = motionevent.getY();
                    float dx = Math.abs(newX - m_touchX);
                    float dy = Math.abs(newY - m_touchY);
                    if (dx > dy && dx > m_touchSlop) {
                        stopScroll(1L, true);
                        m_scrollStopped = true;
                    }
                }
                break;
            // ACTION_CANCEL and ACTION_UP release the scroll only if this gesture stopped it.
            case 3:
            case 1:
                if (m_scrollStopped)
                    stopScroll(1L, false);
                m_scrollStopped = false;
                break;
        }
    }

    public void stopScroll(long id, boolean disallow) {
        // Walks up the parents and acts only on the first XScroll found, using the same id for
        // stop and allow.
        for (ViewParent parent = getParent(); parent != null;) {
            if (parent instanceof XScroll) {
                XScroll scroll = (XScroll) parent;
                if (disallow) {
                    scroll.stopScroll(id);
                } else {
                    scroll.allowScroll(id);                    
                }
                break;
            }
            parent = parent.getParent();
        }

    }
}
