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
import atws.shared.activity.orders.BaseOrderEditFragment;
import atws.shared.selectcontract.RedirectTarget;
import atws.shared.util.QueryContractStarter;

import contract.SecType;

import java.util.ArrayList;
import java.util.List;

import messages.InvalidDataException;

import orders.CreateOrderRequest;
import orders.OneCancelsAnotherDataManager;
import orders.OneCancelsAnotherOrder;

/**
 * One-cancels-another group screen: lets the user pick the contract of the next order of the
 * group, searching among the sec types the group allows (argument
 * "atws.form.selectcontract.companySearchSecTypes"); the order entry opened for it stages its order
 * here. Submit sends the staged orders in one OCA group, and each order's line shows the server's answer.
 */
public class OneCancelsAnotherOrderFragment extends BaseFragment<BaseSubscription> {
    public static final String SEC_TYPES_EXTRA = "atws.form.selectcontract.companySearchSecTypes";

    /** The group's answers so far, one line per order sent. */
    private final List<String> m_answers = new ArrayList<>();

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
        view.findViewById(R.id.oca_add_order).setOnClickListener(v -> addOrder());
        view.findViewById(R.id.oca_submit).setOnClickListener(v -> submitGroup());
        return view;
    }

    /** The orders staged in the group so far, the one it started from first (again on return from an order entry). */
    @Override
    public void onResumeGuarded() {
        super.onResumeGuarded();
        List<OneCancelsAnotherOrder> staged = OneCancelsAnotherDataManager.instance().stagedOrders();
        if (m_answers.isEmpty()) {
            List<String> lines = new ArrayList<>();
            for (OneCancelsAnotherOrder order : staged) {
                lines.add(describe(order));
            }
            showOrders(lines);
        }
        getView().findViewById(R.id.oca_submit).setEnabled(staged.size() > 1 && m_answers.isEmpty());
    }

    private static String describe(OneCancelsAnotherOrder order) {
        CreateOrderRequest request = order.createOrderRequest();
        return (request.side() == 'S' ? "SELL " : "BUY ")
            + (request.quantity() != null ? new java.math.BigDecimal(request.quantity()).stripTrailingZeros().toPlainString() : "")
            + ' ' + order.contract().contractInfo().symbol() + ' '
            + request.orderType().displayShortName() + (request.price() != null ? " " + request.price() : "");
    }

    private void showOrders(List<String> lines) {
        View view = getView();
        if (view != null) {
            ((TextView) view.findViewById(R.id.oca_orders)).setText(String.join("\n", lines));
        }
    }

    /** Sends every staged order in one new OCA group; the staging ends. */
    public void submitGroup() {
        List<OneCancelsAnotherOrder> staged = OneCancelsAnotherDataManager.instance().stagedOrders();
        OneCancelsAnotherDataManager.instance().clear();
        String group = "oca" + System.currentTimeMillis();
        getView().findViewById(R.id.oca_submit).setEnabled(false);
        getView().findViewById(R.id.oca_add_order).setEnabled(false);
        for (OneCancelsAnotherOrder order : staged) {
            String line = describe(order);
            try {
                order.createOrderRequest().ocaGroup(group).send(new CreateOrderRequest.IOrderPlacedCallback() {
                    @Override
                    public void onOrderPlaced(Long orderId, String text) {
                        answer(line + ": " + text);
                    }

                    @Override
                    public void onOrderFailed(String text) {
                        answer(line + ": " + text);
                    }
                });
            } catch (InvalidDataException e) {
                answer(line + ": " + e.getMessage());
            }
        }
    }

    private void answer(String line) {
        synchronized (m_answers) {
            m_answers.add(line);
        }
        // copied when shown, so the last post shows every answer whichever thread posted it
        new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> {
            List<String> copy;
            synchronized (m_answers) {
                copy = new ArrayList<>(m_answers);
            }
            showOrders(copy);
        });
    }

    /**
     * Opens the contract search limited to the group's sec types (the search's sec type filter lists the types it drops),
     * going on to the order entry of the contract picked (on the side of the order the group started from).
     */
    public void addOrder() {
        if (getActivity() == null) {
            return;
        }
        String[] secTypes = secTypes();
        Intent intent = QueryContractStarter.inlineSearchIntentWithRedirect(getActivity(), null, null, String.join(SecType.LIST_SEPARATOR, secTypes),
            RedirectTarget.ORDER_EDIT);
        intent.putExtra(BaseOrderEditFragment.EXTRA_OCA, true);
        // the next order takes the side of the one the group started from
        List<OneCancelsAnotherOrder> staged = OneCancelsAnotherDataManager.instance().stagedOrders();
        intent.putExtra(BaseOrderEditFragment.EXTRA_SIDE, staged.isEmpty() ? 'B' : staged.get(0).createOrderRequest().side());
        startActivity(intent);
    }
}
