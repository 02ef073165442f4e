package atws.activity.combo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import atws.activity.base.BaseActivity;
import atws.app.R;
import atws.shared.activity.base.BaseSubscription;

/**
 * Legacy option chain of the regular build (shown when legacy option chains are on in Config):
 * the chain of an underlying (extras: conidEx, symbol, the underlying's and the legs' sec types).
 */
public class OptionChainActivity extends BaseActivity<BaseSubscription> {
    public static final String CONIDEX = "atws.activity.combo.conidex";
    public static final String SYMBOL = "atws.activity.combo.symbol";
    public static final String UNDERLYING_SEC_TYPE = "atws.activity.combo.underlyingSecType";
    public static final String LEG_SEC_TYPE = "atws.activity.combo.legSecType";
    public static final String OPEN_SETTINGS = "atws.activity.combo.openSettings";
    public static final String SELECTED_PAGE = "atws.activity.combo.selectedPage";

    /**
     * @param selectedPage page (expiry) to open on, -1 for the first.
     */
    public static Intent getStartActivityIntent(Context context, String conidEx, String symbol, String underlyingSecType,
                                                String legSecType, boolean openSettings, int selectedPage) {
        Intent intent = new Intent(context, OptionChainActivity.class);
        intent.putExtra(CONIDEX, conidEx);
        intent.putExtra(SYMBOL, symbol);
        intent.putExtra(UNDERLYING_SEC_TYPE, underlyingSecType);
        intent.putExtra(LEG_SEC_TYPE, legSecType);
        intent.putExtra(OPEN_SETTINGS, openSettings);
        intent.putExtra(SELECTED_PAGE, selectedPage);
        return intent;
    }

    @Override
    public void onCreateGuarded(Bundle savedInstanceState) {
        setContentView(R.layout.option_chain);
        TextView symbol = findViewById(R.id.option_chain_symbol);
        symbol.setText(getIntent().getStringExtra(SYMBOL));
    }
}
