/*
 * Hosts the markets web app container fragment with an account selector. The toolbar has a back
 * button only when the screen is not opened as the root, and layout change handling is on.
 */
package atws.activity.webdrv.restapiwebapp.markets;

import atws.activity.webdrv.restapiwebapp.BaseLeafWebActivityAccountSelectorAware;
import atws.app.R;

public final class MarketsWebAppActivity extends BaseLeafWebActivityAccountSelectorAware<MarketsWebAppContainerFragment> {

    @Override
    public int customTitleLayoutId() {
        return openInRoot() ? R.layout.window_title_default : R.layout.window_title_default_back;
    }

    @Override
    public MarketsWebAppContainerFragment createFragment() {
        MarketsWebAppContainerFragment f = new MarketsWebAppContainerFragment();
        // The container fragment receives the launch extras as its arguments.
        f.setArguments(getIntent().getExtras());
        return f;
    }

    @Override
    public boolean allowOnLayoutChanged() {
        return true;
    }
}
