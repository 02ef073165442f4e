package atws.activity.base;

/**
 * Activity logic of the app's screens; screens override its hooks in place.
 */
public class ActivityLogic extends BaseActivityLogic {
    public ActivityLogic(IBaseActivity activity) {
        super(activity);
    }
}
