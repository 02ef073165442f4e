package atws.activity.combo.webapp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import atws.activity.combo.OptionChainActivity;
import atws.activity.webdrv.WebDrivenFragmentActivity;
import atws.app.R;

import java.util.ArrayList;

/**
 * Web-app option combination screen for an underlying (option chain / strategy builder); also
 * opens in rollover mode for positions to roll. The fragment reads its context from the intent
 * extras prepared by WebAppComboFragment.prepareStartArgs.
 */
public class WebAppComboActivity extends WebDrivenFragmentActivity<WebAppComboFragment> {

    /**
     * Screen for the underlying's options; the option sec type follows the underlying's.
     */
    public static Intent getStartActivityIntent(Context context, String conidEx, String symbol, String underlyingSecType,
                                                String legSecType, boolean transparent) {
        Intent intent = new Intent(context, WebAppComboActivity.class);
        Bundle extras = WebAppComboFragment.prepareStartArgs(new Bundle(), conidEx, symbol, underlyingSecType, legSecType, null, null);
        intent.putExtras(extras);
        intent.putExtra("atws.activity.transparent", transparent);
        return intent;
    }

    /**
     * Screen in rollover mode for the given positions of the underlying's options.
     */
    public static Intent getOptionRollStartActivityIntent(Context context, String conidEx, String symbol, String secType,
                                                          String parentComboConidEx, ArrayList<ConidexPosition> rolledContracts) {
        Intent intent = new Intent(context, WebAppComboActivity.class);
        intent.putExtras(WebAppComboFragment.prepareStartArgs(new Bundle(), conidEx, symbol, secType, parentComboConidEx, rolledContracts));
        return intent;
    }

    @Override
    public WebAppComboFragment createFragment() {
        WebAppComboFragment fragment = new WebAppComboFragment();
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }

    /**
     * Reverts to the legacy (native) option chain screen for the same underlying: it is opened on
     * its first page and this screen closes.
     */
    public void openOptionsChainScreen() {
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            return;
        }
        Intent intent = OptionChainActivity.getStartActivityIntent(this,
                extras.getString("atws.activity.conidExchange"),
                extras.getString("atws.activity.symbol"),
                extras.getString("atws.activity.underlying.secType"),
                extras.getString("atws.activity.secType"),
                false, -1);
        startActivity(intent);
        finish();
    }

    @Override
    public int customTitleLayoutId() {
        return R.layout.window_title_default_back;
    }

    @Override
    public boolean isNavigationRoot() {
        return false;
    }
}
