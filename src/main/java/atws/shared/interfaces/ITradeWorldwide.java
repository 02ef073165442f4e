/*
 * Returns the Intent that starts its screen from a Context.
 */
package atws.shared.interfaces;

import android.content.Context;
import android.content.Intent;

public interface ITradeWorldwide {
    Intent getStartIntent(Context context);
}
