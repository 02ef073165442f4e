/*
 * Reuses the regular trade launchpad sheet and swaps in the impact layouts: its own sheet layout
 * and, for recent items, a RecentAdapter with the impact item layout.
 */
package atws.impact.dialogs.tradelaunchpad;

import android.content.Context;

import atws.activity.portfolio.BaseRecentAdapter;
import atws.activity.portfolio.RecentAdapter;
import atws.activity.portfolio.TradeLaunchpadSubscription;
import atws.activity.tradelaunchpad.TwsTradeLaunchpadFragment;
import atws.app.R;

import control.Record;

import java.util.List;

/**
 * Trade launchpad sheet of the impact build: the
 * regular launchpad in the impact layouts.
 */
public class ImpactTradeLaunchpadBottomSheet extends TwsTradeLaunchpadFragment {

    public static ImpactTradeLaunchpadBottomSheet newInstance() {
        return new ImpactTradeLaunchpadBottomSheet();
    }

    @Override
    public int layoutId() {
        return R.layout.impact_trade_launchpad;
    }

    @Override
    public BaseRecentAdapter createRecentAdapter(List<Record> recent, Context context, TradeLaunchpadSubscription sub) {
        // The recent list passed in is not used here; the adapter is built from the subscription
        // and the context only.
        return new RecentAdapter(sub, context, R.layout.impact_trade_launchpad_recent_item);
    }

    @Override
    public String loggerName() {
        return "ImpactTradeLaunchpadBottomSheet";
    }
}
