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

    /** Rollover of a position: the rolled contract, its size (signed) and the chain's side. */
    public static final String ROLLOVER_CONIDEX = "atws.impact.options.chain.rollover.conidex";
    public static final String ROLLOVER_POSITION = "atws.impact.options.chain.rollover.position";
    public static final String MODE = "atws.impact.options.chain.mode";

    /**
     * Chain of the underlying opened to roll over the position in the contract rolledConidEx: the
     * chain builds legs of the given side.
     */
    public static Intent getStartActivityIntentRollover(Context context, String conidEx, String symbol, String rolledConidEx,
                                                        int position, ImpactOptionChainSubscription.Mode mode) {
        Intent intent = getCommonStartIntent(context, conidEx, symbol);
        intent.putExtra(ROLLOVER_CONIDEX, rolledConidEx);
        intent.putExtra(ROLLOVER_POSITION, position);
        intent.putExtra(MODE, mode.name());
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
