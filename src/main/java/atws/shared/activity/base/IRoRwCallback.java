package atws.shared.activity.base;

import android.content.Context;
import android.content.Intent;

/**
 * Told when the app is in read-write mode (at once, or after the switch from read-only) so the
 * deferred intent can be carried out.
 */
public interface IRoRwCallback {
    /**
     * @return true if the intent was handled
     */
    boolean onRoRwUpgrade(Context context, Intent intent);
}
