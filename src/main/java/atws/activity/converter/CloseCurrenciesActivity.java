package atws.activity.converter;

import android.content.Intent;

import atws.activity.base.BaseActivity;
import atws.activity.webdrv.restapiwebapp.RestWebAppActivity;
import atws.shared.activity.base.RoRwSwitchLogic;

/**
 * Screen closing currency balances (a read-write action), hosting CloseCurrenciesFragment.
 */
public class CloseCurrenciesActivity extends RestWebAppActivity<CloseCurrenciesFragment> {
    /** Opens the screen in read-write mode (asking for full access first when needed). */
    public static void startActivity(BaseActivity activity, String source) {
        Intent intent = new Intent(activity, CloseCurrenciesActivity.class);
        intent.putExtra(CloseCurrenciesFragment.SOURCE, source);
        RoRwSwitchLogic.startActivityRwMode(activity, intent, null);
    }

    @Override
    public CloseCurrenciesFragment createFragment() {
        CloseCurrenciesFragment fragment = new CloseCurrenciesFragment();
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }
}
