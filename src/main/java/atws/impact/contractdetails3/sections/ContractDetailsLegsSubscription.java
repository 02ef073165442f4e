/*
 * Keeps leg market data live for the legs section. Subscribing registers one shared listener on
 * every leg record of the parent, and unsubscribing removes it. Either way, additive market data
 * is requested for a leg only when the record call returns true. Binding stores the fragment and
 * draws the parent record at once. After that, each leg change posts a redraw of the parent record
 * to the UI thread, which happens only while a fragment is bound.
 */
package atws.impact.contractdetails3.sections;

import atws.activity.base.IBaseFragment;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.base.StatefullSubscription;
import atws.shared.app.BaseTwsPlatform;

import control.Control;
import control.IRecordListener;
import control.Record;

import java.util.List;

import mktdata.FlagsHolder;
import mktdata.MktDataField;

public class ContractDetailsLegsSubscription extends StatefullSubscription {
    public final Record m_parentRecord;
    /**
     * Set in preBind and cleared in postUnbind. It is read inside UI-thread runnables.
     */
    public BaseMarketDataFragment m_screen;

    public ContractDetailsLegsSubscription(final Record parentRecord, final BaseSubscription.SubscriptionKey key) {
        super(key);
        m_parentRecord = parentRecord;
    }

    @Override
    public void preBind(IBaseFragment fr) {
        super.preBind(fr);
        m_screen = (BaseMarketDataFragment) fr;
        // Draws immediately on bind by calling updateUiFromRecordImpl directly, which bypasses the
        // resumed and hidden checks in updateUiFromRecord.
        m_screen.updateUiFromRecordImpl(m_parentRecord);
    }

    @Override
    public void postUnbind(IBaseFragment fr) {
        m_screen = null;
        super.postUnbind(fr);
    }

    @Override
    public void onSubscribe() {
        for (Record r: (List<Record>) m_parentRecord.getLegsList()) {
            // Additive market data is requested for a leg only when subscribe reports true for it.
            if (r.subscribe(m_recordListener, true)) {
                Control.instance().requestAdditiveMktData(r);
            }
        }
    }

    @Override
    public void onUnsubscribe() {
        for (Record r: (List<Record>) m_parentRecord.getLegsList()) {
            if (r.unsubscribe(m_recordListener, true)) {
                Control.instance().requestAdditiveMktData(r);
            }
        }
    }

    /**
     * One listener instance is shared by all legs. It asks for the description, company name,
     * security type and symbol fields.
     */
    public final IRecordListener m_recordListener = new IRecordListener() {
        @Override
        public FlagsHolder flags() {
            return new FlagsHolder(MktDataField.CONTRACT_DESCRIPTION_1, MktDataField.CONTRACT_DESCRIPTION_2, MktDataField.CONTRACT_DESCRIPTION_4, MktDataField.COMPANY_NAME, MktDataField.SEC_TYPE, MktDataField.SYMBOL);
        }

        @Override
        public void onRecordChanged(final Record record) {
            // The change is handled on the UI thread, and the bound screen is checked there
            // because unbinding may have happened before the runnable runs.
            BaseTwsPlatform.invokeInUIThread(() -> {
                if (m_screen != null) {
                    m_screen.updateUiFromRecordImpl(m_parentRecord);
                }
            });
        }
    };

    @Override
    public String loggerName() {
        return "ContractDetailsLegsSubscription";
    }
}
