/*
 * Starts a screen for one contract, identified by its integer conid.
 */
package atws.shared.interfaces;

import android.content.Context;

public interface IOptAnalysisHelper {
    void startActivity(Context context, int conid);
}
