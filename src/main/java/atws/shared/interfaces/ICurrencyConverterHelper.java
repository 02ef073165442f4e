/*
 * Supplies the Intent that starts its screen from any Context.
 */
package atws.shared.interfaces;

import android.content.Context;
import android.content.Intent;

public interface ICurrencyConverterHelper {
    Intent getStartIntent(Context context);
}
