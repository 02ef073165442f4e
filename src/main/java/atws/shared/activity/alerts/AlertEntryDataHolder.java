package atws.shared.activity.alerts;

import account.Account;
import account.AllocationDataHolder;

import alerts.AlertInfo;
import alerts.ConditionType;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import atws.shared.R;
import atws.shared.activity.orders.AOrderParamItem;
import atws.shared.i18n.L;
import atws.shared.interfaces.SharedFactory;
import atws.shared.util.ActivityRequestCodes;

import com.connection.util.BaseUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * What the alert editor shows and edits: the param items (name, the "add condition" row, and the
 * screen's own fields such as e-mail and message), the list of conditions and the settings
 * (outside regular trading hours, repeatable). It tells apart the user's changes from values set
 * by code, builds the AlertInfo to save (getAlertInfo) and keeps the user's edits over a
 * re-creation of the screen (through the subscription: saveData / restore).
 *
 * Subclasses make the screen's fields: createParamItems (calling super), newCondition,
 * createNameItem, and the section headers.
 */
public abstract class AlertEntryDataHolder {
    public final IAlertEditProvider m_provider;
    /** Told of each change made by the user: the screen rechecks its buttons. */
    public final AOrderParamItem.OrderChangeCallback m_callback = (item, value) -> onUserChange();

    private final List<AOrderParamItem> m_items = new ArrayList<>();
    private final ArrayList<AlertInfo.ConditionInfo> m_conditions = new ArrayList<>();
    private final ArrayList<Boolean> m_conditionChangedFlags = new ArrayList<>();
    private final View m_root;
    private final ViewGroup m_conditionsContainer;
    private final CompoundButton m_outsideRth;
    private final CompoundButton m_repeatable;

    public AlertParamItemEditText m_nameItem;
    public AlertNewConditionParamItem m_newCondition;

    private Account m_account;
    private String m_tif;
    private boolean m_active = true;
    private boolean m_editMode;
    private boolean m_done;
    private boolean m_settingsChanged;
    private boolean m_conditionRemoved;
    private boolean m_muteChanges;

    public AlertEntryDataHolder(IAlertEditProvider provider) {
        m_provider = provider;
        m_root = provider.findViewById(R.id.alert_entry_root);
        m_conditionsContainer = provider.findViewById(R.id.conditions_container);
        m_outsideRth = provider.findViewById(R.id.outside_rth);
        m_repeatable = provider.findViewById(R.id.repeatable);
        CompoundButton.OnCheckedChangeListener settingsListener = (button, checked) -> {
            if (!m_muteChanges) {
                m_settingsChanged = true;
                onUserChange();
            }
        };
        if (m_outsideRth != null) {
            m_outsideRth.setOnCheckedChangeListener(settingsListener);
        }
        if (m_repeatable != null) {
            m_repeatable.setOnCheckedChangeListener(settingsListener);
        }
        createParamItems(provider, provider.getActivity());
        addParamItems();
        postInit();
    }

    // ---- the screen's parts ----

    public abstract TextView conditionSectionHeader();

    public abstract TextView settingsSectionHeader();

    public abstract String getEmail();

    public abstract String getMessage();

    /** Sets the message and e-mail fields; unless muteChanges, this counts as the user's change. */
    public abstract void setMessage(String text, String email, boolean muteChanges);

    public abstract AlertNewConditionParamItem newCondition(IAlertEditProvider provider);

    public abstract AlertParamItemEditText createNameItem(IAlertEditProvider provider);

    /** Makes the param items; subclasses add theirs after calling this. */
    public void createParamItems(IAlertEditProvider provider, Activity activity) {
        m_nameItem = createNameItem(provider);
        m_newCondition = newCondition(provider);
    }

    /** Registers the param items; subclasses add theirs after calling this. */
    public void addParamItems() {
        add(m_nameItem);
        add(m_newCondition);
    }

    /** Called once all items exist. */
    public void postInit() {
        showConditions();
    }

    public void add(AOrderParamItem item) {
        if (item != null && !m_items.contains(item)) {
            m_items.add(item);
        }
    }

    public List<AOrderParamItem> items() {
        return m_items;
    }

    public View root() {
        return m_root != null ? m_root : m_provider.getActivity().getWindow().getDecorView();
    }

    public void setVisible(boolean visible) {
        root().setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    // ---- state ----

    /** The screen edits an alert the server has (its data comes with updateFormAlertInfo). */
    public void setAlertEditMode() {
        m_editMode = true;
    }

    public boolean alertEditMode() {
        return m_editMode;
    }

    public void setAccount(Account account) {
        m_account = account;
    }

    public Account account() {
        return m_account;
    }

    public ArrayList<AlertInfo.ConditionInfo> conditions() {
        return m_conditions;
    }

    /**
     * The alert is done (triggered and not repeatable, or canceled): nothing can be changed any
     * more, the fields show the alert's values.
     */
    public void setAlertDone(AlertInfo alertInfo) {
        m_done = true;
        if (alertInfo != null) {
            resetChangedByUser();
            updateFormAlertInfo(alertInfo);
        }
        for (AOrderParamItem item : m_items) {
            item.setLabel(true);
        }
        if (m_outsideRth != null) {
            m_outsideRth.setEnabled(false);
        }
        if (m_repeatable != null) {
            m_repeatable.setEnabled(false);
        }
        showConditions();
    }

    public boolean isChangedByUser() {
        if (m_settingsChanged || m_conditionRemoved) {
            return true;
        }
        for (Boolean changed : m_conditionChangedFlags) {
            if (changed) {
                return true;
            }
        }
        for (AOrderParamItem item : m_items) {
            if (item.changedByUser()) {
                return true;
            }
        }
        return false;
    }

    public void resetChangedByUser() {
        m_settingsChanged = false;
        m_conditionRemoved = false;
        for (int i = 0; i < m_conditionChangedFlags.size(); i++) {
            m_conditionChangedFlags.set(i, Boolean.FALSE);
        }
        for (AOrderParamItem item : m_items) {
            item.changedByUser(false);
        }
    }

    /** While muted, changes of the fields are not taken as the user's. */
    public void muteChangedByUser(boolean mute) {
        m_muteChanges = mute;
        for (AOrderParamItem item : m_items) {
            item.muteChangedByUser(mute);
        }
    }

    private void onUserChange() {
        if (!m_muteChanges) {
            m_provider.checkButtons();
        }
    }

    /**
     * Per param item (in items() order): changed by the user; then the settings' flag and whether
     * a condition was removed.
     */
    public boolean[] alertChangedFlags() {
        boolean[] flags = new boolean[m_items.size() + 2];
        for (int i = 0; i < m_items.size(); i++) {
            flags[i] = m_items.get(i).changedByUser();
        }
        flags[m_items.size()] = m_settingsChanged;
        flags[m_items.size() + 1] = m_conditionRemoved;
        return flags;
    }

    /** Per condition: changed (added or edited) by the user. */
    public List<Boolean> conditionChangedFlags() {
        return new ArrayList<>(m_conditionChangedFlags);
    }

    /** Refreshes the section headers, the conditions and the buttons. */
    public void checkStates() {
        TextView conditionHeader = conditionSectionHeader();
        if (conditionHeader != null) {
            conditionHeader.setText(L.getString(R.string.CONDITIONS) + (m_conditions.isEmpty() ? "" : " (" + m_conditions.size() + ")"));
        }
        TextView settingsHeader = settingsSectionHeader();
        if (settingsHeader != null) {
            settingsHeader.setText(L.getString(R.string.SETTINGS));
        }
        showConditions();
        m_provider.checkButtons();
    }

    // ---- values in and out ----

    /**
     * Shows the alert's values (the server's copy), and the form kept hidden until they came.
     * Fields the user changed keep the user's value; null does nothing.
     */
    public void updateFormAlertInfo(AlertInfo alertInfo) {
        if (alertInfo == null) {
            return;
        }
        setVisible(true);
        boolean muted = m_muteChanges;
        muteChangedByUser(true);
        try {
            for (AOrderParamItem item : m_items) {
                if (!item.changedByUser()) {
                    item.update(alertInfo);
                }
            }
            if (!conditionsChangedByUser()) {
                setConditions(alertInfo.conditions(), false);
            }
            if (!m_settingsChanged) {
                setChecked(m_outsideRth, alertInfo.outsideRth());
                setChecked(m_repeatable, alertInfo.repeatable());
                m_tif = alertInfo.tif();
            }
            m_active = alertInfo.active();
            if (m_account == null && BaseUtils.isNotNull(alertInfo.account())) {
                m_account = AllocationDataHolder.findAccountByAllocId(alertInfo.account());
            }
        } finally {
            muteChangedByUser(muted);
        }
    }

    /** The alert as the user edited it (the id is left to the caller). */
    public AlertInfo getAlertInfo() {
        AlertInfo alertInfo = new AlertInfo();
        alertInfo.name(m_nameItem != null ? m_nameItem.getValue() : null);
        alertInfo.email(getEmail());
        alertInfo.message(getMessage());
        alertInfo.account(m_account != null ? m_account.accountOrAllocId() : null);
        alertInfo.active(m_active);
        alertInfo.outsideRth(m_outsideRth != null && m_outsideRth.isChecked());
        alertInfo.repeatable(m_repeatable != null && m_repeatable.isChecked());
        alertInfo.tif(m_tif);
        for (AlertInfo.ConditionInfo condition : m_conditions) {
            alertInfo.conditions().add(new AlertInfo.ConditionInfo(condition));
        }
        return alertInfo;
    }

    /** Fills the editor from the prefill passed in the intent (a new alert). */
    public void restoreFromParcelable(AlertParamsParcelable params) {
        boolean muted = m_muteChanges;
        muteChangedByUser(true);
        try {
            if (m_nameItem != null) {
                m_nameItem.setValue(BaseUtils.notNull(params.name()));
            }
            setConditions(params.conditionInfos(), false);
            setChecked(m_outsideRth, params.outsideRth());
            setChecked(m_repeatable, params.repeatable());
            m_tif = params.tif();
        } finally {
            muteChangedByUser(muted);
        }
    }

    /**
     * Refills the editor with what saveData left in the subscription (the user's edits before
     * the screen was re-created), with the changed-by-user marks; the subscription's copy is then
     * dropped.
     */
    public void restore(IAlertEditorSubscription subscription) {
        AlertInfo saved = subscription.savedInstance();
        if (saved == null) {
            return;
        }
        boolean muted = m_muteChanges;
        muteChangedByUser(true);
        try {
            for (AOrderParamItem item : m_items) {
                item.update(saved);
            }
            setMessage(saved.message(), saved.email(), true);
            setConditions(saved.conditions(), false);
            setChecked(m_outsideRth, saved.outsideRth());
            setChecked(m_repeatable, saved.repeatable());
            m_tif = saved.tif();
            m_active = saved.active();
            if (BaseUtils.isNotNull(saved.account())) {
                m_account = AllocationDataHolder.findAccountByAllocId(saved.account());
            }
        } finally {
            muteChangedByUser(muted);
        }
        boolean[] flags = subscription.alertChangedFlags();
        if (flags != null) {
            for (int i = 0; i < m_items.size() && i < flags.length; i++) {
                m_items.get(i).changedByUser(flags[i]);
            }
            m_settingsChanged = flags.length > m_items.size() && flags[m_items.size()];
            m_conditionRemoved = flags.length > m_items.size() + 1 && flags[m_items.size() + 1];
        }
        List conditionFlags = subscription.conditionChangedFlags();
        if (conditionFlags != null) {
            for (int i = 0; i < m_conditionChangedFlags.size() && i < conditionFlags.size(); i++) {
                m_conditionChangedFlags.set(i, Boolean.TRUE.equals(conditionFlags.get(i)));
            }
        }
        subscription.clearSavedData();
    }

    // ---- conditions ----

    /** Adds the condition the user made; it binds to the others with logicBind. */
    public void addCondition(ConditionInfoParcelableWrapper condition, String logicBind) {
        if (condition == null) {
            return;
        }
        AlertInfo.ConditionInfo info = condition.conditionInfo();
        if (logicBind != null) {
            info.logicBind(logicBind);
        }
        m_conditions.add(info);
        m_conditionChangedFlags.add(Boolean.TRUE);
        showConditions();
        checkStates();
    }

    /** Replaces the condition at the index with the user's edit; null removes it. */
    public void changeCondition(int index, ConditionInfoParcelableWrapper condition) {
        if (index < 0 || index >= m_conditions.size()) {
            return;
        }
        if (condition == null) {
            m_conditions.remove(index);
            m_conditionChangedFlags.remove(index);
            m_conditionRemoved = true;
        } else {
            m_conditions.set(index, condition.conditionInfo());
            m_conditionChangedFlags.set(index, Boolean.TRUE);
        }
        showConditions();
        checkStates();
    }

    private boolean conditionsChangedByUser() {
        return m_conditionRemoved || m_conditionChangedFlags.contains(Boolean.TRUE);
    }

    private void setConditions(List<AlertInfo.ConditionInfo> conditions, boolean changedByUser) {
        m_conditions.clear();
        m_conditionChangedFlags.clear();
        if (conditions != null) {
            for (AlertInfo.ConditionInfo condition : conditions) {
                m_conditions.add(new AlertInfo.ConditionInfo(condition));
                m_conditionChangedFlags.add(changedByUser);
            }
        }
        showConditions();
    }

    /** One row per condition; a click opens the condition editor (not for a done alert). */
    private void showConditions() {
        if (m_conditionsContainer == null) {
            return;
        }
        m_conditionsContainer.removeAllViews();
        Activity activity = m_provider.getActivity();
        for (int i = 0; i < m_conditions.size(); i++) {
            final int index = i;
            final AlertInfo.ConditionInfo condition = m_conditions.get(i);
            TextView row = new TextView(activity);
            row.setText(conditionText(condition, i == m_conditions.size() - 1));
            int padding = activity.getResources().getDimensionPixelSize(R.dimen.alert_condition_row_padding);
            row.setPadding(padding, padding, padding, padding);
            if (!m_done) {
                row.setOnClickListener(v -> editCondition(index, condition));
            }
            m_conditionsContainer.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    private void editCondition(int index, AlertInfo.ConditionInfo condition) {
        Activity activity = m_provider.getActivity();
        Intent intent = new Intent(activity, SharedFactory.getClassProvider().getConditionEditActivity());
        intent.putExtra("atws.activity.alerts.Condition", new ConditionInfoParcelableWrapper(new AlertInfo.ConditionInfo(condition)));
        intent.putExtra("atws.activity.alerts.ConditionIndex", index);
        intent.putExtra("atws.activity.alerts.ConditionBind", condition.logicBind());
        activity.startActivityForResult(intent, ActivityRequestCodes.EDIT_CONDITION_REQUEST);
    }

    /** E.g. "Price: AAPL >= 150 AND"; the bind is left out for the last condition. */
    public static String conditionText(AlertInfo.ConditionInfo condition, boolean last) {
        StringBuilder text = new StringBuilder(conditionTypeName(condition.conditionType())).append(':');
        String contract = BaseUtils.isNotNull(condition.contractDescription()) ? condition.contractDescription() : condition.conidEx();
        if (BaseUtils.isNotNull(contract)) {
            text.append(' ').append(contract);
        }
        if (BaseUtils.isNotNull(condition.operator())) {
            text.append(' ').append(condition.operator());
        }
        if (BaseUtils.isNotNull(condition.value())) {
            text.append(' ').append(condition.value());
        }
        if (!last) {
            if (AlertNewConditionParamItem.BIND_AND.equals(condition.logicBind())) {
                text.append(' ').append(L.getString(R.string.AND));
            } else if (AlertNewConditionParamItem.BIND_OR.equals(condition.logicBind())) {
                text.append(' ').append(L.getString(R.string.OR));
            }
        }
        return text.toString();
    }

    public static String conditionTypeName(ConditionType type) {
        if (type == null) {
            return L.getString(R.string.CONDITION);
        }
        switch (type) {
            case CONDITION_PRICE: return L.getString(R.string.PRICE);
            case CONDITION_TIME: return L.getString(R.string.TIME);
            case CONDITION_MARGIN: return L.getString(R.string.MARGIN);
            case CONDITION_TRADE: return L.getString(R.string.TRADE);
            case CONDITION_VOLUME: return L.getString(R.string.VOLUME);
            case CONDITION_PERCENT_CHANGE: return L.getString(R.string.PERCENT_CHANGE);
            default: return L.getString(R.string.CONDITION);
        }
    }

    private static void setChecked(CompoundButton button, boolean checked) {
        if (button != null) {
            button.setChecked(checked);
        }
    }

    /** The screen stops (or is saved): nothing is held that needs releasing beyond the items'. */
    public void destroy() {
        for (AOrderParamItem item : m_items) {
            item.destroy();
        }
    }
}
