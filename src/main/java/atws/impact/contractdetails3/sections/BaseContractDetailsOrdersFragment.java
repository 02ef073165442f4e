/*
 * Serves as the base for contract-details order lists built on ContractOrdersFragment. The layout
 * is inflated once and kept in m_rootView, and the subscription is created at the same moment.
 * onViewCreated sets up orders, builds the list from the subscription's model and sizes the table.
 * onDestroyView unbinds the table and drops the root, so the next view creation inflates again.
 * Tapping an order opens the order edit screen in read-write mode, or an unsupported-order sheet
 * on Impact builds. updateContactOrders hides the whole root when there are no child orders.
 */
package atws.impact.contractdetails3.sections;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import atws.activity.base.BaseActivity;
import atws.app.R;
import atws.impact.transactionhistory.UnsupportedOrderBottomSheetFragment;
import atws.shared.activity.base.ActivityStateMask;
import atws.shared.activity.orders.BaseOrderEditFragment;
import atws.shared.activity.orders.ContractOrdersFragment;
import atws.shared.recurringinvestment.RecurringInvestmentManager;
import atws.shared.util.BaseUIUtil;

import contract.SecType;

import control.AllowedFeatures;
import control.Record;

import orders.OrderDataRecord;

import utils.S;

public abstract class BaseContractDetailsOrdersFragment extends ContractOrdersFragment<ContractDetailsOrderSubscription> {

    /**
     * Supplied from outside through setRecord. Subclasses hand it to the subscription they create.
     */
    protected Record m_record;
    protected View m_rootView;

    public abstract int getLayoutResId();

    @Override
    public void onCreateGuarded(Bundle savedInstanceState) {
    }

    @Override
    public View onCreateViewGuarded(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation and subscription creation run only when no root view is kept. m_rootView is
        // cleared in onDestroyViewGuarded, so each new view lifecycle inflates afresh.
        if (m_rootView == null) {
            m_rootView = inflater.inflate(getLayoutResId(), container, false);
            getOrCreateSubscription();
        }
        return m_rootView;
    }

    @Override
    public void onViewCreatedGuarded(View view, Bundle savedInstanceState) {
        super.onViewCreatedGuarded(view, savedInstanceState);
        initOrders();
        // Without a subscription the list is not initialised, but the table height is still
        // updated.
        ContractDetailsOrderSubscription sub = getSubscription();
        if (sub != null) {
            initOrdersList(sub.getModel());
        }
        updateOrdersTableHeight();
    }

    @Override
    public void onDestroyViewGuarded() {
        // The table is unbound before the root is dropped and before super tears the view down.
        unbindTable();
        m_rootView = null;
        super.onDestroyViewGuarded();
    }

    public void setRecord(Record record) {
        m_record = record;
    }

    @Override
    public int listId() {
        return R.id.live_orders_list;
    }

    @Override
    public ActivityStateMask activityStateMask() {
        // Returns null when the host activity is not a BaseActivity.
        return getActivity() instanceof BaseActivity ? ((BaseActivity) getActivity()).states() : null;
    }

    @Override
    public boolean activitySupportsWideScreen() {
        return false;
    }

    @Override
    public void childNavigation(boolean sideBySide) {

    }

    @Override
    public void onResumeGuarded() {
        // Update recurring investment data before the orders are resumed.
        RecurringInvestmentManager.instance().updateRecurringInvestmentsDataIfNeeded(requireContext());
        super.onResumeGuarded();
    }

    @Override
    public void notifyRootContainerIfNeeded() {
    }

    @Override
    public void openOrderEditActivity(final OrderDataRecord order, final Double lastCompositeOrderQuantityPct) {
        // getActivityIfSafe returns null when the fragment is not in a safe state. In that case
        // only an error is logged and nothing opens.
        FragmentActivity activity = getActivityIfSafe();
        if (activity != null) {
            SecType secType = SecType.get(order.secType());
            // On Impact builds, security types that Impact order edit does not support get a
            // bottom sheet instead of the edit screen.
            if (AllowedFeatures.impactBuild() && !SecType.supportedByImpactOrderEdit(secType)) {
                UnsupportedOrderBottomSheetFragment.newInstance(order).show(getParentFragmentManager());
            } else {
                final Intent intent = BaseOrderEditFragment.getStartIntent(activity, order, true, lastCompositeOrderQuantityPct);
                // Started through the read-only/read-write switch logic, so the edit screen opens
                // in read-write mode.
                roRwSwitchLogic().startActivityRwMode(intent);
            }
        } else {
            S.err("ContractDetailsOrdersFragment.openOrderEditActivity: failed due none-safe state");
        }
    }

    @Override
    public void updateContactOrders() {
        // The table height is recomputed only when child orders exist. Otherwise the whole root
        // view is hidden.
        boolean activeOrders = hasChildOrders();
        if (activeOrders) {
            updateOrdersTableHeight();
        }
        BaseUIUtil.visibleOrGone(m_rootView, activeOrders);
    }
}
