/*
 * Subscription that keeps one contract details section fed with record updates. It takes its
 * record from the ContractDetailsActivity2 it is built with. bind finds the section by id and
 * points the listener at it, and unbind detaches it. subscribe and unsubscribe register the
 * listener with the record. They ask Control for additive market data only when the record call
 * returns true and the skip flag is false. Any activity passed in must be a
 * ContractDetailsActivity2, or the casts throw.
 */
package atws.activity.contractdetails2;

import android.app.Activity;

import atws.shared.activity.base.BaseSubscription;
import atws.shared.md.RecordListener;

import contract.SecType;

import control.Control;
import control.Record;

import utils.S;

public class BaseCDSectionSubscription extends BaseSubscription {
    public Record m_record;
    public SecType m_secType;
    public final String m_id;
    public BaseCdSectionWrapper m_section;

    public BaseCDSectionSubscription(Activity activity, String id) {
        super(activity);
        m_record = ((ContractDetailsActivity2) activity).record();
        m_id = id;
    }

    @Override
    public void bind(Activity activity) {
        bind((ContractDetailsActivity2) activity);
    }

    public void bind(ContractDetailsActivity2 cdActivity2){
        m_section = getSectionFromActivity(cdActivity2);
        // A missing section is treated as fatal: the activity is finished, the error logged, and
        // the listener stays unbound.
        if (m_section == null){
            cdActivity2.finish();
            S.err("No section wrapper for section subscription, id=" + id());
            return;
        }

        m_recordListener.listenableWithFlags(m_section);
    }

    public BaseCdSectionWrapper getSectionFromActivity(ContractDetailsActivity2 cdActivity2) {
        return cdActivity2.getSection(id());
    }

    @Override
    public void unbind(Activity activity) {
        unbind((ContractDetailsActivity2) activity);
    }

    public void unbind(ContractDetailsActivity2 contractDetailsActivity2) {
        m_recordListener.listenable(null);
        m_section = null;
    }

    @Override
    public void onSubscribe() {
        // Lifecycle subscribe and unsubscribe pass true and so skip the additive request;
        // resubscribeOnExpandedStateChange passes false.
        subscribe(true);
    }

    @Override
    public void onUnsubscribe() {
        unsubscribe(true);
    }

    public void subscribe(boolean skipAdditiveRequest) {
        if (m_record.subscribe(m_recordListener, true) && !skipAdditiveRequest) {
            Control.instance().requestAdditiveMktData(m_record);
        }
    }

    public void unsubscribe(boolean skipAdditiveRequest) {
        if (m_record.unsubscribe(m_recordListener, true) && !skipAdditiveRequest) {
            Control.instance().requestAdditiveMktData(m_record);
        }
    }

    /**
     * Created with the instance and kept across bind/unbind cycles; unbind only clears what it
     * listens to.
     */
    public RecordListener m_recordListener = new RecordListener();

    public void resubscribeOnExpandedStateChange(BaseCdSectionWrapper section) {
        // A collapsed section is left alone. Only an expanded one gets the listener rebound to it
        // and a subscribe that may request additive data.
        if (section.isExpanded()) {
            m_recordListener.listenableWithFlags(section);
            subscribe(false);
        }
    }

    public void setExpanded(boolean expanded) {
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + ": " + id();
    }

    public final String id() {
        return m_id;
    }

    public RecordListener recordListener() {
        return m_recordListener;
    }


    public SecType secType() {
        return m_secType;
    }

    public void secType(SecType secType) {
        m_secType = secType;
    }

    public BaseCdSectionWrapper section() {
        return m_section;
    }

    public void section(BaseCdSectionWrapper section) {
        m_section = section;
    }

}
