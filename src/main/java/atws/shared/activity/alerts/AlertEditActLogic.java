/*
 * Drives the alert edit screen: it reads the alert id, the existing alert names and any prefilled
 * parameters from the launching intent, builds the data holder, and wires the activate/deactivate
 * and delete buttons. The provider supplies the intent, views, dialogs and activity, and the
 * subscription holds the alert state across recreation and performs create, activate, delete and
 * condition selection. init must run before the other methods, since they all use the fields it
 * sets. Saving validates the form first, and leaving the screen with unsaved edits goes through
 * the exit dialog.
 */
package atws.shared.activity.alerts;

import account.Account;
import account.AllocationDataHolder;

import alerts.AlertInfo;
import alerts.AlertStatus;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import atws.shared.R;
import atws.shared.i18n.L;
import atws.shared.persistent.Config;
import atws.shared.util.ActivityRequestCodes;
import atws.shared.util.BaseUIUtil;

import com.connection.util.BaseUtils;

import java.util.AbstractCollection;
import java.util.ArrayList;

import utils.S;

public abstract class AlertEditActLogic {

    public Button m_activate;
    public Button m_delete;
    public final IAlertEditProvider m_provider;
    public Long m_alertId;
    public AlertEntryDataHolder m_dataHolder;
    public IAlertEditBaseSubscription m_subscription;
    /**
     * Names of alerts that already exist; validateAlertInfo uses it to reject a new alert whose
     * name is already taken.
     */
    public ArrayList m_alertNames;

    public AlertEditActLogic(IAlertEditProvider provider) {
        m_provider = provider;
    }

    public void init(Bundle savedInstanceState) {
        Intent it = getIntent();
        m_alertNames = it.getStringArrayListExtra("atws.activity.alerts.AlertNames");
        if (m_alertNames == null) {
            m_alertNames = new ArrayList();
        }

        // An id of 0 means the intent carried no alert id.
        m_alertId = it.getLongExtra("atws.act.order.orderId", 0L);
        // The saved id is used only when the intent had none. For example, an intent id of 0 with
        // a saved id of 17 gives 17, and 0 in both places ends as null, which marks a new alert.
        if (savedInstanceState != null && m_alertId == 0L) {
            m_alertId = savedInstanceState.getLong("ALERT_ID");
        }
        if (m_alertId == 0) {
            m_alertId = null;
        }

        m_activate = (Button) findViewById(R.id.button_activate_deactivate);
        m_delete = (Button) findViewById(R.id.button_delete);

        m_activate.setOnClickListener(m_onClickListener);
        m_delete.setOnClickListener(m_onClickListener);

        m_dataHolder = createAlertEntryDataHolder();

        if (m_alertId != null) {
            m_dataHolder.setAlertEditMode();
        } else if (savedInstanceState == null) {
            String currentEmail = Config.INSTANCE.email();
            if (BaseUtils.isNotNull(currentEmail)) {
                m_dataHolder.setMessage("", currentEmail, false);
            }
        }

        m_subscription = m_provider.getTheSubscription();
        AlertParamsParcelable params = it.getParcelableExtra("atws.activity.alerts.AlertData");

        // Intent parameters seed the form only on first creation; after recreation the holder
        // restores the state that onSaveInstanceStateGuarded gave the subscription.
        if (savedInstanceState == null && params != null) {
            final String tmpAllocId = it.getStringExtra("atws.act.order.account");
            final Account account = AllocationDataHolder.findAccountByAllocId(tmpAllocId);
            if (account != null && !Account.isSelectHint(account)) {
                m_dataHolder.setAccount(account);
            }
            m_dataHolder.restoreFromParcelable(params);
        } else {
            m_dataHolder.restore(m_subscription);
        }

        // The form stays hidden until onResumeGuarded decides that it has data to show.
        m_dataHolder.setVisible(false);
        checkButtons(true);
    }

    public final Intent getIntent() {
        return m_provider.getIntent();
    }

    public View findViewById(int id) {
        return m_provider.findViewById(id);
    }

    public void onResumeGuarded() {
        updateFromAlertInfo(m_subscription.lastInfo());
        // A new alert shows at once, while an existing one stays hidden until the subscription has
        // delivered its info.
        m_dataHolder.setVisible(m_alertId == null || m_subscription.lastInfo() != null);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that were cancelled or carry no data are ignored.
        if (resultCode == Activity.RESULT_OK && data != null) {
            Bundle extras = data.getExtras();

            if (requestCode == ActivityRequestCodes.ADD_CONDITION_REQUEST) {
                ConditionInfoParcelableWrapper parcelableCond = (ConditionInfoParcelableWrapper) extras.getParcelable("atws.activity.alerts.Condition");
                String logicBind = extras.getString("atws.activity.alerts.ConditionBind");

                m_dataHolder.addCondition(parcelableCond, logicBind);
            } else if (requestCode == ActivityRequestCodes.EDIT_CONDITION_REQUEST) {
                ConditionInfoParcelableWrapper parcelableCond = (ConditionInfoParcelableWrapper) extras.getParcelable("atws.activity.alerts.Condition");
                // The index falls back to -1 when the extra is missing.
                int condId = extras.getInt("atws.activity.alerts.ConditionIndex", -1);

                String logicBind = extras.getString("atws.activity.alerts.ConditionBind");

                // In the edit case the logic bind is set on the condition itself before it is
                // handed over, whereas the add case passes it as a separate argument.
                if (parcelableCond != null) {
                    parcelableCond.conditionInfo().logicBind(logicBind);
                }

                m_dataHolder.changeCondition(condId, parcelableCond);
            }
        }
    }

    public void destroy() {
        if (m_dataHolder != null) {
            m_dataHolder.destroy();
        }
    }

    /**
     * Lets the subclass update its buttons, then labels the toggle: true shows DEACTIVATE and
     * false shows ACTIVATE_ALERT.
     */
    public void checkButtons(boolean active) {
        checkButtons();
        m_activate.setText(L.getString(active ? R.string.DEACTIVATE : R.string.ACTIVATE_ALERT));
    }

    public abstract void checkButtons();

    public void onSaveInstanceStateGuarded(Bundle outState) {
        m_dataHolder.destroy();
        m_subscription.saveData(m_dataHolder);
        if (m_alertId != null) {
            // init reads this back when the intent has no id.
            outState.putLong("ALERT_ID", m_alertId);
        }
    }

    public View.OnClickListener m_onClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (v == m_activate) {
                activateDeactivateAlert();
            } else if (v == m_delete) {
                deleteAlert();
            }
        }
    };

    public Runnable SAVE_CHANGES = new Runnable() {
        @Override public void run() {
            // A new alert is created active; an existing one passes null instead of a flag.
            saveAlert(true, m_alertId == null ? true : null);
        }
    };

    public Runnable CANCEL_CHANGES = new Runnable() {
        @Override public void run() {
            cancelled();
        }
    };

    public Runnable DISCARD_CHANGES = new Runnable() {
        @Override public void run() {
            discardChanges();
        }
    };

    public void saveAlert(boolean finish, Boolean active) {
        saveAlert(finish, active, null);
    }

    /**
     * Validation runs first and returns early, so an invalid form shows a message and nothing is
     * sent.
     */
    public void saveAlert(boolean finish, Boolean active, final Runnable onSaved) {
        AlertInfo alertInfo = m_dataHolder.getAlertInfo();
        alertInfo.id(m_alertId);

        String validationError = validateAlertInfo(alertInfo);
        if (BaseUtils.isNotNull(validationError)) {
            showValidationMessage(validationError);
            return;
        }

        // The alert's email is copied into the settings only when the settings have none, so an
        // existing setting is never overwritten.
        if (BaseUtils.isNull(Config.INSTANCE.email())) {
            String newEmail = alertInfo.email();

            if (BaseUtils.isNotNull(newEmail)) {
                Config.INSTANCE.email(newEmail);
                S.log("Settings email updated", true);
            }
        }

        final boolean update = m_alertId != null;
        // The first argument is true only for a new alert, because an existing id means an update.
        m_subscription.createActivateAlert(!update, alertInfo, finish, active, onSaved);
    }


    public abstract AlertEntryDataHolder createAlertEntryDataHolder();

    public void showValidationMessage(String s) {
        m_subscription.showMessage(s);
    }

    public void discardChanges() {
        m_provider.finish();
    }

    public boolean isAlertChangedByUser() {
        return m_dataHolder.isChangedByUser();
    }

    /**
     * Returns null when the alert is valid, otherwise the first failing message, in this order:
     * conditions, name, email, duplicate name.
     */
    public final String validateAlertInfo(final AlertInfo alertInfo) {
        final String emailValue = alertInfo.email();
        final AbstractCollection cond = alertInfo.conditions();
        final String validationMessage = (cond == null || cond.isEmpty()) ? L.getString(R.string.ALERT_HAS_NO_CONDITIONS) : null;

        if (validationMessage != null) {
            return validationMessage;
        }

        if (BaseUtils.isNull(alertInfo.name())) {
            return L.getString(R.string.ALERT_HAS_NO_NAME);
        }

        String validationMessageNew;
        validationMessageNew = verifyEmail(emailValue);

        // The duplicate check applies only to new alerts and only after the email passes. For
        // example, a new alert named "X" with a valid email, where "X" is already in m_alertNames,
        // gives ALERT_NAME_ALREADY_EXISTS.
        if (validationMessageNew == null && m_alertId == null && m_alertNames.contains(alertInfo.name())) {
            validationMessageNew = L.getString(R.string.ALERT_NAME_ALREADY_EXISTS);
        }

        return validationMessageNew;
    }

    /**
     * Returns null for a valid address. The message ids come from overridable methods, so
     * subclasses can change the wording.
     */
    public final String verifyEmail(String emailValue) {
        String validationMessage;
        if (BaseUtils.isNull(emailValue)) {
            validationMessage = L.getString(alertMissingMailMsg());
        } else if (!AlertsUtility.isEmailValid(emailValue)) {
            validationMessage = L.getString(alertNotValidMailMsg());
        } else {
            validationMessage = null;
        }
        return validationMessage;
    }

    public abstract void cancelled();

    public int alertNotValidMailMsg() {
        return R.string.ALERT_NOT_VALID_EMAIL_MSG;
    }

    public int alertMissingMailMsg() {
        return R.string.ALERT_MISSING_EMAIL_MSG;
    }

    public void updateFromAlertInfo(final AlertInfo alertInfo) {
        m_dataHolder.updateFormAlertInfo(alertInfo);
        // A null info labels the toggle as ACTIVATE_ALERT.
        checkButtons(alertInfo != null && alertInfo.active());
        m_dataHolder.checkStates();
        if (alertInfo != null) {
            checkAlertIsDone(alertInfo);
        }
    }

    public void alertSubmitted() {
        // Clearing the changed flag first means that pressing back after a successful submit does
        // not bring up the exit dialog.
        m_dataHolder.resetChangedByUser();
        updateFromAlertInfo(m_subscription.lastInfo());
    }

    public void showConditionSelect(final String operator) {
        m_subscription.selectCondition(operator);
    }

    /**
     * A cancelled alert also counts as done, so it loses both buttons, while a one-shot alert that
     * has triggered loses only the activate button.
     */
    public final void checkAlertIsDone(final AlertInfo alertInfo) {
        if (alertIdDone(alertInfo)) {
            m_dataHolder.setAlertDone(m_subscription.lastInfo());
            m_activate.setVisibility(View.GONE);
        }

        if (alertCanceled(alertInfo)) {
            m_delete.setVisibility(View.GONE);
        }
    }

    public static boolean alertIdDone(final AlertInfo ai) {
        // && binds tighter than ||, so a triggered alert counts as done only when it is not
        // repeatable, and a cancelled one always counts. For example, a triggered repeatable alert
        // that is not cancelled gives false.
        return ai != null && ((ai.isTriggered() || BaseUtils.equals(ai.status(), "Triggered")) && !ai.repeatable() || AlertStatus.isCanceled(ai.status()));
    }

    public static boolean alertCanceled(final AlertInfo ai) {
        return ai != null && AlertStatus.isCanceled(ai.status());
    }

    public void deleteAlert() {
        // A new alert has nothing on the server to delete, so this does nothing.
        if (m_alertId == null) {
            return;
        }

        m_subscription.confirmDeleteState().confirmDelete(m_alertId, true);
    }

    public void activateDeactivateAlert() {

        if (m_alertId == null) {
            return;
        }

        AlertInfo lastInfo = m_subscription.lastInfo();
        if (lastInfo != null) {
            // When there are unsaved edits, the toggle is sent as part of a save with the flipped
            // active state, and the screen stays open, so the edits are not lost.
            if (m_dataHolder.isChangedByUser()) {
                saveAlert(false, !lastInfo.active());
                return;
            }

            m_subscription.activateDeactivateAlert(m_alertId, !lastInfo.active(), false);
        } else {
            m_subscription.showMessage("Unable to activate/deactivate alert, data missing");
        }
    }

    /**
     * Only id 4, the one onBackPressed requests, builds a dialog; any other id returns null.
     */
    public Dialog onCreateDialog(int id) {
        switch (id) {
            case 4:
                return createExitDialog();
            default:
        }
        return null;
    }

    public final Dialog createExitDialog() {
        return BaseUIUtil.createOKCancelDiscardDialog(getActivity(), L.getString(R.string.ALERT_EDIT_EXIT_MESSAGE), R.string.SAVE, R.string.DISCARD, R.string.CANCEL, SAVE_CHANGES, DISCARD_CHANGES, CANCEL_CHANGES);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed, so only onBackPressed decides whether to prompt or finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return false;
    }

    public void onBackPressed() {
        // Unsaved edits ask for save, discard or cancel; otherwise the screen finishes directly.
        if (isAlertChangedByUser()) {
            m_provider.showDialog(4);
        } else {
            DISCARD_CHANGES.run();
        }
    }

    public Activity getActivity() {
        return m_provider.getActivity();
    }

    public Long alertId() {
        return m_alertId;
    }
}
