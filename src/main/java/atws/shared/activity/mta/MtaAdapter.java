package atws.shared.activity.mta;

import alerts.AlertInfo;
import alerts.ConditionType;

import android.text.InputType;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import atws.shared.R;
import atws.shared.util.BaseUIUtil;

import com.connection.util.BaseUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The trading assistant's views: one section per kind of condition it watches (each with a switch
 * turning it on and its settings below), and the e-mail the notifications also go to. It shows an
 * alert (updateFromAlertInfo) and writes the user's settings back into one (scrapeDataFromView).
 */
public class MtaAdapter {
    /** Notifies of the user's trades (fills). */
    public static final int SECTION_TRADES = 0;
    /** Notifies when the margin cushion falls to the given percent. */
    public static final int SECTION_MARGIN = 1;
    /** Notifies when a chosen contract's price reaches the given value. */
    public static final int SECTION_PRICES = 2;
    public static final int SECTIONS_COUNT = 3;

    private static final ConditionType[] SECTION_TYPES = {ConditionType.CONDITION_TRADE, ConditionType.CONDITION_MARGIN, ConditionType.CONDITION_PRICE};
    /** The assistant's conditions are independent: any of them notifies. */
    private static final String LOGIC_BIND_OR = "o";

    private final IMtaProvider m_provider;
    private final CompoundButton[] m_switches = new CompoundButton[SECTIONS_COUNT];
    private final View[] m_contents = new View[SECTIONS_COUNT];
    private final EditText m_marginValue;
    private final EditText m_email;
    private final LinearLayout m_contracts;
    private final View m_addContract;
    private final List<AlertInfo.ConditionInfo> m_priceConditions = new ArrayList<>();
    private final List<EditText> m_priceValues = new ArrayList<>();

    public MtaAdapter(IMtaProvider provider) {
        m_provider = provider;
        m_switches[SECTION_TRADES] = (CompoundButton) provider.findViewById(R.id.mta_trades_switch);
        m_switches[SECTION_MARGIN] = (CompoundButton) provider.findViewById(R.id.mta_margin_switch);
        m_switches[SECTION_PRICES] = (CompoundButton) provider.findViewById(R.id.mta_prices_switch);
        m_contents[SECTION_MARGIN] = provider.findViewById(R.id.mta_margin_content);
        m_contents[SECTION_PRICES] = provider.findViewById(R.id.mta_prices_content);
        m_marginValue = (EditText) provider.findViewById(R.id.mta_margin_value);
        m_email = (EditText) provider.findViewById(R.id.mta_email);
        m_contracts = (LinearLayout) provider.findViewById(R.id.mta_contracts);
        m_addContract = provider.findViewById(R.id.mta_add_contract);
        m_addContract.setOnClickListener(v -> m_provider.addContract());
        for (int i = 0; i < SECTIONS_COUNT; i++) {
            final View content = m_contents[i];
            m_switches[i].setOnCheckedChangeListener((button, checked) -> BaseUIUtil.visibleOrGone(content, checked));
            BaseUIUtil.visibleOrGone(content, m_switches[i].isChecked());
        }
    }

    /** Shows the alert: a section is on when the alert has a condition of its kind. */
    public void updateFromAlertInfo(AlertInfo alertInfo) {
        if (alertInfo == null) {
            return;
        }
        AlertInfo.ConditionInfo margin = null;
        m_priceConditions.clear();
        boolean[] present = new boolean[SECTIONS_COUNT];
        for (AlertInfo.ConditionInfo condition : alertInfo.conditions()) {
            int section = sectionOf(condition.conditionType());
            if (section < 0) {
                continue;
            }
            present[section] = true;
            if (section == SECTION_MARGIN) {
                margin = condition;
            } else if (section == SECTION_PRICES) {
                m_priceConditions.add(new AlertInfo.ConditionInfo(condition));
            }
        }
        for (int i = 0; i < SECTIONS_COUNT; i++) {
            m_switches[i].setChecked(present[i]);
        }
        m_marginValue.setText(margin != null ? BaseUtils.notNull(margin.value()) : "");
        m_email.setText(BaseUtils.notNull(alertInfo.email()));
        rebuildContracts();
    }

    private static int sectionOf(ConditionType type) {
        for (int i = 0; i < SECTION_TYPES.length; i++) {
            if (SECTION_TYPES[i] == type) {
                return i;
            }
        }
        return -1;
    }

    private void rebuildContracts() {
        m_contracts.removeAllViews();
        m_priceValues.clear();
        for (AlertInfo.ConditionInfo condition : m_priceConditions) {
            LinearLayout row = new LinearLayout(m_contracts.getContext());
            row.setOrientation(LinearLayout.HORIZONTAL);
            TextView description = new TextView(m_contracts.getContext());
            description.setText(BaseUtils.notNull(condition.contractDescription()) + " " + BaseUtils.notNull(condition.operator()));
            row.addView(description, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            EditText value = new EditText(m_contracts.getContext());
            value.setId(R.id.mta_price_value);
            value.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            value.setText(BaseUtils.notNull(condition.value()));
            row.addView(value, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            m_contracts.addView(row);
            m_priceValues.add(value);
        }
    }

    /**
     * Writes the settings shown into the alert: its conditions (those of the sections on) and
     * e-mail. Conditions without a value are left out unless keepIncomplete (the screen keeps what
     * the user typed over a re-creation).
     */
    public void scrapeDataFromView(AlertInfo alertInfo, boolean keepIncomplete) {
        List<AlertInfo.ConditionInfo> conditions = new ArrayList<>();
        if (m_switches[SECTION_TRADES].isChecked()) {
            conditions.add(condition(ConditionType.CONDITION_TRADE, null, null, "=", "*"));
        }
        String margin = m_marginValue.getText().toString().trim();
        if (m_switches[SECTION_MARGIN].isChecked() && (keepIncomplete || !margin.isEmpty())) {
            conditions.add(condition(ConditionType.CONDITION_MARGIN, null, null, "<=", margin));
        }
        for (int i = 0; i < m_priceConditions.size(); i++) {
            AlertInfo.ConditionInfo price = new AlertInfo.ConditionInfo(m_priceConditions.get(i));
            String value = m_priceValues.get(i).getText().toString().trim();
            price.value(value);
            m_priceConditions.set(i, price);
            if (m_switches[SECTION_PRICES].isChecked() && (keepIncomplete || !value.isEmpty())) {
                conditions.add(new AlertInfo.ConditionInfo(price));
            }
        }
        alertInfo.conditions(conditions);
        String email = m_email.getText().toString().trim();
        alertInfo.email(email.isEmpty() ? null : email);
    }

    private static AlertInfo.ConditionInfo condition(ConditionType type, String conidEx, String description, String operator, String value) {
        AlertInfo.ConditionInfo condition = new AlertInfo.ConditionInfo();
        condition.type(type.key());
        condition.conidEx(conidEx);
        condition.contractDescription(description);
        condition.operator(operator);
        condition.value(value);
        condition.logicBind(LOGIC_BIND_OR);
        return condition;
    }

    /** A contract was chosen (and added to the edited alert): its row shows, the prices section on. */
    public void contractAdded() {
        updateFromAlertInfo(m_provider.subscription().getOrCreateSavedInfo());
        m_switches[SECTION_PRICES].setChecked(true);
    }

    /** True when any section is on. */
    public boolean anySectionOn() {
        for (CompoundButton sectionSwitch : m_switches) {
            if (sectionSwitch.isChecked()) {
                return true;
            }
        }
        return false;
    }

    /** Keeps the sections' on/off states in the subscription (over a re-creation of the screen). */
    public void save(IMtaSubscription subscription) {
        for (int i = 0; i < SECTIONS_COUNT; i++) {
            subscription.setSectionState(i, m_switches[i].isChecked());
        }
    }

    /** Puts back the sections' states kept by save. */
    public void restore(IMtaSubscription subscription) {
        for (int i = 0; i < SECTIONS_COUNT; i++) {
            Boolean state = subscription.getSectionState(i);
            if (state != null) {
                m_switches[i].setChecked(state);
            }
        }
    }

    /** Keeps the sections the user switched off, so they stay off when the screen comes back. */
    public void saveNotChecked() {
        IMtaSubscription subscription = m_provider.subscription();
        for (int i = 0; i < SECTIONS_COUNT; i++) {
            if (!m_switches[i].isChecked()) {
                subscription.setSectionState(i, Boolean.FALSE);
            }
        }
    }

    public void destroy() {
        m_addContract.setOnClickListener(null);
        for (CompoundButton sectionSwitch : m_switches) {
            sectionSwitch.setOnCheckedChangeListener(null);
        }
        m_priceValues.clear();
    }
}
