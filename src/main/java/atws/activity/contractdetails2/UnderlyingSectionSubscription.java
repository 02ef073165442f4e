/*
 * Owns the underlying contract's record for the underlying section and keeps it subscribed through
 * one long-lived RecordListener. The record is created once, from the first non-null-like
 * conidExch. bind points the listener at the section's listenable and pushes the current record so
 * the view fills in at once; unbind detaches it. When window is false, every subscribe or
 * unsubscribe is followed by a requestAdditiveMktData call; when true, only the listener changes.
 * Expanding the section rebinds the listener and subscribes again.
 */
package atws.activity.contractdetails2;

import android.app.Activity;

import atws.shared.md.RecordListener;
import atws.shared.persistent.CdSectionWrapperId;

import com.connection.util.BaseUtils;

import control.Control;
import control.Record;

public class UnderlyingSectionSubscription extends BaseCDSectionSubscription {

    public Record m_underlyingRecord;
    /**
     * The listener object lasts as long as this subscription; only its listenable changes with
     * bind, unbind and expansion.
     */
    public RecordListener m_underlyingRecordListener = new RecordListener();

    public UnderlyingSectionSubscription(Activity activity) {
        super(activity, CdSectionWrapperId.UNDERLYING.id());
    }

    @Override
    public void bind(ContractDetailsActivity2 activity) {
        super.bind(activity);
        // The section is expected to be bound here, as wrapper is used without a null check.
        UnderlyingSectionWrapper wrapper = (UnderlyingSectionWrapper) section();
        m_underlyingRecordListener.listenableWithFlags(wrapper.underlyingRecordListenable());
        if (m_underlyingRecord != null) {
            m_underlyingRecordListener.onRecordChanged(m_underlyingRecord);
        }
    }

    @Override
    public void unbind(ContractDetailsActivity2 activity) {
        super.unbind(activity);
        m_underlyingRecordListener.listenable(null);
    }

    /**
     * Creates the underlying record once its conidExch is known and subscribes it.
     */
    public void setUnderlyingRecordAndSubscribeIfNeeded(String conidExch) {
        // Later calls, once the record exists, are ignored.
        if (BaseUtils.isNotNull(conidExch) && m_underlyingRecord == null) {
            m_underlyingRecord = Control.instance().getRecord(conidExch);
            // Passing false sends the market data request at once.
            subscribeUnderlying(false);
        }
    }

    @Override
    public void subscribe(boolean window) {
        super.subscribe(window);
        subscribeUnderlying(window);
    }

    @Override
    public void unsubscribe(boolean window) {
        super.unsubscribe(window);
        unsubscribeUnderlying(window);
    }

    public final void subscribeUnderlying(boolean window) {
        if (m_underlyingRecord != null) {
            // The request is sent only when subscribe returns true.
            if (m_underlyingRecord.subscribe(m_underlyingRecordListener, true)) {
                if (!window) {
                    Control.instance().requestAdditiveMktData(m_underlyingRecord);
                }
            }
        }
    }

    public final void unsubscribeUnderlying(boolean window) {
        if (m_underlyingRecord != null) {
            // Unless window is true, the request is sent whether or not the listener was
            // subscribed.
            m_underlyingRecord.unsubscribe(m_underlyingRecordListener, true);
            if (!window) {
                Control.instance().requestAdditiveMktData(m_underlyingRecord);
            }
        }
    }

    @Override
    public void resubscribeOnExpandedStateChange(BaseCdSectionWrapper section) {
        UnderlyingSectionWrapper wrapper = (UnderlyingSectionWrapper) section;
        // Nothing happens while collapsed; collapsing does not unsubscribe here.
        if (m_underlyingRecord != null && wrapper.isExpanded()) {
            m_underlyingRecordListener.listenableWithFlags(wrapper.underlyingRecordListenable());
            subscribeUnderlying(false);
        }
    }

    public Record underlyingRecord() {
        return m_underlyingRecord;
    }
}
