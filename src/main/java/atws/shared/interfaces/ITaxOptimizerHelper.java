/*
 * Builds two Intents: one from a query id and contract fields, and one from a Context alone.
 */
package atws.shared.interfaces;

import android.content.Context;
import android.content.Intent;

public interface ITaxOptimizerHelper {
    Intent getStartIntent(Context context, int queryId, String secType, String symbol, String exchange, String currency);

    Intent getIntentForQueryContract(Context context);
}
