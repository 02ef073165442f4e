/*
 * Builds a start Intent for a screen from a Context and a URL string.
 */
package atws.shared.interfaces;

import android.content.Context;
import android.content.Intent;

public interface IDiscoverHelper {
    Intent getStartIntent(Context context, String url);
}
