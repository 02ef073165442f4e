/*
 * Ties a ScannerQuoteTableModel's market data to the subscription lifecycle of a ScannerActivity.
 * Subscribing and unsubscribing start and stop the model's data, binding to the activity binds and
 * unbinds its table, and failures and resubscribes are reported back to the activity. It registers
 * with SubscriptionMgr when constructed and again on each subscribe, and creates an
 * ExpandedRowSubscription as its child for the expanded row's data.
 */
package atws.activity.scanners;

import android.app.Activity;

import atws.app.SubscriptionMgr;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.base.ChildSubscription;
import atws.shared.activity.base.ExpandedRowSubscription;
import atws.shared.activity.base.ParentSubscription;
import atws.shared.activity.scanners.IScannerQuoteSubscription;
import atws.shared.activity.scanners.ScannerQuoteTableModel;

import java.util.Arrays;

import utils.S;

public class ScannerQuoteSubscription extends ParentSubscription implements IScannerQuoteSubscription {

    public ScannerQuoteTableModel m_model;

    public ScannerQuoteSubscription(ScannerQuoteTableModel model, BaseSubscription.SubscriptionKey key) {
        super(key);
        m_model = model;
        SubscriptionMgr.setSubscription(this);
    }

    @Override
    public void requestFail(final String[] msg) {
        S.err("Failed to receive scanner quotes!" + Arrays.toString(msg));
        // activity() may be null when no activity is attached, and then the failure is only
        // logged.
        final ScannerActivity activity = (ScannerActivity) activity();
        if (null != activity) {
            activity.requestFail(msg);
        }
    }

    @Override
    public void preBind(Activity act) {
        preBind((ScannerActivity) act);
    }

    public void preBind(ScannerActivity scannerActivity) {
        // The table is bound before the base preBind, and in postUnbind it is unbound before the
        // base postUnbind.
        scannerActivity.bindTable();
        super.preBind(scannerActivity);
    }

    @Override
    public void postUnbind(Activity act) {
        postUnbind((ScannerActivity) act);
    }

    public void postUnbind(ScannerActivity scannerActivity) {
        scannerActivity.unbindTable();
        super.postUnbind(scannerActivity);
    }

    @Override
    public void onSubscribe() {
        // Model data starts before the base subscribe and stops after the base unsubscribe, so the
        // model runs for the whole base subscription.
        m_model.subscribeData();
        super.onSubscribe();
        SubscriptionMgr.setSubscription(this);
        S.log("Scanner quotes subscribed", true);
    }

    @Override
    public void onUnsubscribe() {
        super.onUnsubscribe();
        m_model.unsubscribeData();
        S.log("Scanner quotes unsubscribed", true);
    }

    @Override
    public void resubscribe() {
        super.resubscribe();
        ScannerActivity scannerActivity = (ScannerActivity) activity();
        if (null != scannerActivity) {
            scannerActivity.resubscribed();
        }
    }

    @Override
    public void cleanup(Activity act) {
        cleanup((ScannerActivity) act);
    }

    public void cleanup(ScannerActivity scannerActivity) {
        super.cleanup(scannerActivity);
        // cleanup also stops the model's data, with a null check on the model.
        if (m_model != null) {
            m_model.unsubscribeData();
        }

    }

    @Override
    public ExpandedRowSubscription expandedRowSubscription() {
        // The cast holds as long as createChildSubscription returns an ExpandedRowSubscription.
        return (ExpandedRowSubscription) childSubscription();
    }

    @Override
    public ChildSubscription createChildSubscription() {
        return new ExpandedRowSubscription(this);
    }

    @Override
    public ScannerQuoteTableModel model() {
        return m_model;
    }
}
