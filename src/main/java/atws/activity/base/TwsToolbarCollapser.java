/*
 * Keeps one expanded/collapsed flag for a list of toolbars and applies it according to the
 * behavior. SHRINK scales each title view to 1 when expanded or 0.8 when collapsed, over 150 ms
 * when animate is set. ALPHA makes each background transparent when expanded and opaque when
 * collapsed. NONE changes nothing. onContentScrolled works out the flag from whether the scrolled
 * view can still scroll up, and calls setExpanded only when the flag changes.
 */
package atws.activity.base;

import android.view.View;

import atws.shared.ui.TwsToolbar;

import java.util.List;

/**
 * Applies a toolbar behavior to the screen's toolbars: expanded while the content is at its top,
 * collapsed (title shrunk, or background faded out) once it is scrolled.
 */
public class TwsToolbarCollapser {
    private static final float SHRUNK_SCALE = 0.8f;
    private static final long ANIMATION_MS = 150;

    private final List<TwsToolbar> m_toolbars;
    private final BaseFragmentActivity.ToolbarBehavior m_behavior;
    private final boolean m_animate;
    /**
     * Starts as true, so the first onContentScrolled at the top applies nothing. To get the
     * expanded look from the start, call setExpanded explicitly.
     */
    private boolean m_expanded = true;

    public TwsToolbarCollapser(List<TwsToolbar> toolbars, BaseFragmentActivity.ToolbarBehavior behavior, boolean animate) {
        m_toolbars = toolbars;
        m_behavior = behavior;
        m_animate = animate;
    }

    public BaseFragmentActivity.ToolbarBehavior behavior() {
        return m_behavior;
    }

    public boolean isExpanded() {
        return m_expanded;
    }

    public void setExpanded(boolean expanded) {
        m_expanded = expanded;
        for (TwsToolbar toolbar : m_toolbars) {
            if (m_behavior == BaseFragmentActivity.ToolbarBehavior.SHRINK) {
                View title = toolbar.getTitleView();
                if (title != null) {
                    float scale = expanded ? 1f : SHRUNK_SCALE;
                    if (m_animate) {
                        title.animate().scaleX(scale).scaleY(scale).setDuration(ANIMATION_MS).start();
                    } else {
                        title.setScaleX(scale);
                        title.setScaleY(scale);
                    }
                }
            } else if (m_behavior == BaseFragmentActivity.ToolbarBehavior.ALPHA && toolbar.getBackground() != null) {
                // mutate() gives this background its own state, so the alpha change does not
                // affect other views that share the same drawable.
                toolbar.getBackground().mutate().setAlpha(expanded ? 0 : 255);
            }
        }
    }

    /**
     * Expanded while the scrolled view is at its top.
     */
    public void onContentScrolled(View scrolledView) {
        // canScrollVertically(-1) is false only when the view cannot scroll any further up,
        // meaning it is at its top.
        boolean atTop = !scrolledView.canScrollVertically(-1);
        if (atTop != m_expanded) {
            setExpanded(atTop);
        }
    }
}
