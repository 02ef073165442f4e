package atws.shared.activity.orders;

import android.app.Activity;
import android.view.View;

/**
 * Host of an editor screen's logic (order or alert editor): the activity and its views.
 */
public interface IBaseEditProvider {
    Activity getActivity();

    /** Same form as Activity.findViewById, so an activity implements it as it is. */
    <T extends View> T findViewById(int id);
}
