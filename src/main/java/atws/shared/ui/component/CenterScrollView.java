/*
 * Stores a requested scroll position and scrolls to it. When the view is already laid out this
 * happens at once; otherwise a pending flag is set and layout requested, so the next onLayout
 * applies it. The target offset comes from the first child's height measured against the padded
 * viewport.
 */
package atws.shared.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView that can be told to show the top, the middle or the bottom of its content. The
 * request is applied at the next layout, so it can be given before the content is measured.
 */
public class CenterScrollView extends ScrollView {

    public enum ScrollPosition {
        TOP, CENTER, BOTTOM
    }

    private ScrollPosition m_scrollPosition;
    private boolean m_pendingScroll;

    public CenterScrollView(Context context) {
        super(context);
    }

    public CenterScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CenterScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void scrollPosition(ScrollPosition position) {
        m_scrollPosition = position;
        if (isLaidOut()) {
            applyScrollPosition();
        } else {
            // Before the first layout the heights are still zero, so scrolling now would be lost;
            // the flag defers it until real sizes exist.
            m_pendingScroll = true;
            requestLayout();
        }
    }

    public ScrollPosition scrollPosition() {
        return m_scrollPosition;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (m_pendingScroll) {
            m_pendingScroll = false;
            applyScrollPosition();
        }
    }

    private void applyScrollPosition() {
        if (m_scrollPosition == null || getChildCount() == 0) {
            return;
        }
        View child = getChildAt(0);
        int viewport = getHeight() - getPaddingTop() - getPaddingBottom();
        // The scroll range is how far the child overhangs the viewport, never negative. A 1000px
        // child in a 400px viewport gives 600, so CENTER scrolls to 300 and BOTTOM to 600. A child
        // shorter than the viewport gives 0, so every position scrolls to the top.
        int range = Math.max(0, child.getHeight() - viewport);
        int y;
        switch (m_scrollPosition) {
            case CENTER:
                y = range / 2;
                break;
            case BOTTOM:
                y = range;
                break;
            default:
                y = 0;
        }
        scrollTo(getScrollX(), y);
    }
}
