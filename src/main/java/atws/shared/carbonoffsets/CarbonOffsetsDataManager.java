package atws.shared.carbonoffsets;

import android.app.Activity;

import command.JSONBaseCommand;

import control.Control;

import java.util.HashMap;
import java.util.Map;

import messages.BaseMessage;
import messages.MessageProxy;
import messages.tags.FixTags;

import org.json.JSONObject;

import utils.ICallback;

/**
 * Carbon offsets data of the account: the offset purchases (transactions) and the library of
 * offset projects they name.
 */
public class CarbonOffsetsDataManager {
    public static final CarbonOffsetsDataManager INSTANCE = new CarbonOffsetsDataManager();

    /** Server message: the account's carbon offsets summary of a year. */
    public static final String MSG_ACTIVITY_SUMMARY = "CO";

    /** The account's carbon offsets of one year: the tons offset (null when unknown). */
    public static class ActivitySummary {
        public final Double m_amountTons;

        public ActivitySummary(Double amountTons) {
            m_amountTons = amountTons;
        }

        public Double getAmountTons() { return m_amountTons; }
    }

    /**
     * Asks the server for the account's carbon offsets summary of the year; the callback gets it,
     * or the failure's reason.
     */
    public void requestActivitySummary(Activity activity, String account, int year, final ICallback<ActivitySummary> callback) {
        BaseMessage message = new BaseMessage(MSG_ACTIVITY_SUMMARY).add(FixTags.ACCOUNT, account).add(FixTags.TEXT, year);
        Control.instance().sendMessage(message, new JSONBaseCommand() {
            @Override
            public void processJson(JSONObject data, MessageProxy answer) {
                double tons = data.optDouble("amountTons");
                callback.done(new ActivitySummary(Double.isNaN(tons) ? null : tons));
            }

            @Override
            public void fail(String reason) {
                callback.fail(reason);
            }
        });
    }

    /** One carbon offset purchase: when, which project, how many tons and what it cost. */
    public static class Transaction {
        public final String m_date;
        public final String m_projectId;
        public final Double m_amountTons;
        public final String m_cost;
        public final String m_currency;

        public Transaction(String date, String projectId, Double amountTons, String cost, String currency) {
            m_date = date;
            m_projectId = projectId;
            m_amountTons = amountTons;
            m_cost = cost;
            m_currency = currency;
        }

        public String getDate() { return m_date; }
        public String getProjectId() { return m_projectId; }
        public Double getAmountTons() { return m_amountTons; }
        public String getCost() { return m_cost; }
        public String getCurrency() { return m_currency; }
    }

    /** The offset projects by id, giving the names transactions are shown with. */
    public static class CarbonLibrary {
        public final Map<String, String> m_projectNames = new HashMap<>();

        public void addProject(String projectId, String name) {
            m_projectNames.put(projectId, name);
        }

        /** @return the project's name, or the id itself for a project the library lacks */
        public String projectName(String projectId) {
            String name = m_projectNames.get(projectId);
            return name != null ? name : projectId;
        }
    }
}
