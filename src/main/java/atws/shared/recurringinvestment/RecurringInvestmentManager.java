/*
 * Caches the user's recurring investment plans and eligible account ids, fetched with an "RI"
 * message. updateRecurringInvestmentsDataIfNeeded sends the request only when no request is
 * running and the last answer is old enough. onData swaps in the new collections, clears the
 * running flag and calls every listener. The query methods filter that cached list by the current
 * account and/or contract. The static helpers format a plan's next date and open the account
 * management page for listing, managing or creating plans.
 */
package atws.shared.recurringinvestment;

import account.Account;

import android.content.Context;

import atws.shared.R;
import atws.shared.i18n.L;
import atws.shared.ssoserver.AssoAuthenticator;

import com.connection.util.BaseUtils;

import command.JSONBaseCommand;

import control.Control;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import messages.BaseMessage;
import messages.MessageProxy;

import org.json.JSONArray;
import org.json.JSONObject;

import ssoserver.SsoAction;

import utils.S;

/**
 * Keeps the user's recurring investment plans and which accounts may have them, as the server
 * last sent them ("RI" request, JSON answer {"eligibleAccounts": [...], "investments": [...]}).
 * The data is asked for again when older than REFRESH_INTERVAL_MS; listeners hear of each answer.
 * Creating or managing a plan happens on the account management pages (SSO).
 */
public class RecurringInvestmentManager {
    public static final String MSG_TYPE = "RI";
    /**
     * 5 * 60 * 1000 = 300000 ms, so an answer counts as fresh for five minutes.
     */
    public static final long REFRESH_INTERVAL_MS = 5 * 60 * 1000L;
    private static final RecurringInvestmentManager s_instance = new RecurringInvestmentManager();

    /**
     * A copy-on-write list lets onData iterate while listeners are added or removed on other
     * threads, without locking.
     */
    private final List<IRecurringInvestmentListener> m_listeners = new CopyOnWriteArrayList<>();
    /**
     * Always replaced as a whole by an unmodifiable list, never changed in place, so readers on
     * any thread see one complete answer.
     */
    private volatile List<RecurringInvData> m_investments = Collections.emptyList();
    private volatile Set<String> m_eligibleAccounts = Collections.emptySet();
    /**
     * Stays 0 until the first answer, so the first age check always passes (now - 0 exceeds the
     * interval).
     */
    private volatile long m_lastUpdate;
    /**
     * Set before sending; cleared by onData or by the failure callback, whichever ends the
     * request.
     */
    private volatile boolean m_requestInProgress;

    public static RecurringInvestmentManager instance() {
        return s_instance;
    }

    public void addRecurringInvestmentsDataListener(IRecurringInvestmentListener listener) {
        // Null and already registered listeners are ignored, so each listener is called once per
        // answer.
        if (listener != null && !m_listeners.contains(listener)) {
            m_listeners.add(listener);
        }
    }

    public void removeRecurringInvestmentsDataListener(IRecurringInvestmentListener listener) {
        m_listeners.remove(listener);
    }

    /**
     * Asks the server for the data when none came yet or it is older than REFRESH_INTERVAL_MS and
     * no request is already running.
     */
    public void updateRecurringInvestmentsDataIfNeeded(Context context) {
        // For example, 200000 ms after the last answer the method returns; at 300000 ms it sends
        // again. After a failure m_lastUpdate is unchanged, so the next call retries at once.
        if (m_requestInProgress || System.currentTimeMillis() - m_lastUpdate < REFRESH_INTERVAL_MS) {
            return;
        }
        // Raised before sending so a second call during the request returns at the check above.
        m_requestInProgress = true;
        Control.instance().sendMessage(new BaseMessage(MSG_TYPE), new JSONBaseCommand() {
            @Override
            public void processJson(JSONObject data, MessageProxy message) {
                onData(data);
            }

            @Override
            public void fail(String errorMsg) {
                m_requestInProgress = false;
                S.err("RecurringInvestmentManager: request failed: " + errorMsg);
            }
        });
    }

    /**
     * Takes the server's answer and tells the listeners.
     */
    public void onData(JSONObject data) {
        // A missing "eligibleAccounts" or "investments" array leaves that collection empty rather
        // than failing.
        Set<String> eligible = new HashSet<>();
        JSONArray accounts = data.optJSONArray("eligibleAccounts");
        for (int i = 0; accounts != null && i < accounts.length(); i++) {
            eligible.add(accounts.optString(i));
        }
        List<RecurringInvData> investments = new ArrayList<>();
        JSONArray array = data.optJSONArray("investments");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            // Array entries that are not JSON objects are skipped.
            if (item != null) {
                investments.add(RecurringInvData.fromJson(item));
            }
        }
        // Assigned only after both collections are fully built, so readers never see a half-parsed
        // answer.
        m_eligibleAccounts = Collections.unmodifiableSet(eligible);
        m_investments = Collections.unmodifiableList(investments);
        m_lastUpdate = System.currentTimeMillis();
        m_requestInProgress = false;
        for (IRecurringInvestmentListener listener : m_listeners) {
            listener.onRecurringInvestmentsData();
        }
    }

    public boolean isEligibleForRecurringInvestments() {
        return !m_eligibleAccounts.isEmpty();
    }

    public boolean isCurrentAccountEligibleForRecurringInvestments() {
        Account account = Control.instance().account();
        // With no current account the result is false whatever the server sent.
        return account != null && m_eligibleAccounts.contains(account.accountOrAllocId());
    }

    public int recurringInvestmentCount() {
        return m_investments.size();
    }

    /**
     * The plans of the current account for the contract.
     */
    public List<RecurringInvData> getRecurringInvestmentsData(Integer conid) {
        Account account = Control.instance().account();
        // The plan's acctId is compared with the current account's accountOrAllocId.
        String accountId = account != null ? account.accountOrAllocId() : null;
        List<RecurringInvData> result = new ArrayList<>();
        for (RecurringInvData data : m_investments) {
            if (BaseUtils.equals(data.conid(), conid) && BaseUtils.equals(data.custAcctNumber(), accountId)) {
                result.add(data);
            }
        }
        return result;
    }

    /**
     * All plans of the current account.
     */
    public List<RecurringInvData> getRecurringInvestmentsData() {
        Account account = Control.instance().account();
        String accountId = account != null ? account.accountOrAllocId() : null;
        List<RecurringInvData> result = new ArrayList<>();
        for (RecurringInvData data : m_investments) {
            if (BaseUtils.equals(data.custAcctNumber(), accountId)) {
                result.add(data);
            }
        }
        return result;
    }

    public List<RecurringInvData> getRecurringInvestmentsDataForAllAccounts(Integer conid) {
        List<RecurringInvData> result = new ArrayList<>();
        for (RecurringInvData data : m_investments) {
            if (BaseUtils.equals(data.conid(), conid)) {
                result.add(data);
            }
        }
        return result;
    }

    /**
     * The current account's plan for the contract that runs next (plans without a date last), or
     * null when there is none.
     */
    public RecurringInvData getNextRecurringInvestmentData(Integer conid) {
        RecurringInvData next = null;
        // Keeps the plan with the smallest nextOccurrence. Fixed-width yyyyMMdd strings sort by
        // plain string comparison in date order. An undated pick is replaced by the next plan, but
        // a dated pick is never replaced by an undated one.
        for (RecurringInvData data : getRecurringInvestmentsData(conid)) {
            if (next == null || BaseUtils.isNull(next.nextOccurrence())
                    || (BaseUtils.isNotNull(data.nextOccurrence()) && data.nextOccurrence().compareTo(next.nextOccurrence()) < 0)) {
                next = data;
            }
        }
        return next;
    }

    /**
     * "Next: <date>" for the plan, or empty when it has no next date.
     */
    public static String getNextOccurrenceString(RecurringInvData data) {
        if (data == null || BaseUtils.isNull(data.nextOccurrence())) {
            return "";
        }
        String date = data.nextOccurrence();
        try {
            // The server's yyyyMMdd text is parsed with the US locale so the digits are read the
            // same on every device.
            Date parsed = new SimpleDateFormat("yyyyMMdd", Locale.US).parse(date);
            // Shown in the device locale's medium date style; if parsing fails the raw text is
            // shown instead.
            date = java.text.DateFormat.getDateInstance(java.text.DateFormat.MEDIUM).format(parsed);
        } catch (ParseException e) {
            S.err("RecurringInvestmentManager: bad date " + date);
        }
        return L.getString(R.string.RI_NEXT_OCCURRENCE, date);
    }

    /**
     * The account management page listing the recurring investments.
     */
    public static SsoAction prepareSSOAction() {
        // The same base action serves listing, managing and creating; the callers below add extra
        // parameters to tell these apart.
        return new SsoAction("recurring_investments", "AM.LOGIN", false, null);
    }

    public static boolean manageRecurringInvestmentSso(Context context, String recurringInvestmentId, String custAcctNumber) {
        Map<String, String> params = new HashMap<>();
        params.put("id", recurringInvestmentId);
        params.put("acctId", custAcctNumber);
        // Returns false only when nothing was attempted (not logged in); a page that cannot be
        // opened later shows the account management failure dialog.
        return AssoAuthenticator.openBrowser(context, prepareSSOAction().extraParams(params));
    }

    public static boolean createRecurringInvestmentSso(Context context, Integer conid) {
        Map<String, String> params = new HashMap<>();
        // A null conid is sent as the text "null", since String.valueOf(Object) returns that for
        // null.
        params.put("conid", String.valueOf(conid));
        params.put("create", "true");
        return AssoAuthenticator.openBrowser(context, prepareSSOAction().extraParams(params));
    }
}
