/*
 * Holds one alert and its conditions as mutable fields and converts them to and from the JSON
 * object that the alert requests carry. toJson always writes name, message and email (through
 * BaseUtils.notNull) and the boolean flags, but writes id, account, status and tif only when they
 * are set; fromJson reads absent keys back as null, or as false for flags, except active, which
 * defaults to true. The copy constructor duplicates each condition, so edits made through a copy
 * stay off the original. equals covers what the user edits and leaves out status, triggered and
 * default delivery.
 */
package alerts;

import com.connection.util.BaseUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One alert: its name, where it is sent (message, e-mail), its account and settings, and its
 * conditions. The server's copy comes and goes as JSON (toJson/fromJson). A null id marks an alert
 * the server does not know yet.
 */
public class AlertInfo {
    private Long m_id;
    private String m_name;
    private String m_message;
    private String m_email;
    private String m_account;
    /**
     * Starts true, the same default fromJson uses when "active" is missing, so a new alert and one
     * parsed from JSON without that key agree.
     */
    private boolean m_active = true;
    private String m_status;
    private boolean m_triggered;
    private boolean m_repeatable;
    private boolean m_outsideRth;
    private String m_tif;
    private boolean m_defaultDeliveryAvailable;
    /**
     * Final and never replaced. The getter hands out this live list, so a caller that adds or
     * removes conditions changes this alert directly.
     */
    private final ArrayList<ConditionInfo> m_conditions = new ArrayList<>();

    public AlertInfo() {
    }

    /** A deep copy (the conditions are copied too). */
    public AlertInfo(AlertInfo other) {
        m_id = other.m_id;
        m_name = other.m_name;
        m_message = other.m_message;
        m_email = other.m_email;
        m_account = other.m_account;
        m_active = other.m_active;
        m_status = other.m_status;
        m_triggered = other.m_triggered;
        m_repeatable = other.m_repeatable;
        m_outsideRth = other.m_outsideRth;
        m_tif = other.m_tif;
        m_defaultDeliveryAvailable = other.m_defaultDeliveryAvailable;
        // Each condition is copied rather than shared. Without this, a setter called on a
        // condition of the copy would also change the original, and comparing the two with equals
        // would no longer show the edit.
        for (ConditionInfo condition : other.m_conditions) {
            m_conditions.add(new ConditionInfo(condition));
        }
    }

    public Long id() { return m_id; }
    public void id(Long id) { m_id = id; }

    public String name() { return m_name; }
    public void name(String name) { m_name = name; }

    public String message() { return m_message; }
    public void message(String message) { m_message = message; }

    public String email() { return m_email; }
    public void email(String email) { m_email = email; }

    /** The account (or allocation) id the alert belongs to; null for the selected account. */
    public String account() { return m_account; }
    public void account(String account) { m_account = account; }

    public boolean active() { return m_active; }
    public void active(boolean active) { m_active = active; }

    /** Status as the server reports it (see AlertStatus); null for an alert not saved yet. */
    public String status() { return m_status; }
    public void status(String status) { m_status = status; }

    public boolean isTriggered() { return m_triggered; }
    public void triggered(boolean triggered) { m_triggered = triggered; }

    /** True when the alert stays active after it triggers. */
    public boolean repeatable() { return m_repeatable; }
    public void repeatable(boolean repeatable) { m_repeatable = repeatable; }

    /** True when the conditions are watched outside regular trading hours too. */
    public boolean outsideRth() { return m_outsideRth; }
    public void outsideRth(boolean outsideRth) { m_outsideRth = outsideRth; }

    /** How long the alert lives: "GTC", or a "yyyyMMdd-HH:mm:ss" expiry; null for the default. */
    public String tif() { return m_tif; }
    public void tif(String tif) { m_tif = tif; }

    /** True when the user has a delivery channel (notifications) even without an e-mail. */
    public boolean isDefaultDeliveryAvailable() { return m_defaultDeliveryAvailable; }
    public void defaultDeliveryAvailable(boolean available) { m_defaultDeliveryAvailable = available; }

    public ArrayList<ConditionInfo> conditions() { return m_conditions; }

    /**
     * Unlike the copy constructor, this adds the given condition objects themselves rather than
     * copies. A null list just clears the conditions.
     */
    public void conditions(List<ConditionInfo> conditions) {
        m_conditions.clear();
        if (conditions != null) {
            m_conditions.addAll(conditions);
        }
    }

    /** True when one of the conditions is a trade (execution) condition. */
    public boolean hasTradeCondition() {
        for (ConditionInfo condition : m_conditions) {
            // Compares the raw int type with the trade type's key. An alert with no conditions
            // gives false.
            if (condition.type() == ConditionType.CONDITION_TRADE.key()) {
                return true;
            }
        }
        return false;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        // Leaving the key out for a null id keeps the alert marked as unknown to the server.
        // fromJson turns the missing key back into null, so the marker survives a round trip.
        if (m_id != null) {
            json.put("id", m_id.longValue());
        }
        // For example, an unsaved alert with no account and no tif yields JSON with name, message,
        // email, the flags and conditions, but no "id", "account", "status" or "tif" keys.
        json.put("name", BaseUtils.notNull(m_name));
        json.put("message", BaseUtils.notNull(m_message));
        json.put("email", BaseUtils.notNull(m_email));
        if (m_account != null) {
            json.put("account", m_account);
        }
        json.put("active", m_active);
        if (m_status != null) {
            json.put("status", m_status);
        }
        json.put("triggered", m_triggered);
        json.put("repeatable", m_repeatable);
        json.put("outsideRth", m_outsideRth);
        if (m_tif != null) {
            json.put("tif", m_tif);
        }
        json.put("defaultDelivery", m_defaultDeliveryAvailable);
        // Conditions keep their list order in the array, and fromJson reads them back in that
        // order.
        JSONArray conditions = new JSONArray();
        for (ConditionInfo condition : m_conditions) {
            conditions.put(condition.toJson());
        }
        json.put("conditions", conditions);
        return json;
    }

    public static AlertInfo fromJson(JSONObject json) {
        AlertInfo info = new AlertInfo();
        // The has check is needed because optLong returns 0 for a missing key, and 0 would then
        // look like a real server id rather than an unsaved alert.
        info.m_id = json.has("id") ? json.optLong("id") : null;
        info.m_name = json.optString("name", null);
        info.m_message = json.optString("message", null);
        info.m_email = json.optString("email", null);
        info.m_account = json.optString("account", null);
        // Must stay true to match the field initializer. Otherwise a server answer without
        // "active" would deactivate the alert on the client.
        info.m_active = json.optBoolean("active", true);
        info.m_status = json.optString("status", null);
        // optBoolean without a default gives false when the key is absent, so missing flags read
        // as off.
        info.m_triggered = json.optBoolean("triggered");
        info.m_repeatable = json.optBoolean("repeatable");
        info.m_outsideRth = json.optBoolean("outsideRth");
        info.m_tif = json.optString("tif", null);
        info.m_defaultDeliveryAvailable = json.optBoolean("defaultDelivery");
        JSONArray conditions = json.optJSONArray("conditions");
        // A missing "conditions" array leaves the list empty. Entries that are not JSON objects
        // make optJSONObject return null and are skipped, so the list can be shorter than the
        // array.
        for (int i = 0; conditions != null && i < conditions.length(); i++) {
            JSONObject condition = conditions.optJSONObject(i);
            if (condition != null) {
                info.m_conditions.add(ConditionInfo.fromJson(condition));
            }
        }
        return info;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AlertInfo)) {
            return false;
        }
        AlertInfo other = (AlertInfo) o;
        // Status, triggered and default delivery are left out, so an alert compares equal to its
        // saved copy even after the server has changed those fields. Name, message and email are
        // passed through notNull on both sides before comparing.
        return BaseUtils.equals(m_id, other.m_id)
            && BaseUtils.equals(BaseUtils.notNull(m_name), BaseUtils.notNull(other.m_name))
            && BaseUtils.equals(BaseUtils.notNull(m_message), BaseUtils.notNull(other.m_message))
            && BaseUtils.equals(BaseUtils.notNull(m_email), BaseUtils.notNull(other.m_email))
            && BaseUtils.equals(m_account, other.m_account)
            && m_active == other.m_active
            && m_repeatable == other.m_repeatable
            && m_outsideRth == other.m_outsideRth
            && BaseUtils.equals(m_tif, other.m_tif)
            && m_conditions.equals(other.m_conditions);
    }

    @Override
    public int hashCode() {
        // Uses only name and conditions, both of which equals also checks, so equal alerts always
        // get equal hash codes.
        return BaseUtils.notNull(m_name).hashCode() * 31 + m_conditions.hashCode();
    }

    @Override
    public String toString() {
        return "AlertInfo[id=" + m_id + ", name=" + m_name + ", active=" + m_active + ", status=" + m_status + ", conditions=" + m_conditions + "]";
    }

    /**
     * One condition of an alert: its type (ConditionType key), the contract it watches (as
     * "conid@exchange", or "symbol@exchange" for trade conditions), the operator (">=", "<="), the
     * value and how it combines with the next condition (logicBind: "a" and, "o" or, "n" none).
     */
    public static class ConditionInfo {
        /**
         * Holds the key of a ConditionType as a plain int. conditionType() maps it back.
         */
        private int m_type;
        private String m_conidEx;
        private String m_contractDescription;
        private String m_operator;
        /**
         * Boxed so that "not set" stays distinct from a trigger method whose key is 0.
         */
        private Integer m_conditionTriggerMethod;
        private String m_value;
        private String m_logicBind;

        public ConditionInfo() {
        }

        public ConditionInfo(ConditionInfo other) {
            m_type = other.m_type;
            m_conidEx = other.m_conidEx;
            m_contractDescription = other.m_contractDescription;
            m_operator = other.m_operator;
            m_conditionTriggerMethod = other.m_conditionTriggerMethod;
            m_value = other.m_value;
            m_logicBind = other.m_logicBind;
        }

        public int type() { return m_type; }
        public void type(int type) { m_type = type; }

        public String conidEx() { return m_conidEx; }
        public void conidEx(String conidEx) { m_conidEx = conidEx; }

        public String contractDescription() { return m_contractDescription; }
        public void contractDescription(String description) { m_contractDescription = description; }

        public String operator() { return m_operator; }
        public void operator(String operator) { m_operator = operator; }

        /** AlertTriggerMethod key; null when not set (e.g. for non-price conditions). */
        public Integer conditionTriggerMethod() { return m_conditionTriggerMethod; }
        public void conditionTriggerMethod(Integer method) { m_conditionTriggerMethod = method; }

        public String value() { return m_value; }
        public void value(String value) { m_value = value; }

        public String logicBind() { return m_logicBind; }
        public void logicBind(String logicBind) { m_logicBind = logicBind; }

        public ConditionType conditionType() {
            // Looks the stored int up with ConditionType.get on each call. The result is not
            // cached.
            return ConditionType.get(m_type);
        }

        public JSONObject toJson() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("type", m_type);
            // Null fields are left out of the JSON entirely. fromJson reads absent keys as null
            // through optString with a null default, so unset fields survive the round trip.
            if (m_conidEx != null) {
                json.put("conidEx", m_conidEx);
            }
            if (m_contractDescription != null) {
                json.put("description", m_contractDescription);
            }
            if (m_operator != null) {
                json.put("operator", m_operator);
            }
            if (m_conditionTriggerMethod != null) {
                // Written as a plain int. fromJson restores null only when the key is absent.
                json.put("triggerMethod", m_conditionTriggerMethod.intValue());
            }
            if (m_value != null) {
                json.put("value", m_value);
            }
            if (m_logicBind != null) {
                json.put("logicBind", m_logicBind);
            }
            return json;
        }

        public static ConditionInfo fromJson(JSONObject json) {
            ConditionInfo info = new ConditionInfo();
            // optInt gives 0 when "type" is missing, so a condition without a type reads back with
            // type 0.
            info.m_type = json.optInt("type");
            info.m_conidEx = json.optString("conidEx", null);
            info.m_contractDescription = json.optString("description", null);
            info.m_operator = json.optString("operator", null);
            // Like the alert id, checking has keeps an absent trigger method as null. optInt alone
            // would turn it into 0.
            info.m_conditionTriggerMethod = json.has("triggerMethod") ? json.optInt("triggerMethod") : null;
            info.m_value = json.optString("value", null);
            info.m_logicBind = json.optString("logicBind", null);
            return info;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof ConditionInfo)) {
                return false;
            }
            ConditionInfo other = (ConditionInfo) o;
            // The contract description is not compared, so two conditions that differ only in
            // their display text count as equal.
            return m_type == other.m_type
                && BaseUtils.equals(m_conidEx, other.m_conidEx)
                && BaseUtils.equals(m_operator, other.m_operator)
                && BaseUtils.equals(m_conditionTriggerMethod, other.m_conditionTriggerMethod)
                && BaseUtils.equals(m_value, other.m_value)
                && BaseUtils.equals(m_logicBind, other.m_logicBind);
        }

        @Override
        public int hashCode() {
            // Combines type, conidEx and value, all of which equals compares, so equal conditions
            // always hash equally. Conditions that differ only in operator or logic bind share a
            // hash code but are still unequal.
            return m_type * 31 + BaseUtils.notNull(m_conidEx).hashCode() * 17 + BaseUtils.notNull(m_value).hashCode();
        }

        @Override
        public String toString() {
            return "Condition[type=" + m_type + ", " + m_conidEx + " " + m_operator + " " + m_value + " " + m_logicBind + "]";
        }
    }
}
