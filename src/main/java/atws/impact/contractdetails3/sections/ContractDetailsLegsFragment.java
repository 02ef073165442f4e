/*
 * Shows the legs section for contracts that carry leg records. The subscription is created at
 * create time from the record in the fragment arguments. That subscription listens to each leg and
 * redraws this fragment with the parent record. Drawing shows the legs view only when the record
 * has legs.
 */
package atws.impact.contractdetails3.sections;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import atws.activity.contractdetails.ContractDetailsData;
import atws.app.R;
import atws.impact.orders.ImpactLegsView;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.util.BaseUIUtil;

import control.Record;

import org.json.JSONException;

public class ContractDetailsLegsFragment extends BaseMarketDataFragment<ContractDetailsLegsSubscription> {

    protected ImpactLegsView m_legsView;

    @MainThread
    @Override
    public void onCreateGuarded(@Nullable Bundle savedInstanceState) {
        // Created before the view exists, so the subscription may call updateUiFromRecordImpl
        // while m_legsView is still null. Drawing checks for that.
        getOrCreateSubscription();
    }

    @MainThread
    @Override
    public void onViewCreatedGuarded(@NonNull View view, @Nullable Bundle savedInstanceState) throws JSONException {
        super.onViewCreatedGuarded(view, savedInstanceState);
        m_legsView = view.findViewById(R.id.legs);
    }

    @Override
    public void updateUiFromRecordImpl(Record r) {
        // A record with an empty legs list hides the legs view.
        boolean visible = !r.getLegsList().isEmpty();
        BaseUIUtil.visibleOrGone(m_legsView, visible);
        if (visible && m_legsView != null) {
            m_legsView.setLegs(r);
        }
    }

    @Override
    public boolean isSectionHidden() {
        return false;
    }

    @Override
    public String loggerName() {
        return "ContractDetailsLegsFragment";
    }

    @Override
    public ContractDetailsLegsSubscription createSubscription(BaseSubscription.SubscriptionKey key, Object... args) {
        Bundle arguments = getArguments();
        if (arguments == null) {
            throw new IllegalArgumentException("Fragment has no arguments");
        }
        ContractDetailsData data = new ContractDetailsData(arguments);
        // The record comes from the fragment arguments, not from the record stored by
        // updateUiFromRecord.
        return new ContractDetailsLegsSubscription(data.record(), key);
    }
}
