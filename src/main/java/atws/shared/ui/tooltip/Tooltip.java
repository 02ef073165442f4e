package atws.shared.ui.tooltip;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A hint bubble laid over a screen's content frame next to an anchor view. The gravity tells on
 * which side of the tooltip the anchor is: TOP puts the tooltip below the anchor, BOTTOM above it;
 * START/END align the tooltip's start/end edge with the anchor's, otherwise it is centred on it.
 * dismiss (the user closed it) runs onDismissed and the dismiss runnable; cancel only takes it
 * away.
 */
public abstract class Tooltip {

    public enum State {
        NEW, SHOWING, DISMISSED, CANCELLED
    }

    private final Context m_context;
    private final int m_gravity;
    private State m_state = State.NEW;
    private Runnable m_dismissRunnable;
    private View m_view;
    private FrameLayout m_container;
    private View m_anchor;
    private final Runnable m_positioner = this::position;

    public Tooltip(Context context, int gravity) {
        m_context = context;
        m_gravity = gravity;
    }

    /**
     * Builds the tooltip's view.
     */
    public abstract View createView(Context context);

    public Context context() {
        return m_context;
    }

    public int gravity() {
        return m_gravity;
    }

    public State state() {
        return m_state;
    }

    public View anchor() {
        return m_anchor;
    }

    public FrameLayout container() {
        return m_container;
    }

    public View view() {
        if (m_view == null) {
            m_view = createView(m_context);
        }
        return m_view;
    }

    public void dismissRunnable(Runnable dismissRunnable) {
        m_dismissRunnable = dismissRunnable;
    }

    /**
     * Adds the tooltip to the container and places it by the anchor once both are laid out.
     */
    public void show(FrameLayout container, View anchor) {
        if (m_state == State.SHOWING) {
            update(container, anchor);
            return;
        }
        m_container = container;
        m_anchor = anchor;
        View view = view();
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        onAttach(container);
        container.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        m_state = State.SHOWING;
        container.post(m_positioner);
    }

    /**
     * Places the tooltip again, e.g. after the layout changed.
     */
    public void update(FrameLayout container, View anchor) {
        if (m_state != State.SHOWING) {
            return;
        }
        if (container != m_container) {
            removeFromContainer();
            m_state = State.NEW;
            show(container, anchor);
            return;
        }
        m_anchor = anchor;
        position();
    }

    /**
     * The user closed the tooltip: it is removed, onDismissed and then the dismiss runnable run.
     */
    public void dismiss() {
        if (m_state != State.SHOWING) {
            return;
        }
        removeFromContainer();
        m_state = State.DISMISSED;
        onDismissed();
        if (m_dismissRunnable != null) {
            m_dismissRunnable.run();
        }
    }

    /**
     * Takes the tooltip away without counting it as seen.
     */
    public void cancel() {
        if (m_state != State.SHOWING) {
            return;
        }
        removeFromContainer();
        m_state = State.CANCELLED;
    }

    /**
     * Hook run when the user closed the tooltip (e.g. to remember it was seen).
     */
    public void onDismissed() {
    }

    /**
     * Hook run before the tooltip view is added to the container.
     */
    public void onAttach(FrameLayout container) {
    }

    /**
     * Hook run after the tooltip view was removed from the container.
     */
    public void onDetach(FrameLayout container) {
    }

    private void removeFromContainer() {
        if (m_container != null) {
            m_container.removeCallbacks(m_positioner);
            m_container.removeView(m_view);
            onDetach(m_container);
        }
    }

    /**
     * Width of the tooltip for the given container width: 3/4 of it by default.
     */
    public int getTooltipLayoutWidth(int windowWidthPx) {
        return windowWidthPx * 3 / 4;
    }

    /**
     * Left margin of the tooltip in the container.
     */
    public int getTooltipLayoutLeftMargin(Rect anchorRect, Rect tooltipRect) {
        return Math.max(0, tooltipRect.left);
    }

    /**
     * Right margin of the tooltip in the container.
     */
    public int getTooltipLayoutRightMargin(Rect anchorRect, Rect tooltipRect) {
        int containerWidth = m_container != null ? m_container.getWidth() : tooltipRect.right;
        return Math.max(0, containerWidth - tooltipRect.right);
    }

    /**
     * The anchor's bounds in the container's coordinates.
     */
    public Rect anchorRect() {
        int[] anchorLoc = new int[2];
        int[] containerLoc = new int[2];
        m_anchor.getLocationOnScreen(anchorLoc);
        m_container.getLocationOnScreen(containerLoc);
        int left = anchorLoc[0] - containerLoc[0];
        int top = anchorLoc[1] - containerLoc[1];
        return new Rect(left, top, left + m_anchor.getWidth(), top + m_anchor.getHeight());
    }

    public void position() {
        if (m_state != State.SHOWING || m_container == null || m_anchor == null) {
            return;
        }
        View view = view();
        int containerWidth = m_container.getWidth();
        int containerHeight = m_container.getHeight();
        Rect anchorRect = anchorRect();

        int width = getTooltipLayoutWidth(containerWidth);
        int widthSpec;
        if (width == ViewGroup.LayoutParams.MATCH_PARENT) {
            widthSpec = View.MeasureSpec.makeMeasureSpec(containerWidth, View.MeasureSpec.EXACTLY);
        } else if (width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            widthSpec = View.MeasureSpec.makeMeasureSpec(containerWidth, View.MeasureSpec.AT_MOST);
        } else {
            widthSpec = View.MeasureSpec.makeMeasureSpec(Math.min(width, containerWidth), View.MeasureSpec.EXACTLY);
        }
        view.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(containerHeight, View.MeasureSpec.AT_MOST));
        int w = view.getMeasuredWidth();
        int h = view.getMeasuredHeight();

        int absGravity = Gravity.getAbsoluteGravity(m_gravity, m_container.getLayoutDirection());
        int horizontal = absGravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        int x;
        if (horizontal == Gravity.RIGHT) {
            x = anchorRect.right - w;
        } else if (horizontal == Gravity.LEFT) {
            x = anchorRect.left;
        } else {
            x = anchorRect.centerX() - w / 2;
        }
        x = Math.max(0, Math.min(x, containerWidth - w));
        int y = (m_gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM ? anchorRect.top - h : anchorRect.bottom;
        y = Math.max(0, Math.min(y, containerHeight - h));
        Rect tooltipRect = new Rect(x, y, x + w, y + h);

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
        lp.width = width == ViewGroup.LayoutParams.MATCH_PARENT || width == ViewGroup.LayoutParams.WRAP_CONTENT ? width : w;
        lp.gravity = Gravity.TOP | (horizontal == Gravity.RIGHT ? Gravity.RIGHT : Gravity.LEFT);
        lp.leftMargin = getTooltipLayoutLeftMargin(anchorRect, tooltipRect);
        lp.rightMargin = getTooltipLayoutRightMargin(anchorRect, tooltipRect);
        lp.topMargin = y;
        view.setLayoutParams(lp);
        onPositioned(anchorRect, tooltipRect);
    }

    /**
     * Hook run after the tooltip was placed.
     */
    public void onPositioned(Rect anchorRect, Rect tooltipRect) {
    }
}
