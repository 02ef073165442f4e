/*
 * Market-data subscription for the contract details screen. Besides the main record handled by the
 * base class, it keeps an optional underlying record subscribed and drives the options-permission
 * flow. The underlying subscription is tied to the fragment's underlying listenable: if
 * onSubscribe runs before any fragment is bound, a flag defers it to preBind, and onUnsubscribe
 * releases it. It also supplies an impact-mode chart child subscription and single-pass UI states
 * that show the options permission sheets on a FragmentActivity.
 */
package atws.impact.contractdetails3;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import atws.activity.base.IBaseFragment;
import atws.activity.contractdetails2.BaseContractDetailsSubscription;
import atws.app.SubscriptionMgr;
import atws.impact.contractdetails3.components.OptionsUserCapabilitiesHelper;
import atws.impact.promo.ImpactPromoWebAppType;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.base.ChartSubscription;
import atws.shared.activity.base.ChildSubscription;
import atws.shared.activity.base.StatefullSubscription;
import atws.shared.chart.ChartView;
import atws.shared.interfaces.IOptionsUserCapabilitiesHelper;
import atws.shared.md.IRecordListenableWithFlags;
import atws.shared.md.RecordListener;

import control.Control;
import control.Record;

import java.util.concurrent.atomic.AtomicBoolean;

public class ContractDetailsSubscription3 extends BaseContractDetailsSubscription implements IOptionsUserCapabilitiesHelper {

    /**
     * Set by subscribeUnderlyingRecord and kept across unsubscribe, so a later onSubscribe
     * resubscribes the same record.
     */
    public Record m_underlyingRecord;
    public final RecordListener m_underlyingRecordListener = new RecordListener();
    /**
     * True while an underlying subscription waits for the next fragment bind.
     */
    public final AtomicBoolean m_subscribeUnderlying = new AtomicBoolean(false);

    public ContractDetailsSubscription3(BaseSubscription.SubscriptionKey key, Record record) {
        super(key, record);
        // Registers itself with SubscriptionMgr as soon as it is built.
        SubscriptionMgr.setSubscription(this);
    }

    @Override
    public ChildSubscription createChildSubscription() {
        return new ChartSubscription(this, false, ChartView.Mode.impactApp);
    }

    @Override
    public void preBind(IBaseFragment bindFragment) {
        Fragment f = bindFragment.getFragment();
        if (f instanceof ContractDetailsFragment) {
            ContractDetailsFragment cdf = (ContractDetailsFragment) f;
            super.preBind(bindFragment, cdf.getRecordListenable());
            // Subscribe to underlying mkt data
            if (m_subscribeUnderlying.getAndSet(false)) {
                subscribeUnderlyingRecord(m_underlyingRecord, cdf.getUnderLyingRecordListenable(), false);
            }
        } else {
            super.preBind(bindFragment);
        }
    }

    /**
     * Stores the record, points the shared listener at the given listenable, then subscribes. The
     * callers here pass false for isAdditive, so they always take the branch that pushes the
     * current record to the listener right away.
     */
    public void subscribeUnderlyingRecord(Record record, IRecordListenableWithFlags recordListener, boolean isAdditive) {
        m_underlyingRecord = record;
        m_underlyingRecordListener.listenableWithFlags(recordListener);
        // Additive market data is requested only when subscribe returns true and isAdditive is
        // set; in every other case the listener is notified with the record as it is.
        if (m_underlyingRecord.subscribe(m_underlyingRecordListener, true) && isAdditive) {
            Control.instance().requestAdditiveMktData(m_underlyingRecord);
        } else {
            m_underlyingRecordListener.onRecordChanged(m_underlyingRecord);
        }
    }

    @Override
    public void onSubscribe() {
        if (m_underlyingRecord != null) {
            IBaseFragment bf = fragment();
            if (bf != null) {
                Fragment f = bf.getFragment();
                if (f instanceof ContractDetailsFragment) {
                    subscribeUnderlyingRecord(m_underlyingRecord, ((ContractDetailsFragment) f).getUnderLyingRecordListenable(), false);
                }
            } else {
                // Bind not happened yet
                m_subscribeUnderlying.set(true);
            }
        }
        super.onSubscribe();
    }

    @Override
    public void onUnsubscribe() {
        Record r = underlyingRecord();
        // The record is unsubscribed before the base teardown; m_underlyingRecord itself is not
        // cleared.
        if (r != null && m_underlyingRecordListener != null) {
            r.unsubscribe(m_underlyingRecordListener, true);
        }
        super.onUnsubscribe();
    }

    @Override
    public String loggerName() {
        return "ContractDetailsSubscription3";
    }

    public Record underlyingRecord() {
        return m_underlyingRecord;
    }

    @Override
    public void requestOptionsPermissionsWithAccountSelectionIfNeeded() {
        try {
            // If fragment() yields null, the resulting NullPointerException is caught below and
            // only logged.
            AppCompatActivity activity = (AppCompatActivity) fragment().getActivityIfSafe();
            if (activity != null) {
                // Three callbacks go to the helper, in order: show the request sheet, show the
                // pending sheet, and show the legacy dialog. Each wraps the startAction of a fresh
                // single-pass UI state.
                OptionsUserCapabilitiesHelper.Companion.sendRequestWithAccountSelectionIfNeeded(activity, new OptionsUserCapabilitiesHelper.Callbacks(
                        new OptionPermissionsShowState(ImpactPromoWebAppType.OPTIONS_REQUEST)::startAction,
                        new OptionPermissionsShowState(ImpactPromoWebAppType.OPTIONS_PENDING)::startAction,
                        new OptionPermissionsFallbackState()::startAction
                ));
            }
        } catch (NullPointerException e) {
            logger().err("ContractDetailsSubscription3.requestOptionsPermissionsWithAccountSelectionIfNeeded can not get UI fragment");
        }
    }

    /**
     * Shows the options trading permissions bottom sheet
     */
    public class OptionPermissionsShowState extends StatefullSubscription.SinglePassUiState {
        /**
         * Chooses which promo web-app type the permissions sheet opens with, such as
         * OPTIONS_REQUEST or OPTIONS_PENDING.
         */
        public final ImpactPromoWebAppType webAppType;

        public OptionPermissionsShowState(ImpactPromoWebAppType webAppType) {
            super();
            this.webAppType = webAppType;
        }

        @Override
        public void showImpl(Activity activity) {
            // The sheet needs a support fragment manager, so a host that is not a FragmentActivity
            // only gets an error log.
            if (activity instanceof FragmentActivity) {
                OptionsUserCapabilitiesHelper.showOptionsTradingPermissionsDialog(
                        ((FragmentActivity) activity).getSupportFragmentManager(), webAppType
                );
            } else {
                ContractDetailsSubscription3.this.logger().err("OptionPermissionsShowState.showImpl can't show bottom sheet activity is not instance of FragmentActivity. Activity: " + activity);
            }
        }
    }

    /**
     * Single-pass UI state that shows the legacy options trading permissions dialog instead of the
     * web-app sheet.
     */
    public class OptionPermissionsFallbackState extends StatefullSubscription.SinglePassUiState {
        public OptionPermissionsFallbackState() {
            super();
        }

        @Override
        public void showImpl(Activity activity) {
            if (activity instanceof FragmentActivity) {
                OptionsUserCapabilitiesHelper.showOptionsTradingPermissionsLegacyDialog(
                        ((FragmentActivity) activity).getSupportFragmentManager()
                );
            } else {
                ContractDetailsSubscription3.this.logger().err("PromoFallbackState.showImpl can't show bottom sheet activity is not instance of FragmentActivity. Activity: " + activity);
            }
        }
    }
}
