package atws.activity.base;

import atws.shared.activity.base.BaseSubscription;

/**
 * Base of fragments shared between the app flavours.
 */
public abstract class SharedBaseFragment<T extends BaseSubscription> extends BaseFragment<T> {
}
