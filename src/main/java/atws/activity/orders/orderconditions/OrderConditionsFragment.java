package atws.activity.orders.orderconditions;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import atws.activity.base.BaseFragment;
import atws.app.R;
import atws.shared.activity.base.BaseSubscription;

/**
 * Edits the conditions of an order (as the order carries them) for the contract given in the
 * OrderConditionsFragmentParams argument. Save hands the text back to the caller as the result.
 */
public class OrderConditionsFragment extends BaseFragment<BaseSubscription> {
    private EditText m_conditions;

    public OrderConditionsFragmentParams params() {
        Bundle args = getArguments();
        return args != null ? args.getParcelable(OrderConditionsActivity.PARAMS_EXTRA) : null;
    }

    @Override
    public View onCreateViewGuarded(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.order_conditions_fragment, container, false);
        OrderConditionsFragmentParams params = params();
        TextView contract = view.findViewById(R.id.order_conditions_contract);
        m_conditions = view.findViewById(R.id.order_conditions_text);
        if (params != null) {
            contract.setText(params.conidEx());
            if (savedInstanceState == null) {
                m_conditions.setText(params.conditions());
            }
        }
        view.findViewById(R.id.order_conditions_save).setOnClickListener(v -> save());
        return view;
    }

    private void save() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        Intent result = new Intent();
        result.putExtra(OrderConditionsActivity.CONDITIONS_EXTRA, m_conditions.getText().toString().trim());
        activity.setResult(Activity.RESULT_OK, result);
        activity.finish();
    }
}
