package atws.impact.options;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import atws.activity.base.BaseActivity;
import atws.app.R;
import atws.shared.activity.base.BaseSubscription;

/**
 * Option chain of the impact build for an underlying (conidEx and symbol in the extras); may open
 * with its settings shown.
 */
public class ImpactOptionChainActivity extends BaseActivity<BaseSubscription> {
    public static final String CONIDEX = "atws.impact.options.chain.conidex";
    public static final String SYMBOL = "atws.impact.options.chain.symbol";
    public static final String OPEN_SETTINGS = "atws.impact.options.chain.openSettings";

    public static Intent getCommonStartIntent(Context context, String conidEx, String symbol) {
        Intent intent = new Intent(context, ImpactOptionChainActivity.class);
        intent.putExtra(CONIDEX, conidEx);
        intent.putExtra(SYMBOL, symbol);
        return intent;
    }

    public static Intent getStartActivityIntentWithOpenSettings(Context context, String conidEx, String symbol, boolean openSettings) {
        Intent intent = getCommonStartIntent(context, conidEx, symbol);
        intent.putExtra(OPEN_SETTINGS, openSettings);
        return intent;
    }

    @Override
    public void onCreateGuarded(Bundle savedInstanceState) {
        setContentView(R.layout.impact_option_chain);
        TextView symbol = findViewById(R.id.option_chain_symbol);
        symbol.setText(getIntent().getStringExtra(SYMBOL));
    }

    @Override
    public boolean supportsTheming() {
        return true;
    }
}
