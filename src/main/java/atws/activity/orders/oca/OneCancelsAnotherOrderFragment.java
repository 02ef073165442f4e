package atws.activity.orders.oca;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import atws.activity.base.BaseFragment;
import atws.app.R;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.util.QueryContractStarter;

/**
 * One-cancels-another group screen: lets the user pick the contract of the next order of the
 * group, searching among the sec types the group allows (argument
 * "atws.form.selectcontract.companySearchSecTypes").
 */
public class OneCancelsAnotherOrderFragment extends BaseFragment<BaseSubscription> {
    public static final String SEC_TYPES_EXTRA = "atws.form.selectcontract.companySearchSecTypes";

    public String[] secTypes() {
        Bundle args = getArguments();
        String[] secTypes = args != null ? args.getStringArray(SEC_TYPES_EXTRA) : null;
        return secTypes != null ? secTypes : new String[0];
    }

    @Override
    public View onCreateViewGuarded(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.one_cancels_another_order_fragment, container, false);
        TextView secTypesView = view.findViewById(R.id.oca_sec_types);
        secTypesView.setText(String.join(", ", secTypes()));
        // the orders staged in the group so far, the one it started from first
        StringBuilder staged = new StringBuilder();
        for (orders.OneCancelsAnotherOrder order : orders.OneCancelsAnotherDataManager.instance().stagedOrders()) {
            orders.CreateOrderRequest request = order.createOrderRequest();
            staged.append(staged.length() > 0 ? "\n" : "").append(request.side() == 'S' ? "SELL " : "BUY ")
                .append(request.quantity() != null ? new java.math.BigDecimal(request.quantity()).stripTrailingZeros().toPlainString() : "")
                .append(' ').append(control.Control.instance().getRecord(order.contract().conidExch()).symbol()).append(' ')
                .append(request.orderType().displayShortName()).append(request.price() != null ? " " + request.price() : "");
        }
        ((TextView) view.findViewById(R.id.oca_orders)).setText(staged);
        view.findViewById(R.id.oca_add_order).setOnClickListener(v -> addOrder());
        return view;
    }

    /**
     * Opens the contract search limited to the group's sec types.
     */
    public void addOrder() {
        if (getActivity() == null) {
            return;
        }
        String[] secTypes = secTypes();
        Intent intent = QueryContractStarter.inlineSearchIntent(getActivity(), secTypes, null, String.join(",", secTypes));
        startActivity(intent);
    }
}
