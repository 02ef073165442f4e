/*
 * Edits one alert condition. init reads the condition from the intent, or builds a new price
 * condition with ">=". It fills the kind, operator and method spinners from OPERATORS and the
 * enums' values, and selects either the saved positions or the condition's own values. The
 * contract and the percent are kept in the provider's subscription, while the price comes from the
 * provider. updateRows shows the rows the chosen kind needs. currentCondition rebuilds the
 * condition from a copy of the original plus the widgets, and createResult refuses it when its
 * value is null. init must run first, because every other method uses the spinners it sets.
 */
package atws.shared.activity.alerts;

import alerts.AlertInfo;
import alerts.AlertTriggerMethod;
import alerts.ConditionType;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import atws.shared.R;
import atws.shared.activity.selectcontract.ContractSelectedParcelable;
import atws.shared.i18n.L;
import atws.shared.util.ActivityRequestCodes;
import atws.shared.util.QueryContractStarter;

import com.connection.util.BaseUtils;

import control.Price;

/**
 * Logic of the alert condition editor. The condition comes in the intent
 * ("atws.activity.alerts.Condition", with its index and bind for an edited one); the user picks
 * its kind, operator, trigger method and value (a price, a percent or a text such as a time), and
 * createResult gives the edited condition back in the same extras.
 */
public class ConditionEditActLogic {
    /**
     * Operator spinner positions index this array, so position 0 is ">=" and position 1 is "<=";
     * the first entry is also the default for a new condition.
     */
    public static final String[] OPERATORS = {">=", "<="};
    /**
     * Bundle keys for saveInstanceState; the three spinners are stored as positions and the value
     * as raw text.
     */
    private static final String STATE_TYPE = "atws.condition.type";
    private static final String STATE_OPERATOR = "atws.condition.operator";
    private static final String STATE_METHOD = "atws.condition.method";
    private static final String STATE_VALUE = "atws.condition.value";
    /**
     * Percent used when the condition has none, when it is not a percent-change condition, or when
     * its value does not parse.
     */
    private static final int DEFAULT_PERCENT = 5;

    private final IConditionEditProvider m_provider;
    /**
     * Never changed after init: currentCondition starts from a copy of it, and isChanged compares
     * against it.
     */
    private AlertInfo.ConditionInfo m_original;
    /**
     * -1 when the intent has no index, as for a new condition; it goes back unchanged in
     * createResult.
     */
    private int m_index;
    private String m_logicBind;
    private Spinner m_typeSpinner;
    private Spinner m_operatorSpinner;
    private Spinner m_methodSpinner;
    private EditText m_valueEdit;

    public ConditionEditActLogic(IConditionEditProvider provider) {
        m_provider = provider;
    }

    public void init(Bundle savedInstanceState) {
        Intent intent = m_provider.getIntent();
        ConditionInfoParcelableWrapper wrapper = intent.getParcelableExtra("atws.activity.alerts.Condition");
        if (wrapper != null) {
            m_original = wrapper.conditionInfo();
        } else {
            m_original = new AlertInfo.ConditionInfo();
            m_original.type(ConditionType.CONDITION_PRICE.key());
            m_original.operator(OPERATORS[0]);
        }
        m_index = intent.getIntExtra("atws.activity.alerts.ConditionIndex", -1);
        // The intent's bind wins; the condition's own bind is used only when the extra is absent.
        m_logicBind = intent.getStringExtra("atws.activity.alerts.ConditionBind");
        if (m_logicBind == null) {
            m_logicBind = m_original.logicBind();
        }

        m_typeSpinner = (Spinner) m_provider.findViewById(R.id.spinner_type);
        m_operatorSpinner = (Spinner) m_provider.findViewById(R.id.spinner_operator);
        m_methodSpinner = (Spinner) m_provider.findViewById(R.id.spinner_method);
        m_valueEdit = (EditText) m_provider.findViewById(R.id.condition_value);

        ConditionType[] types = ConditionType.values();
        String[] typeNames = new String[types.length];
        for (int i = 0; i < types.length; i++) {
            typeNames[i] = AlertEntryDataHolder.conditionTypeName(types[i]);
        }
        m_typeSpinner.setAdapter(adapter(typeNames));
        m_operatorSpinner.setAdapter(adapter(OPERATORS));
        AlertTriggerMethod[] methods = AlertTriggerMethod.values();
        String[] methodNames = new String[methods.length];
        for (int i = 0; i < methods.length; i++) {
            // Method names are shown with each underscore replaced by a space.
            methodNames[i] = methods[i].name().replace('_', ' ');
        }
        m_methodSpinner.setAdapter(adapter(methodNames));

        ConditionType type = ConditionType.get(m_original.type());
        // Saved positions win over the condition, so a re-created screen keeps the user's picks;
        // an unknown type key falls back to price.
        int typeIndex = savedInstanceState != null ? savedInstanceState.getInt(STATE_TYPE) : indexOf(types, type != null ? type : ConditionType.CONDITION_PRICE);
        int operatorIndex = savedInstanceState != null ? savedInstanceState.getInt(STATE_OPERATOR) : Math.max(0, indexOf(OPERATORS, m_original.operator()));
        // A method that matches no enum value selects position 0, because indexOf returns 0 when
        // nothing matches.
        int methodIndex = savedInstanceState != null ? savedInstanceState.getInt(STATE_METHOD) : indexOf(methods, AlertTriggerMethod.get(m_original.conditionTriggerMethod()));
        m_typeSpinner.setSelection(typeIndex);
        m_operatorSpinner.setSelection(operatorIndex);
        m_methodSpinner.setSelection(methodIndex);
        // The value field may be missing from the layout, so every use of m_valueEdit checks for
        // null.
        if (m_valueEdit != null) {
            m_valueEdit.setText(savedInstanceState != null ? savedInstanceState.getString(STATE_VALUE) : BaseUtils.notNull(m_original.value()));
        }

        IConditionEditorSubscription subscription = m_provider.getTheSubscription();
        String conidEx = m_original.conidEx();
        if (BaseUtils.isNotNull(conidEx)) {
            // updateRows and currentCondition later read the contract back from the subscription,
            // not from m_original.
            subscription.setConidExchIfNull(conidEx, null, m_original.contractDescription());
        }
        // The percent is also handed to the subscription; currentCondition reads it back through
        // getSelectedPercent.
        subscription.setPercentIfNull(initialPercent(type));

        View contractRow = m_provider.findViewById(R.id.contract_row);
        if (contractRow != null) {
            contractRow.setOnClickListener(v -> selectContract());
        }
        m_typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                updateRows();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        updateRows();
    }

    /**
     * Example: a percent-change value " -7.6 " is trimmed, parsed to -7.6, made 7.6 and rounded to
     * 8; "abc" gives 5, and any other kind gives 5.
     */
    private int initialPercent(ConditionType type) {
        if (type == ConditionType.CONDITION_PERCENT_CHANGE && BaseUtils.isNotNull(m_original.value())) {
            try {
                return (int) Math.round(Math.abs(Double.parseDouble(m_original.value().trim())));
            } catch (NumberFormatException e) {
                return DEFAULT_PERCENT;
            }
        }
        return DEFAULT_PERCENT;
    }

    private ArrayAdapter<String> adapter(String[] items) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(m_provider.getActivity(), android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return adapter;
    }

    /**
     * Returns 0 rather than -1 when nothing matches, so an unmatched value selects the first item.
     */
    private static <T> int indexOf(T[] items, T item) {
        for (int i = 0; i < items.length; i++) {
            if (BaseUtils.equals(items[i], item)) {
                return i;
            }
        }
        return 0;
    }

    /** The kind chosen. */
    public ConditionType selectedType() {
        int position = m_typeSpinner.getSelectedItemPosition();
        ConditionType[] types = ConditionType.values();
        // getSelectedItemPosition returns -1 when nothing is selected; price is then assumed.
        return position >= 0 && position < types.length ? types[position] : ConditionType.CONDITION_PRICE;
    }

    /** Shows the rows the chosen kind uses: price or percent or text value, method, contract. */
    public void updateRows() {
        ConditionType type = selectedType();
        m_provider.setCaption(AlertEntryDataHolder.conditionTypeName(type));
        // For any kind, exactly one of the price, percent and value rows is visible; the method
        // row appears only for price.
        setVisible(R.id.price_row, type == ConditionType.CONDITION_PRICE);
        setVisible(R.id.percent_row, type == ConditionType.CONDITION_PERCENT_CHANGE);
        setVisible(R.id.value_row, type != ConditionType.CONDITION_PRICE && type != ConditionType.CONDITION_PERCENT_CHANGE);
        setVisible(R.id.method_row, type == ConditionType.CONDITION_PRICE);
        setVisible(R.id.contract_row, type.hasContract());
        View contract = m_provider.findViewById(R.id.contract_description);
        if (contract instanceof TextView) {
            IConditionEditorSubscription subscription = m_provider.getTheSubscription();
            String details = subscription.contractDetails();
            ((TextView) contract).setText(BaseUtils.isNotNull(details) ? details : BaseUtils.notNull(subscription.conidExch()));
        }
    }

    private void setVisible(int id, boolean visible) {
        View view = m_provider.findViewById(id);
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** The condition as the user edited it; the value is null when it is not valid (no price). */
    public AlertInfo.ConditionInfo currentCondition() {
        // Starting from a copy of the original keeps the fields this screen does not edit.
        AlertInfo.ConditionInfo condition = new AlertInfo.ConditionInfo(m_original);
        ConditionType type = selectedType();
        condition.type(type.key());
        // Math.max turns a -1 position into the first operator.
        condition.operator(OPERATORS[Math.max(0, m_operatorSpinner.getSelectedItemPosition())]);
        condition.logicBind(m_logicBind);
        IConditionEditorSubscription subscription = m_provider.getTheSubscription();
        if (type.hasContract()) {
            condition.conidEx(subscription.conidExch());
            condition.contractDescription(subscription.contractDetails());
        } else {
            // Kinds without a contract clear it, so a contract chosen earlier for another kind is
            // dropped.
            condition.conidEx(null);
            condition.contractDescription(null);
        }
        if (type == ConditionType.CONDITION_PRICE) {
            int position = m_methodSpinner.getSelectedItemPosition();
            AlertTriggerMethod[] methods = AlertTriggerMethod.values();
            condition.conditionTriggerMethod((position >= 0 && position < methods.length ? methods[position] : AlertTriggerMethod.DEFAULT).key());
            Price price = m_provider.getSelectedPrice();
            // With no price chosen the value is null, so createResult returns null.
            condition.value(price != null ? price.toString() : null);
        } else {
            condition.conditionTriggerMethod(null);
            if (type == ConditionType.CONDITION_PERCENT_CHANGE) {
                // A percent is always written as a number, so a percent condition never has a null
                // value.
                condition.value(Integer.toString(m_provider.getSelectedPercent()));
            } else {
                String text = m_valueEdit != null ? m_valueEdit.getText().toString().trim() : "";
                // Empty or blank text becomes null, which createResult rejects.
                condition.value(BaseUtils.isNotNull(text) ? text : null);
            }
        }
        return condition;
    }

    /** True when the user changed the condition. */
    public boolean isChanged() {
        return !currentCondition().equals(m_original);
    }

    /**
     * The result for the alert editor: the edited condition, its index and bind; null when the
     * value is not valid (e.g. no price chosen).
     */
    public Intent createResult() {
        AlertInfo.ConditionInfo condition = currentCondition();
        if (BaseUtils.isNull(condition.value())) {
            return null;
        }
        Intent result = new Intent();
        result.putExtra("atws.activity.alerts.Condition", new ConditionInfoParcelableWrapper(condition));
        // The index and bind go back as received, so the alert editor can put the condition back
        // in its place.
        result.putExtra("atws.activity.alerts.ConditionIndex", m_index);
        result.putExtra("atws.activity.alerts.ConditionBind", m_logicBind);
        return result;
    }

    public void onResumeGuarded() {
        updateRows();
    }

    /** Nothing is held while the screen is stopped. */
    public void onStop() {
    }

    /** The contract chosen in the contract search becomes the condition's contract. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes, canceled searches and results without data are ignored.
        if (requestCode == ActivityRequestCodes.SEARCH_CONTRACT_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            ContractSelectedParcelable selected = data.getExtras() != null ? ContractSelectedParcelable.getFromIntent(data) : null;
            if (selected != null) {
                m_provider.getTheSubscription().selectedContract(selected);
                // Refreshing the rows shows the new contract's description.
                updateRows();
            }
        }
    }

    /** Opens the contract search; its result comes to onActivityResult. */
    public void selectContract() {
        Activity activity = m_provider.getActivity();
        Intent intent = QueryContractStarter.simpleQueryContractIntent(activity);
        intent.putExtra("atws.form.selectcontract.returnToParent", true);
        // The request code matches the check in onActivityResult, which takes the chosen contract.
        activity.startActivityForResult(intent, ActivityRequestCodes.SEARCH_CONTRACT_REQUEST_CODE);
    }

    public void saveInstanceState(Bundle outState) {
        // Positions, not values, are stored; init restores them with setSelection.
        outState.putInt(STATE_TYPE, m_typeSpinner.getSelectedItemPosition());
        outState.putInt(STATE_OPERATOR, m_operatorSpinner.getSelectedItemPosition());
        outState.putInt(STATE_METHOD, m_methodSpinner.getSelectedItemPosition());
        if (m_valueEdit != null) {
            outState.putString(STATE_VALUE, m_valueEdit.getText().toString());
        }
    }
}
