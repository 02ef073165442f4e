/*
 * Single-fragment activity that hosts a portfolio container fragment. Whether it acts as
 * navigation root comes from openInRoot, and that choice picks the title bar layout and whether
 * the nav button opens the drawer or goes back. Search clicks, window focus changes and page
 * switches are delegated to the hosted fragment.
 */
package atws.activity.portfolio;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;

import atws.activity.base.BaseSingleFragmentActivity;
import atws.activity.base.IConditionalNavigationRootActivity;
import atws.activity.base.IRootActivity;
import atws.app.R;
import atws.shared.activity.configmenu.PageConfigContext;
import atws.util.RootActivityDescription;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePortfolioContainerActivity<FragT extends BasePortfolioContainerFragment> extends BaseSingleFragmentActivity<FragT> implements IConditionalNavigationRootActivity, IRootActivity, IPortfolioContainer {

    @Override
    public int customTitleLayoutId() {
        // As root the title has no back and search buttons, and otherwise the back-and-search
        // variant is used.
        return isNavigationRoot() ? R.layout.window_title_privacy_3dot : R.layout.window_title_privacy_back_search_3dot;
    }

    public void onNavMenuClick(View v) {
        // When not in the "root" state, we want back action to be executed instead of navigation drawer opening.
        if (!isNavigationRoot()) {
            onBackPressed();
        } else {// But when in the "root" state, we want regular navigation drawer behavior.
            super.onNavMenuClick(v);
        }
    }

    @Override
    public boolean isNavigationRoot() {
        return openInRoot();
    }

    @Nullable
    @Override
    public View.OnClickListener getSearchClickListener() {
        // The fragment gets the default search listener and may replace it. If it returns null,
        // the default is kept.
        View.OnClickListener esplTableSearchClickListener = super.getSearchClickListener();
        View.OnClickListener onClickListener = fragment().getSearchClickListener(esplTableSearchClickListener);
        return onClickListener != null ? onClickListener : esplTableSearchClickListener;
    }

    @CallSuper
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Forwarded after the activity has handled the focus change itself.
        fragment().onWindowFocusChanged(hasFocus);
    }

    @Override
    public abstract RootActivityDescription description();

    public boolean supportsWideScreen() {
        return true;
    }

    @Override
    public boolean supportsTheming() {
        return true;
    }

    @Override
    public boolean supportsTooltips() {
        return true;
    }

    @Override
    public boolean switchToPortfolioPage(PortfolioPageNames page, boolean maybeClosePartitionsPage) {
        BasePortfolioContainerFragment portfolioFrag = fragment();
        // Returns false when no fragment is attached.
        return portfolioFrag != null && portfolioFrag.switchToPortfolioPage(page, maybeClosePartitionsPage);
    }

    @Override
    public List<PageConfigContext> configItemsList() {
        // Returns a new empty list on each call, so the activity adds no config items of its own.
        return new ArrayList<>();
    }
}
