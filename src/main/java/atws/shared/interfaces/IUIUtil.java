/*
 * Reports portrait orientation and maps a market text string to a color int.
 */
package atws.shared.interfaces;

import android.content.Context;

public interface IUIUtil {
    boolean inPortraitNow(Context context);

    int getMarketTextColor(String marketText, Context context);
}
