/*
 * Toolbar operations a host can offer: adding, finding and removing tool views, and setting the
 * title and navigation icon. A static helper syncs each toolbar's buttons with a fragment's flags.
 * The add defaults return null and the remove, refresh and search-visibility defaults do nothing,
 * so callers relying on the defaults must handle null lists.
 */
package atws.activity.base;

import android.app.Activity;
import android.view.View;

import atws.shared.interfaces.SharedBaseActivityLogic;
import atws.shared.ui.TwsToolbar;
import atws.shared.ui.component.VerticalEllipsisForConfig;
import atws.shared.util.BaseUIUtil;

import control.AllowedFeatures;

import java.util.List;

/**
 * Trait to access methods related to the refresh of a TWS toolbar.
 * {@link #refreshToolbars(java.util.List, Activity, IBaseFragment)} provide specific implementation
 * depending on the Fragment information provided and IFeedbackActivity.
 */
public interface ITwsToolbarAccessor {
    /**
     * The default ignores every argument and returns null; a view is placed only by implementers
     * that override it.
     */
    default List addToolbarCustomToolViewToTheEnd(int resId,
            int thePlaceId,
            int sizeDp,
            int theXShift,
            int theYShift,
            int theExtra,
            String theId) {
        return null;
    }

    void setNavigationType(TwsToolbar.NavDefaultDrawable navDefaultDrawable);

    default void setSearchVisibility(int theVisibility) {

    }

    void setTitle(String title, final int icon);

    default void refreshToolbar() {
    }

    default List<View> addToolbarToolView(int resId, String theTextForTalkBack) {
        return null;
    }

    default List<View> addToolbarToolView(int resId, int thePlaceId, String theTextForTalkBack) {
        return null;
    }

    default boolean toolViewPresent(String theId) {
        return false;
    }

    default void removeToolbarToolView(String theId) {
    }

    default void removeToolbarToolView(List theList) {
    }

    List addToolbarCustomToolView(int resId, int thePlaceId, int sizeDp, int theXShift, int theYShift, int theExtra, String theId);

    void clearToolbarToolViews();

    List findViewInToolbar(int theViewResId);

    List findViewInToolbar(String theViewId);

    /**
     * Shows or hides the page-config icon in the window decor once, then for each toolbar sets the
     * notification, search, menu and feedback buttons from the fragment's flags; a button a
     * toolbar lacks (null view) is skipped.
     */
    static void refreshToolbars(List<TwsToolbar> theList, Activity theOwner, IBaseFragment theFragment) {
        // The three-dot menu is needed only when the fragment allows it and the activity's page is
        // configurable; this one value drives the decor icon and every menu button, and suppresses
        // the feedback button.
        boolean needMenuButton = theFragment.allowThreeDotMenu() && SharedBaseActivityLogic.isPageConfigurable(theOwner);

        VerticalEllipsisForConfig.showHidePageConfigurationIcon(theOwner.getWindow().getDecorView(), needMenuButton);

        for (TwsToolbar toolbar : theList) {
            View notificationBtn = toolbar.getNotificationView();
            if (notificationBtn != null) {
                BaseUIUtil.visibleOrGone(notificationBtn, theFragment.allowNotificationsOnToolbar());
                notificationBtn.requestLayout();
            }
            View searchBtn = toolbar.getSearchView();
            if (searchBtn != null) {
                BaseUIUtil.visibleOrGone(searchBtn, theFragment.allowGlobalSearch());
            }
            View menuBtn = toolbar.getOptionsMenuView();
            if (menuBtn != null) {
                BaseUIUtil.visibleOrGone(menuBtn, needMenuButton);
            }
            View feedbackBtn = toolbar.getFeedbackView();
            // In impact builds the feedback button is left as it is. Otherwise it shows only when
            // no menu button is needed, the fragment allows feedback and the owner is an
            // IFeedbackActivity that wants the button; for example, needMenuButton true hides it
            // even when feedback is allowed.
            if (!AllowedFeatures.impactBuild() && feedbackBtn != null) {
                BaseUIUtil.visibleOrGone(feedbackBtn, !needMenuButton && theFragment.allowFeedback()
                        && (theOwner instanceof IFeedbackActivity) && ((IFeedbackActivity) theOwner).showFeedbackButton());
            }

            // A null navigation type keeps the toolbar's current navigation icon.
            TwsToolbar.NavDefaultDrawable navDefaultDrawable = theFragment.navigationType(toolbar);
            if (navDefaultDrawable != null) {
                toolbar.setNavigationType(navDefaultDrawable);
            }
            // Requests a new layout after the visibility changes above.
            toolbar.requestLayout();
        }
    }
}
