package atws.shared.activity.orders;

import android.app.Activity;

import atws.activity.base.IBaseFragment;

/**
 * Base of the order screens' providers: holds the screen fragment the logic talks to.
 */
public abstract class BaseOrderEditProvider implements IBaseOrderEditProvider {
    private static final java.util.concurrent.atomic.AtomicLong s_localOrderIds = new java.util.concurrent.atomic.AtomicLong();
    private final IBaseFragment m_fragment;
    private final long m_localOrderId = s_localOrderIds.incrementAndGet();

    public BaseOrderEditProvider(IBaseFragment fragment) {
        m_fragment = fragment;
    }

    public IBaseFragment fragment() {
        return m_fragment;
    }

    /** The account's buying power / available funds to show (OrderAccountRelatedData is Kotlin, so declared here). */
    public abstract void setBuyingPowerAvailableFunds(OrderAccountRelatedData orderAccountRelatedData);

    @Override
    public long localOrderId() {
        return m_localOrderId;
    }

    @Override
    public Activity getActivity() {
        return m_fragment != null ? m_fragment.getActivityIfSafe() : null;
    }
}
