package atws.shared.activity.base;

import android.app.Activity;

/**
 * Told when an activity-stack collapse is over.
 */
public interface ICollapseToFinishedCallback {
    /**
     * @param activity  the activity left on top
     * @param collapsed true when the collapse stopped on an activity accepted by isFinalTaget
     */
    void onCollapseDone(Activity activity, boolean collapsed);

    /**
     * True if the collapse should stop on this activity (it is kept).
     */
    boolean isFinalTaget(Activity activity);
}
