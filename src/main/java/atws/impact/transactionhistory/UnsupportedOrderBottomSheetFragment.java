/*
 * Bottom sheet that shows one order's snapshot. newInstance packs the order's UnsupportedOrderData
 * into the fragment arguments, and onCreateViewGuarded reads it back into m_orderData before the
 * base class builds the view. title and subTitle then hand the description and status to the base
 * sheet. The arguments, not the field, carry the data, so a fragment recreated by the system
 * rebuilds m_orderData the same way.
 */
package atws.impact.transactionhistory;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.FragmentManager;

import atws.app.R;
import atws.impact.app.unsupported.ImpactBaseUnsupportedBottomSheetDialog;
import atws.shared.i18n.L;

import orders.OrderDataRecord;

/**
 * Sheet shown for an order the impact order screens cannot edit (its sec type is not supported
 * there): the order and its status, and the way to the full app where it can be handled.
 */
public class UnsupportedOrderBottomSheetFragment extends ImpactBaseUnsupportedBottomSheetDialog {
    public static final String TAG = "UNSUPPORTED_ORDER_DIALOG";

    private UnsupportedOrderData m_orderData;

    public static UnsupportedOrderBottomSheetFragment newInstance(OrderDataRecord order) {
        UnsupportedOrderBottomSheetFragment fragment = new UnsupportedOrderBottomSheetFragment();
        // Only a snapshot goes into the arguments, not the OrderDataRecord itself, so later
        // changes to the order are not shown.
        fragment.setArguments(UnsupportedOrderData.from(order).toBundle());
        return fragment;
    }

    public void show(FragmentManager manager) {
        show(manager, TAG);
    }

    @Override
    public View onCreateViewGuarded(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This runs on every view creation. A fragment made without newInstance has no ORDER_ID
        // key, so fromBundle returns null and the sheet fails here instead of showing empty text.
        m_orderData = UnsupportedOrderData.fromBundle(getArguments());
        if (m_orderData == null) {
            throw new IllegalStateException("UnsupportedOrderBottomSheetFragment should have the order in its arguments");
        }
        return super.onCreateViewGuarded(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Button openATWS = view.findViewById(R.id.openATWS);
        if (openATWS != null) {
            openATWS.setText(openATWSText());
            // The button stays in the layout but is gone when hasParentATWSPackage is false. A
            // click calls openATWSorGooglePlay with the current activity, then dismisses the
            // sheet.
            openATWS.setVisibility(hasParentATWSPackage() ? View.VISIBLE : View.GONE);
            openATWS.setOnClickListener(v -> {
                openATWSorGooglePlay(getActivity());
                dismiss();
            });
        }
    }

    public UnsupportedOrderData orderData() {
        return m_orderData;
    }

    @Override
    public int layoutResId() {
        return R.layout.impact_not_supported_order;
    }

    @Override
    public String title() {
        // This is null until onCreateViewGuarded has set m_orderData, and subTitle behaves the
        // same way.
        return m_orderData != null ? m_orderData.description() : null;
    }

    @Override
    public String subTitle() {
        return m_orderData != null ? m_orderData.status() : null;
    }

    @Override
    public String message() {
        return L.getString(R.string.IMPACT_ORDER_NOT_SUPPORTED);
    }

    @Override
    public String loggerName() {
        return "UnsupportedOrderBottomSheetFragment";
    }
}
