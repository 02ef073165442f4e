/*
 * Hosts a CalendarContainerFragment as a navigation root activity, passing the launching intent's
 * extras to it.
 */
package atws.activity.calendar;

import atws.activity.base.INavigationRootActivity;
import atws.activity.base.IRootActivity;
import atws.activity.webdrv.restapiwebapp.RestWebAppActivity;
import atws.util.RootActivityDescription;

/**
 * Stand-alone host of the calendar screen.
 */
public class CalendarActivity extends RestWebAppActivity<CalendarContainerFragment> implements INavigationRootActivity, IRootActivity {

    @Override
    public CalendarContainerFragment createFragment() {
        CalendarContainerFragment fragment = new CalendarContainerFragment();
        // Every intent extra becomes a fragment argument. With no extras, the arguments are null.
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }

    @Override
    public RootActivityDescription description() {
        // Describes this activity by its own class.
        return new RootActivityDescription(CalendarActivity.class);
    }
}
