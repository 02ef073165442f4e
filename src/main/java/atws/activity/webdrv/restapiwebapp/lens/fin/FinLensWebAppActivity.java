/*
 * Hosts the Fin lens web app, built from the start intent's extras; whether the screen opens in
 * root picks its title bar and makes it a navigation root.
 */
package atws.activity.webdrv.restapiwebapp.lens.fin;

import android.content.Context;
import android.content.Intent;

import atws.activity.webdrv.restapiwebapp.RestWebAppActivity;
import atws.app.R;

/**
 * The Fin lens web app (FinLensWebAppFragment); the intent extras become the fragment's arguments.
 */
public class FinLensWebAppActivity extends RestWebAppActivity<FinLensWebAppFragment> {

    public static Intent getStartIntent(Context from) {
        return new Intent(from, FinLensWebAppActivity.class);
    }

    @Override
    public FinLensWebAppFragment createFragment() {
        // getStartIntent adds no extras, so getExtras() may be null here; it is passed on as is.
        return FinLensWebAppFragment.getFinLensFragmentInstance(getIntent().getExtras());
    }

    @Override
    public int customTitleLayoutId() {
        return openInRoot() ? R.layout.window_title_privacy_3dot : R.layout.window_title_privacy_back;
    }

    @Override
    public boolean isNavigationRoot() {
        return openInRoot();
    }
}
