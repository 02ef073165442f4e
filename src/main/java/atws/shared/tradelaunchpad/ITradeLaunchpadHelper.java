package atws.shared.tradelaunchpad;

import android.content.Context;

/**
 * Shows the trade launchpad (the sheet that starts a trade) over the given screen.
 */
public interface ITradeLaunchpadHelper {

    void openTradeLaunchpad(Context context);
}
