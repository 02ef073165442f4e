/*
 * Declares the minimal contract of one Context-to-Intent start method, which IUserVoiceHelper
 * extends.
 */
package atws.shared.interfaces;

import android.content.Context;
import android.content.Intent;

public interface ISimpleStartHelper {
    Intent getStartIntent(Context context);
}
