/*
 * Shows one order in a sheet and reacts to its buttons. initOrder sets the order, the screen data
 * and the exit-strategy flag; updateOrder later swaps in a fresh row. updateViews only fills the
 * views once they exist and an order is set, so initOrder may run before or after onCreateView.
 * Cancel goes through the activity's dialog 12. While that dialog is open, callers keep the
 * confirm flag set through confirmCancelOrderDialogActive. cancelOrder then clears the flag,
 * starts CancelOrderLogic with this sheet as its data provider, and closes the sheet.
 */
package atws.activity.contractdetails;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import amc.datamodel.orders.BaseOrderRow;

import atws.app.R;
import atws.impact.contractdetails3.sections.BaseContractDetailsOrdersFragment;
import atws.shared.activity.liveorders.LiveOrderRow;
import atws.shared.activity.orders.CancelOrderLogic;
import atws.shared.util.BaseUIUtil;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import control.Control;

import orders.CancelOrderMessage;
import orders.ICancelOrderProcessor;
import orders.OrderDataRecord;
import orders.OrderStatus;

/**
 * Sheet of one order of the contract details orders section: the order's description and status,
 * Modify (the order editor), Cancel (asks first: dialog 12 of the orders section, which then calls
 * cancelOrder) and, when available, Exit strategy.
 */
public class ContractDetailsOrderBottomSheet extends BottomSheetDialogFragment implements CancelOrderLogic.ICancelOrderDataProvider {

    /**
     * Stays null until initOrder or updateOrder sets it.
     */
    private OrderDataRecord m_order;
    private ContractDetailsData m_cdData;
    private boolean m_exitStrategyAvailable;
    /**
     * Set from outside while the confirm dialog is open, and cleared by cancelOrder.
     */
    private boolean m_confirmCancelDialogActive;
    /**
     * The view references are null until onCreateView runs; updateViews uses m_description as the
     * sign that they exist.
     */
    private TextView m_description;
    private TextView m_status;
    private View m_cancel;

    /** Shows the row's order (the row of the same order id after a model change). */
    public void updateOrder(BaseOrderRow row) {
        // A null row, or a row without a record, is ignored, so the last order stays on screen.
        if (row != null && row.record() != null) {
            m_order = row.record();
            updateViews();
        }
    }

    public void initOrder(LiveOrderRow row, ContractDetailsData cdData, boolean exitStrategyAvailable) {
        m_order = row.record();
        m_cdData = cdData;
        m_exitStrategyAvailable = exitStrategyAvailable;
        updateViews();
    }

    public void confirmCancelOrderDialogActive(boolean active) {
        m_confirmCancelDialogActive = active;
    }

    public boolean confirmCancelOrderDialogActive() {
        return m_confirmCancelDialogActive;
    }

    /** Cancels the order (asking for the cancel time on accounts that need one) and closes the sheet. */
    public void cancelOrder() {
        m_confirmCancelDialogActive = false;
        // Uses whichever account Control holds at the moment the cancel starts.
        new CancelOrderLogic(this).startToCancel(Control.instance().account());
        // Unlike dismiss(), this does not throw if the fragment state was already saved, since the
        // call can come from the dialog callback.
        dismissAllowingStateLoss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.contract_details_order_sheet, container, false);
        m_description = view.findViewById(R.id.order_description);
        m_status = view.findViewById(R.id.order_status);
        m_cancel = view.findViewById(R.id.cancel_order);
        m_cancel.setOnClickListener(v -> requireActivity().showDialog(12));
        view.findViewById(R.id.modify_order).setOnClickListener(v -> {
            // The click does nothing unless the sheet's parent is an orders section fragment and
            // an order is set.
            Fragment parent = getParentFragment();
            if (parent instanceof BaseContractDetailsOrdersFragment && m_order != null) {
                dismiss();
                ((BaseContractDetailsOrdersFragment) parent).openOrderEditActivity(m_order, null);
            }
        });
        View exitStrategy = view.findViewById(R.id.exit_strategy);
        // Visibility is set only here, from the flag's value at view creation; updateViews never
        // changes it.
        BaseUIUtil.visibleOrGone(exitStrategy, m_exitStrategyAvailable);
        exitStrategy.setOnClickListener(v -> {
            // The sheet's parent is the orders section, so the page that implements
            // IContractDetails is one level further up.
            Fragment page = getParentFragment() != null ? getParentFragment().getParentFragment() : null;
            if (page instanceof IContractDetails && m_cdData != null) {
                dismiss();
                ContractDetailsActUtils.exitStrategy((IContractDetails) page, m_cdData.record(), m_cdData.data(), null);
            }
        });
        updateViews();
        return view;
    }

    private void updateViews() {
        if (m_description != null && m_order != null) {
            m_description.setText(m_order.orderDescription());
            m_status.setText(m_order.orderStatus());
            // The Cancel button is shown only for statuses that allow cancelation; cancelIsAllowed
            // uses the same rule.
            BaseUIUtil.visibleOrGone(m_cancel, OrderStatus.cancelationAllowed(m_order.orderStatus()));
        }
    }

    // ---- ICancelOrderDataProvider ----

    @Override
    public boolean cancelIsAllowed() {
        return m_order != null && OrderStatus.cancelationAllowed(m_order.orderStatus());
    }

    @Override
    public Long orderId() {
        // Expects initOrder or updateOrder to have set an order first.
        return m_order.orderId();
    }

    @Override
    public void cancelStarted() {
    }

    @Override
    public ICancelOrderProcessor cancelOrderProcessor() {
        // Builds a new processor on every call. Success does nothing, because the sheet was
        // already dismissed when the cancel started.
        return new ICancelOrderProcessor() {
            @Override
            public void onOrderCancelled(CancelOrderMessage message) {
            }

            @Override
            public void fail(String message) {
                FragmentActivity activity = getActivity();
                // getActivity() is null once the fragment is detached; in that case the failure is
                // dropped without a message.
                if (activity != null) {
                    activity.runOnUiThread(() -> android.widget.Toast.makeText(activity, message, android.widget.Toast.LENGTH_LONG).show());
                }
            }
        };
    }

    @Override
    public FragmentActivity activity() {
        return getActivity();
    }

    @Override
    public android.content.DialogInterface.OnDismissListener dialogDismissListener() {
        // There is no extra dismiss listener and no negative-button callback for the cancel flow.
        return null;
    }

    @Override
    public Runnable negativeCalBack() {
        return null;
    }
}
