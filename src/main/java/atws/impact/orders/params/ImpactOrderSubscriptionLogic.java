/*
 * Adds a second record, the underlying contract's, to the shared order subscription. A
 * RecordListener carries that record's updates to the listenable that the current provider
 * exposes. The underlying record is subscribed and released alongside the main subscription.
 * Replacing the provider repoints the listener, so the new screen receives the updates.
 */
package atws.impact.orders.params;

import atws.shared.activity.orders.BaseOrderSubscriptionLogic;
import atws.shared.activity.orders.IBaseOrderEditProvider;
import atws.shared.activity.orders.OrderSubscribeHolder;
import atws.shared.md.IRecordListenable;
import atws.shared.md.RecordListener;

import com.connection.util.BaseUtils;

import contract.ConidEx;

import control.AllowedFeatures;
import control.Control;
import control.Record;

import cqe.CQEManager;
import cqe.CqeServiceResponse;

/**
 * Order logic of the impact order entry screen: the shared order logic plus the underlying
 * contract's record (for derivatives, shown beside the order) and the HSBC order disclaimer.
 */
public class ImpactOrderSubscriptionLogic extends BaseOrderSubscriptionLogic {
    public static final String HSBC_DISCLAIMER_KEY = "hsbc_disclaimer";

    private Record m_underlyingRecord;
    private final RecordListener m_underlyingListener = new RecordListener();

    /**
     * setProvider is the overridden one, but no underlying record exists yet, so only the base
     * work runs here.
     */
    public ImpactOrderSubscriptionLogic(OrderSubscribeHolder holder, IBaseOrderEditProvider provider) {
        super(holder);
        setProvider(provider);
    }

    /**
     * Follows the underlying contract's record (once), feeding the screen's underlying view.
     */
    public void subscribeToUnderlyingRecordIfNeeded(String underlyingConidEx) {
        // An empty id or a record already held ends the call. A later call with a different id
        // keeps the first record.
        if (BaseUtils.isNull(underlyingConidEx) || m_underlyingRecord != null) {
            return;
        }
        m_underlyingRecord = Control.instance().getRecord(new ConidEx(underlyingConidEx), null);
        pointUnderlyingListener();
        // The listener is attached now only if the main subscription is already live; otherwise
        // subscribe() attaches it later. Market data is requested only when the record's subscribe
        // reports true.
        if (subscription().subscribed() && m_underlyingRecord.subscribe(m_underlyingListener, true)) {
            Control.instance().requestAdditiveMktData(m_underlyingRecord);
        }
    }

    public Record underlyingRecord() {
        return m_underlyingRecord;
    }

    /**
     * A null listenable detaches the listener. Pushing the current record at once fills the view
     * without waiting for the next update.
     */
    private void pointUnderlyingListener() {
        IBaseOrderEditProvider provider = provider();
        IRecordListenable listenable = provider != null ? provider.getUnderlyingRecordListenable() : null;
        m_underlyingListener.listenable(listenable);
        if (listenable != null && m_underlyingRecord != null) {
            m_underlyingListener.onRecordChanged(m_underlyingRecord);
        }
    }

    @Override
    public void setProvider(IBaseOrderEditProvider provider) {
        super.setProvider(provider);
        if (m_underlyingRecord != null) {
            pointUnderlyingListener();
        }
    }

    @Override
    public void subscribe() {
        super.subscribe();
        if (m_underlyingRecord != null && m_underlyingRecord.subscribe(m_underlyingListener, true)) {
            Control.instance().requestAdditiveMktData(m_underlyingRecord);
        }
    }

    @Override
    public void unsubscribe() {
        // The underlying record is released before the base unsubscribes, the reverse of
        // subscribe's order.
        if (m_underlyingRecord != null && m_underlyingRecord.unsubscribe(m_underlyingListener, true)) {
            Control.instance().requestAdditiveMktData(m_underlyingRecord);
        }
        super.unsubscribe();
    }

    /** The order disclaimer HSBC users see before sending; null for other users or before it arrived. */
    public CqeServiceResponse hsbcOrderDisclaimer() {
        return AllowedFeatures.useHsbcUi() ? CQEManager.getInstance().getCachedResponse(HSBC_DISCLAIMER_KEY) : null;
    }
}
