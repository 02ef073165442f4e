package atws.impact.finlens;

import android.content.Context;
import android.content.Intent;

import atws.activity.webdrv.restapiwebapp.RestWebAppActivity;
import atws.activity.webdrv.restapiwebapp.lens.fin.FinLensWebAppFragment;
import atws.app.R;

/**
 * The Fin lens web app in the impact app (no title; the back arrow and account chooser header).
 */
public class ImpactFinLensWebAppActivity extends RestWebAppActivity<FinLensWebAppFragment> {

    public static Intent getStartIntent(Context from) {
        return new Intent(from, ImpactFinLensWebAppActivity.class);
    }

    @Override
    public FinLensWebAppFragment createFragment() {
        return FinLensWebAppFragment.getFinLensFragmentInstance(getIntent().getExtras());
    }

    @Override
    public int customTitleLayoutId() {
        return R.layout.impact_window_title_account_chooser;
    }

    @Override
    public boolean supportsWideScreen() {
        return true;
    }
}
