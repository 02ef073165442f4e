package atws.activity.base;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import atws.shared.ui.TwsToolbar;

import java.util.ArrayList;
import java.util.List;

/**
 * ITwsToolbarAccessor over the toolbars of an activity: each call acts on every toolbar, and the
 * look-ups return what each toolbar has. Tool views are identified by their tag (theId).
 */
public class ToolbarsAccessor implements ITwsToolbarAccessor {
    private final List<TwsToolbar> m_toolbars;

    public ToolbarsAccessor(List<TwsToolbar> toolbars) {
        m_toolbars = toolbars != null ? toolbars : new ArrayList<>();
    }

    @Override
    public void setNavigationType(TwsToolbar.NavDefaultDrawable navDefaultDrawable) {
        for (TwsToolbar toolbar : m_toolbars) {
            toolbar.setNavigationType(navDefaultDrawable);
        }
    }

    @Override
    public void setTitle(String title, int icon) {
        for (TwsToolbar toolbar : m_toolbars) {
            toolbar.setTitle(title, icon);
        }
    }

    /**
     * Inflates the layout into each toolbar that has no tool view with this id yet; sizeDp > 0 gives
     * a square view of that size, the shifts become start/end margins.
     *
     * @return the views added
     */
    @Override
    public List addToolbarCustomToolView(int resId, int thePlaceId, int sizeDp, int theXShift, int theYShift, int theExtra, String theId) {
        List<View> added = new ArrayList<>();
        for (TwsToolbar toolbar : m_toolbars) {
            if (theId != null && toolbar.findToolView(theId) != null) {
                continue;
            }
            View view = LayoutInflater.from(toolbar.getContext()).inflate(resId, toolbar, false);
            view.setTag(theId);
            int size = sizeDp > 0 ? Math.round(sizeDp * toolbar.getResources().getDisplayMetrics().density) : ViewGroup.LayoutParams.WRAP_CONTENT;
            toolbar.addToolView(view, size, size, Gravity.CENTER_VERTICAL, theXShift, theYShift);
            added.add(view);
        }
        return added;
    }

    /**
     * Adds an image button to each toolbar (one added before under the same talk-back text is
     * reused), with the view id thePlaceId when it is not 0.
     *
     * @return the buttons, one per toolbar
     */
    @Override
    public List<View> addToolbarToolView(int resId, int thePlaceId, String theTextForTalkBack) {
        List<View> views = new ArrayList<>();
        for (TwsToolbar toolbar : m_toolbars) {
            View view = toolbar.findToolView(theTextForTalkBack);
            if (view == null) {
                view = toolbar.addImageToolView(resId, theTextForTalkBack, theTextForTalkBack);
            }
            if (thePlaceId != 0) {
                view.setId(thePlaceId);
            }
            views.add(view);
        }
        return views;
    }

    @Override
    public List<View> addToolbarToolView(int resId, String theTextForTalkBack) {
        return addToolbarToolView(resId, 0, theTextForTalkBack);
    }

    @Override
    public boolean toolViewPresent(String theId) {
        for (TwsToolbar toolbar : m_toolbars) {
            if (toolbar.findToolView(theId) != null) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void removeToolbarToolView(String theId) {
        for (TwsToolbar toolbar : m_toolbars) {
            toolbar.removeToolView(theId);
        }
    }

    @Override
    public void clearToolbarToolViews() {
        for (TwsToolbar toolbar : m_toolbars) {
            toolbar.removeToolViews();
        }
    }

    @Override
    public List findViewInToolbar(int theViewResId) {
        List<View> views = new ArrayList<>();
        for (TwsToolbar toolbar : m_toolbars) {
            View view = toolbar.findViewById(theViewResId);
            if (view != null) {
                views.add(view);
            }
        }
        return views;
    }

    @Override
    public List findViewInToolbar(String theViewId) {
        List<View> views = new ArrayList<>();
        for (TwsToolbar toolbar : m_toolbars) {
            View view = toolbar.findToolView(theViewId);
            if (view != null) {
                views.add(view);
            }
        }
        return views;
    }
}
