package account;

import org.json.JSONException;
import org.json.JSONObject;

import utils.S;

/**
 * A note the server attaches to an account value (e.g. funds on hold, excess liquidity): which
 * structured property it is about, how serious it is (condition; above 1 asks for the user's
 * attention), the text to show and an optional link with more information.
 * Wire form: a JSON object {"sp": property, "c": condition, "t": text, "u": link}.
 */
public class AccountAnnotateData {
    private final String m_structuredProperty;
    private final int m_condition;
    private final String m_text;
    private final String m_url;

    public AccountAnnotateData(String structuredProperty, int condition, String text, String url) {
        m_structuredProperty = structuredProperty;
        m_condition = condition;
        m_text = text;
        m_url = url;
    }

    /** Parses the wire form; null for an empty or malformed value. */
    public static AccountAnnotateData parse(String value) {
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(value);
            return new AccountAnnotateData(json.optString("sp", null), json.optInt("c", 0), json.optString("t", null), json.optString("u", null));
        } catch (JSONException e) {
            S.err("AccountAnnotateData: cannot parse " + value, e);
            return null;
        }
    }

    public String structuredProperty() {
        return m_structuredProperty;
    }

    public int condition() {
        return m_condition;
    }

    public String text() {
        return m_text;
    }

    public String url() {
        return m_url;
    }

    @Override
    public String toString() {
        return "AccountAnnotateData[" + m_structuredProperty + ", condition=" + m_condition + ", " + m_text + "]";
    }
}
