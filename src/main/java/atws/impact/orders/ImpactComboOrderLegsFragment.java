/*
 * Shows a combo order's legs inside the order ticket, reusing the contract-details legs layout. On
 * each record update it hides the legs view when the record has no legs. Otherwise it finds the
 * enclosing order-edit fragment once and draws the legs for that ticket's buy or sell side. The
 * cached parent is dropped on detach.
 */
package atws.impact.orders;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import atws.app.R;
import atws.impact.contractdetails3.sections.ContractDetailsLegsFragment;
import atws.shared.activity.orders.BaseOrderEditFragment;
import atws.shared.util.BaseUIUtil;

import control.Record;
import control.Side;

/**
 * Orders ticket legs panel.
 */
public class ImpactComboOrderLegsFragment extends ContractDetailsLegsFragment {
    /**
     * Parent order ticket, looked up on the first update that has legs and cleared in onDetach;
     * stays null while this fragment is not hosted by a BaseOrderEditFragment.
     */
    BaseOrderEditFragment m_orderEitFragment = null;

    @SuppressLint("MissingSuperCall")
    @Override
    public View onCreateViewGuarded(LayoutInflater inflater,
                                    ViewGroup container,
                                    Bundle savedInstanceState) {
        return inflater.inflate(R.layout.contract_details_3_legs, container, false);
    }

    @Override
    public void updateUiFromRecordImpl(Record rec) {
        boolean hasLegs = !rec.getLegsList().isEmpty();

        // Visibility is applied before the early returns, so an empty legs list still hides the
        // view.
        BaseUIUtil.visibleOrGone(m_legsView, hasLegs);

        if (!hasLegs) {
            return;
        }

        if (m_legsView == null) {
            return;
        }

        if (m_orderEitFragment == null) {
            Fragment parent = getParentFragment();

            if (parent instanceof BaseOrderEditFragment) {
                m_orderEitFragment = (BaseOrderEditFragment) parent;
            }
        }

        // With no order-edit parent there is no side to pass, so the legs are left undrawn.
        if ( m_orderEitFragment != null) {
            m_legsView.setLegs(rec, Side.get(m_orderEitFragment.side()));
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        m_orderEitFragment = null;
    }
}
