package atws.shared.msg;

import android.app.Activity;

/**
 * Static message that can be suppressed.
 */
public abstract class SuppressibleMessage extends Suppressible {

    /**
     * Adds no behavior; the subclass supplies the layout.
     */
    public SuppressibleMessage(Activity activity, int id, int layoutId) {
        super(activity, id, layoutId);
    }
}
