package atws.activity.calendar;

import atws.activity.main.RootContainerActivity;

/**
 * The calendar screen (economic and corporate events) as a top-level screen of the root
 * container.
 */
public class CalendarContainerFragment extends CalendarFragment implements RootContainerActivity.IRootContainerFragment {
}
