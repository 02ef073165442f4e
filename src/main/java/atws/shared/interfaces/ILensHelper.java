/*
 * Returns four start Intents from a Context: two screens, each paired with its own settings
 * screen.
 */
package atws.shared.interfaces;

import android.content.Context;
import android.content.Intent;

public interface ILensHelper {
    Intent getImpLensStartIntent(Context context);

    Intent getFinLensStartIntent(Context context);

    Intent getImpLensSettingStartIntent(Context context);

    Intent getFinLensSettingStartIntent(Context context);
}
