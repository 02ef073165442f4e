/*
 * Starts the stock scanner screen directly from a Context and returns nothing.
 */
package atws.shared.interfaces;

import android.content.Context;

public interface IScannersHelper {
    void startStockScanner(Context context);
}
