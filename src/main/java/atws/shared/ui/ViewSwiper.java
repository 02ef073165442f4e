/*
 * Switches between the flipper's children on horizontal flings. A GestureDetector sees touches
 * both while they are intercepted from children and when they reach this view. A fling that
 * travels far enough and mostly sideways calls showNext or showPrevious, then tells the swipe
 * listener which child is now shown.
 */
package atws.shared.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ViewFlipper;

/**
 * Shows one child at a time; a horizontal fling moves to the next or previous child.
 */
public class ViewSwiper extends ViewFlipper {
    private static final int MIN_FLING_DISTANCE_DP = 50;

    public interface OnSwipeListener {
        void onSwiped(int displayedChild);
    }

    private final GestureDetector m_gestureDetector;
    private OnSwipeListener m_swipeListener;

    public ViewSwiper(Context context) {
        this(context, null);
    }

    public ViewSwiper(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts the minimum fling length to pixels: at density 2.0 a fling must cover 100 px.
        final float minDistance = MIN_FLING_DISTANCE_DP * context.getResources().getDisplayMetrics().density;
        m_gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true for the down lets onTouchEvent claim the gesture, so the later
                // moves reach the detector and a fling can be reported.
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // With fewer than two children there is nothing to switch to. e1 may be null when
                // the down event was not seen.
                if (e1 == null || getChildCount() < 2) {
                    return false;
                }
                float dx = e2.getX() - e1.getX();
                float dy = e2.getY() - e1.getY();
                // Rejects short or mostly vertical flings: with a 100 px minimum, dx of -30 is too
                // short, and dx of 120 with dy of 200 is too vertical.
                if (Math.abs(dx) < minDistance || Math.abs(dx) < Math.abs(dy)) {
                    return false;
                }
                // A fling to the left brings the next child, as when turning a page.
                if (dx < 0) {
                    showNext();
                } else {
                    showPrevious();
                }
                if (m_swipeListener != null) {
                    m_swipeListener.onSwiped(getDisplayedChild());
                }
                return true;
            }
        });
    }

    public void swipeListener(OnSwipeListener listener) {
        m_swipeListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Children keep their taps; only a completed fling is taken over.
        return m_gestureDetector.onTouchEvent(ev) && ev.getActionMasked() != MotionEvent.ACTION_DOWN;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events that no child handled reach here. The detector gets them first, and the flipper's
        // own handling runs only when the detector does not consume them.
        return m_gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
