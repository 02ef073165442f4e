package atws.shared.fyi;

import atws.activity.base.IBaseFragment;

/**
 * Host of all notification tabs (FYI, bulletins, push messages).
 */
public interface INotificationFragmentProvider extends IBaseNotificationFragmentProvider {
    /** The exchange bulletins page. */
    IBaseFragment bulletinFragment();

    /** The push messages page. */
    IBaseFragment twsPushFragment();
}
