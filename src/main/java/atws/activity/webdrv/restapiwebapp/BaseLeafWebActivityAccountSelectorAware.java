package atws.activity.webdrv.restapiwebapp;

import android.view.View;

import atws.activity.base.BaseSingleFragmentActivity;
import atws.activity.webdrv.restapiwebapp.common.BaseContainerForWebAppWithAccountSelector;

/**
 * Activity showing one web app with its account selector (a BaseContainerForWebAppWithAccountSelector
 * fragment). Opened as a root page (OPEN_IN_ROOT) it is a navigation root. The header (title,
 * title icon, toolbar behavior) follows the container's web app and is set up on every resume;
 * back presses go to the web app first.
 */
public abstract class BaseLeafWebActivityAccountSelectorAware<Frag extends BaseContainerForWebAppWithAccountSelector>
        extends BaseSingleFragmentActivity<Frag> {

    @Override
    public boolean isNavigationRoot() {
        return openInRoot();
    }

    @Override
    public void onResumeGuarded() {
        super.onResumeGuarded();
        setupHeader();
    }

    /** Title and toolbar behavior of the web app, then the navigation icon and feedback button. */
    @Override
    public void setupHeader() {
        Frag fragment = fragment();
        if (fragment != null) {
            setTitle(fragment.getTitle(), fragment.getTitleView());
            setBehaviors(fragment.toolbarBehavior(), true);
        }
        refreshToolbar();
    }

    @Override
    public void onBackPressed() {
        Frag fragment = fragment();
        if (fragment != null && fragment.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onLayoutChanged(View contentView, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        Frag fragment = fragment();
        if (fragment != null) {
            fragment.onLayoutChanged(contentView, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
        }
    }

    /** The container's web app decides first: handled, close the screen, or the own handling. */
    @Override
    public void onNavMenuClick(View view) {
        Frag fragment = fragment();
        RestWebAppFragment<?> child = fragment != null ? fragment.childFragment() : null;
        Boolean result = child != null ? child.onNavMenuClick(view) : Boolean.FALSE;
        if (result == null) {
            return;
        }
        if (result) {
            finish();
        } else {
            super.onNavMenuClick(view);
        }
    }
}
