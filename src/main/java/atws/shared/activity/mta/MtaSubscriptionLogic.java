package atws.shared.activity.mta;

import alerts.AlertDetails;
import alerts.AlertInfo;
import alerts.ConditionType;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;

import atws.shared.R;
import atws.shared.activity.alerts.AlertEditorSubscriptionLogic;
import atws.shared.activity.base.StatefullSubscription;
import atws.shared.activity.selectcontract.ContractSelectedParcelable;
import atws.shared.app.BaseClient;
import atws.shared.i18n.L;
import atws.shared.util.BaseUIUtil;

import amc.persistent.QuotePersistentItem;

import utils.S;

/**
 * Logic of the trading assistant's subscription. The assistant is one alert of the user (its id is
 * kept on the device per user once saved): its sections are the kinds of condition it watches
 * (trades, margin, prices of chosen contracts). The user's edits are kept in the saved copy
 * (getOrCreateSavedInfo) until saved to the server; the sections' collapsed/expanded states are
 * kept here over re-creations of the screen.
 */
public class MtaSubscriptionLogic extends AlertEditorSubscriptionLogic {
    /** Name of the assistant's alert. */
    public static final String MTA_ALERT_NAME = "Mobile Trading Assistant";
    /** Dialog id of the future rollover note (see MtaActLogic.onCreateDialog). */
    public static final int FUTURE_ROLLOVER_DIALOG = 72;
    /** Dialog id of the "failed to save" message. */
    public static final int FAILED_ALERT_DIALOG = 59;

    private static final String PREFS = "atws.mta";

    private final AlertDetails m_alertDetailsRequest = new AlertDetails();
    private final Boolean[] m_sectionStates = new Boolean[MtaAdapter.SECTIONS_COUNT];
    private boolean m_loaded;
    private AlertInfo m_savedInfo;

    public MtaSubscriptionLogic(StatefullSubscription subscription) {
        super(subscription);
    }

    /** Asks the server for the assistant's alert; without one saved yet a new one is edited. */
    @Override
    public void subscribe() {
        Long alertId = storedAlertId();
        alertId(alertId);
        if (alertId == null) {
            m_loaded = true;
            return;
        }
        super.subscribe();
    }

    /** Asks again, keeping the state shown (the server's copy replaces the screen's on arrival). */
    public void resubscribe(StatefullSubscription.AbstractState state) {
        S.log("MtaSubscriptionLogic.resubscribe in state " + state);
        unsubscribe();
        subscribe();
    }

    /**
     * The copy the user edits: the one kept over re-creations, else a copy of the server's, else a
     * new assistant alert when there is none at the server; null while the server's is loading.
     */
    public AlertInfo getOrCreateSavedInfo() {
        AlertInfo saved = savedInstance();
        if (saved == null) {
            AlertInfo last = lastInfo();
            if (last != null) {
                saved = new AlertInfo(last);
            } else if (m_loaded) {
                saved = new AlertInfo();
                saved.name(MTA_ALERT_NAME);
                saved.active(true);
                saved.repeatable(true);
            } else {
                return null;
            }
            m_savedInfo = saved;
        }
        return saved;
    }

    @Override
    public AlertInfo savedInstance() {
        AlertInfo fromEditor = super.savedInstance();
        return fromEditor != null ? fromEditor : m_savedInfo;
    }

    @Override
    public void clearSavedData() {
        super.clearSavedData();
        m_savedInfo = null;
    }

    /** The section's collapsed (false) or expanded (true) state; null when not kept. */
    public Boolean getSectionState(int sectionType) {
        return sectionType >= 0 && sectionType < m_sectionStates.length ? m_sectionStates[sectionType] : null;
    }

    public void setSectionState(int sectionType, Boolean state) {
        if (sectionType >= 0 && sectionType < m_sectionStates.length) {
            m_sectionStates[sectionType] = state;
        }
    }

    /** Adds a price condition on the chosen contract (at its last price) to the edited copy. */
    public void selectedContract(ContractSelectedParcelable parcelable) {
        AlertInfo info = getOrCreateSavedInfo();
        if (info == null || parcelable == null) {
            return;
        }
        QuotePersistentItem item = parcelable.quoteItem();
        for (AlertInfo.ConditionInfo c : info.conditions()) {
            if (c.conditionType() == ConditionType.CONDITION_PRICE && item.conidExch().equals(c.conidEx())) {
                return;
            }
        }
        AlertInfo.ConditionInfo condition = new AlertInfo.ConditionInfo();
        condition.type(ConditionType.CONDITION_PRICE.key());
        condition.conidEx(item.conidExch());
        condition.contractDescription(item.symbol() != null ? item.symbol() : item.conidExch());
        condition.operator(">=");
        condition.logicBind("o");
        info.conditions().add(condition);
    }

    /**
     * Saves the edited copy to the server (creates the assistant's alert the first time); once saved
     * its id is kept for the user, then onDone runs; the screen closes when showMessageAfterUpdate.
     */
    public void saveAlert(boolean showMessageAfterUpdate, final Runnable onDone) {
        final AlertInfo info = getOrCreateSavedInfo();
        if (info == null) {
            S.warning("MtaSubscriptionLogic.saveAlert: alert not loaded yet");
            return;
        }
        boolean create = alertId() == null;
        createActivateAlert(create, info, showMessageAfterUpdate, null, () -> {
            AlertInfo saved = lastInfo();
            if (saved != null && saved.id() != null) {
                alertId(saved.id());
                storeAlertId(saved.id());
            }
            clearSavedData();
            if (onDone != null) {
                onDone.run();
            }
        });
    }

    /**
     * A future's price alert does not follow the contract's rollover: the user is told so, on the
     * screen bound now or, when the contract came back from the search, once the screen resumes.
     */
    public void showFutRolDlg() {
        m_subscription.new AbstractState() {
            @Override
            public Dialog createDialog(Activity activity) {
                clear();
                activity.showDialog(FUTURE_ROLLOVER_DIALOG);
                return null;
            }
        }.startAction();
    }

    public Dialog futureRolloverDialog() {
        final Activity activity = activity();
        if (activity == null) {
            return null;
        }
        return BaseUIUtil.createMessageDialog(activity, L.getString(R.string.MTA_FUTURE_ROLLOVER_MESSAGE),
                () -> activity.removeDialog(FUTURE_ROLLOVER_DIALOG));
    }

    @Override
    public void updateFromAlertInfo(AlertInfo alertInfo) {
        m_loaded = true;
        IMtaProvider provider = provider();
        if (provider != null && savedInstance() == null) {
            provider.updateFromAlertInfo(getOrCreateSavedInfo());
        }
    }

    @Override
    public void onAlertSubmitted() {
        IMtaProvider provider = provider();
        if (provider != null) {
            provider.alertSubmited();
        }
    }

    /** The bound screen's assistant fragment, if any. */
    private IMtaProvider provider() {
        Object fragment = m_subscription.fragment();
        if (fragment instanceof IMtaProvider) {
            return (IMtaProvider) fragment;
        }
        Activity activity = activity();
        return activity instanceof IMtaProvider ? (IMtaProvider) activity : null;
    }

    @Override
    public AlertDetails alertDetRequest() {
        return m_alertDetailsRequest;
    }

    @Override
    public int failedAlertDlgId() {
        return FAILED_ALERT_DIALOG;
    }

    @Override
    public int failedAlertTitleRes() {
        return R.string.FAILED_TO_SAVE_ALERT;
    }

    // ---- the assistant's alert id, kept per user on the device ----

    private static SharedPreferences prefs() {
        return L.context().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String userKey() {
        BaseClient client = BaseClient.instance();
        String user = client != null ? client.userNameToEncrypt() : null;
        return "alertId." + (user != null ? user : "");
    }

    private static Long storedAlertId() {
        long id = prefs().getLong(userKey(), -1);
        return id >= 0 ? id : null;
    }

    private static void storeAlertId(long id) {
        prefs().edit().putLong(userKey(), id).apply();
    }
}
