package atws.impact.options;

import android.content.Context;
import android.content.Intent;

import atws.activity.base.BaseSingleFragmentActivity;

/**
 * Option chain of the impact build for an underlying (conidEx and symbol in the extras), shown by
 * ImpactOptionChainFragment; may open with its settings shown.
 */
public class ImpactOptionChainActivity extends BaseSingleFragmentActivity<ImpactOptionChainFragment> {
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

    /** The chain fragment gets the intent extras as its arguments. */
    @Override
    public ImpactOptionChainFragment createFragment() {
        ImpactOptionChainFragment fragment = new ImpactOptionChainFragment();
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }

    @Override
    public boolean supportsTheming() {
        return true;
    }
}
