package atws.shared.fyi;

import atws.activity.base.IBaseFragment;

/**
 * Host of the notification tabs: makes the page fragment of each tab.
 */
public interface IBaseNotificationFragmentProvider {
    /** The FYI list page. */
    IBaseFragment fyiFragment();
}
