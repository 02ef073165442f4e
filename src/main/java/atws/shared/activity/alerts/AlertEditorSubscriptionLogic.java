package atws.shared.activity.alerts;

import alerts.AlertDetails;
import alerts.AlertInfo;
import alerts.ConditionType;

import android.app.Activity;
import android.content.Intent;

import atws.shared.R;
import atws.shared.activity.base.StatefullSubscription;
import atws.shared.i18n.L;
import atws.shared.interfaces.SharedFactory;
import atws.shared.util.ActivityRequestCodes;
import atws.shared.util.BaseUIUtil;

import java.util.ArrayList;
import java.util.List;

import utils.S;

/**
 * State and server work of an alert editor, kept by the screen's subscription so it outlives the
 * screen: the alert being edited (its id and the server's copy, lastInfo), the user's edits saved
 * over a re-creation of the screen (saveData / savedInstance), saving the alert and choosing the
 * kind of a new condition.
 */
public abstract class AlertEditorSubscriptionLogic extends BaseAlertsSubscriptionLogic {
    private volatile Long m_alertId;
    private volatile AlertInfo m_lastInfo;
    private AlertInfo m_savedInstance;
    private boolean[] m_alertChangedFlags;
    private List m_conditionChangedFlags;

    public AlertEditorSubscriptionLogic(StatefullSubscription subscription) {
        super(subscription);
    }

    /** Shows the server's copy of the alert on the screen (called on the UI thread). */
    public abstract void updateFromAlertInfo(AlertInfo alertInfo);

    /** The alert was saved at the server (called on the UI thread). */
    public abstract void onAlertSubmitted();

    /** The request that brings the alert's details. */
    public abstract AlertDetails alertDetRequest();

    /** Dialog id of the "failed to save" message. */
    public abstract int failedAlertDlgId();

    /** Title of the "failed to save" message. */
    public abstract int failedAlertTitleRes();

    // ---- the alert ----

    /** The alert edited; null for a new one. */
    public Long alertId() {
        return m_alertId;
    }

    public void alertId(Long alertId) {
        m_alertId = alertId;
    }

    /** The server's copy of the alert; null until it arrives (and for a new alert). */
    public AlertInfo lastInfo() {
        return m_lastInfo;
    }

    public void lastInfo(AlertInfo alertInfo) {
        m_lastInfo = alertInfo;
    }

    /** Asks the server for the alert's details (nothing for a new alert). */
    public void subscribe() {
        Long alertId = m_alertId;
        if (alertId == null) {
            return;
        }
        alertDetRequest().request(alertId, new AlertDetails.IAlertInfoListener() {
            @Override
            public void onAlertInfo(AlertInfo alertInfo) {
                m_lastInfo = alertInfo;
                m_subscription.tryToRunInUI(() -> updateFromAlertInfo(alertInfo));
            }

            @Override
            public void fail(String reason) {
                S.err("alert " + alertId + " details failed: " + reason);
                showMessage(L.getString(R.string.FAILED_TO_LOAD_ALERT), reason);
            }
        });
    }

    public void unsubscribe() {
        alertDetRequest().cancel();
    }

    // ---- the user's edits over a re-creation of the screen ----

    public AlertInfo savedInstance() {
        return m_savedInstance;
    }

    public void clearSavedData() {
        m_savedInstance = null;
        m_alertChangedFlags = null;
        m_conditionChangedFlags = null;
    }

    public void saveData(AlertEntryDataHolder holder) {
        m_savedInstance = holder.getAlertInfo();
        m_savedInstance.id(m_alertId);
        m_alertChangedFlags = holder.alertChangedFlags();
        m_conditionChangedFlags = holder.conditionChangedFlags();
    }

    public boolean[] alertChangedFlags() {
        return m_alertChangedFlags;
    }

    public List conditionChangedFlags() {
        return m_conditionChangedFlags;
    }

    // ---- saving ----

    /**
     * Saves the alert at the server (creates it when create) while an hourglass shows. Once saved,
     * the server's copy becomes lastInfo, onAlertSubmitted runs, then afterSave, and the screen
     * closes when finish. A failure is shown with failedAlertTitleRes.
     *
     * @param active the active flag to save; null keeps the alert's
     */
    public void createActivateAlert(boolean create, AlertInfo alertInfo, boolean finish, Boolean active, final Runnable afterSave) {
        if (active != null) {
            alertInfo.active(active);
        }
        if (!create && alertInfo.id() == null) {
            alertInfo.id(m_alertId);
        }
        final StatefullSubscription.HourglassState hourglass = m_subscription.new HourglassState(false);
        hourglass.startAction();
        AlertDetails.save(alertInfo, create, new AlertDetails.IAlertInfoListener() {
            @Override
            public void onAlertInfo(AlertInfo saved) {
                m_lastInfo = saved;
                if (saved.id() != null) {
                    m_alertId = saved.id();
                }
                m_subscription.tryToRunInUI(() -> {
                    hourglass.clear();
                    onAlertSubmitted();
                    if (afterSave != null) {
                        afterSave.run();
                    }
                    if (finish) {
                        m_subscription.new FinishActivityState().startAction();
                    }
                });
            }

            @Override
            public void fail(String reason) {
                m_subscription.tryToRunInUI(hourglass::clear);
                showMessage(L.getString(failedAlertTitleRes()), reason);
            }
        });
    }

    /** After a switch on/off the server's copy is asked again. */
    @Override
    public void onAlertActivated(Long alertId, boolean active) {
        AlertInfo last = m_lastInfo;
        if (last != null) {
            AlertInfo updated = new AlertInfo(last);
            updated.active(active);
            m_lastInfo = updated;
            updateFromAlertInfo(updated);
        }
        subscribe();
    }

    @Override
    public void onActivateFailed(Long alertId) {
        subscribe();
    }

    // ---- new condition ----

    /**
     * Lets the user choose the kind of the new condition, then opens the condition editor for it
     * (its result comes as ADD_CONDITION_REQUEST, with logicBind as the condition's bind).
     */
    public void selectCondition(final String logicBind) {
        final Activity activity = activity();
        if (activity == null) {
            return;
        }
        final ConditionType[] types = ConditionType.values();
        String[] names = new String[types.length];
        for (int i = 0; i < types.length; i++) {
            names[i] = AlertEntryDataHolder.conditionTypeName(types[i]);
        }
        BaseUIUtil.createDialogBuilder(activity)
            .setTitle(L.getString(R.string.ADD_CONDITION))
            .setItems(names, (dialog, which) -> openNewCondition(activity, types[which], logicBind))
            .setNegativeButton(L.getString(R.string.CANCEL), null)
            .show();
    }

    private static void openNewCondition(Activity activity, ConditionType type, String logicBind) {
        AlertInfo.ConditionInfo condition = new AlertInfo.ConditionInfo();
        condition.type(type.key());
        condition.operator(">=");
        condition.logicBind(logicBind);
        Intent intent = new Intent(activity, SharedFactory.getClassProvider().getConditionEditActivity());
        intent.putExtra("atws.activity.alerts.Condition", new ConditionInfoParcelableWrapper(condition));
        intent.putExtra("atws.activity.alerts.ConditionBind", logicBind);
        activity.startActivityForResult(intent, ActivityRequestCodes.ADD_CONDITION_REQUEST);
    }

    /** The conditions of the server's copy; empty before it arrives. */
    public List<AlertInfo.ConditionInfo> lastConditions() {
        AlertInfo last = m_lastInfo;
        return last != null ? last.conditions() : new ArrayList<>();
    }
}
