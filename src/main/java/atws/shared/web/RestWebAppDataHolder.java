/*
 * Carries everything a web-app screen needs across an intent as a Parcelable. writeToParcel writes
 * the fields in a fixed sequence, and the private Parcel constructor, reached through CREATOR,
 * reads them back in that same sequence. Nullable lists, maps, the conid and the SSO action each
 * get a 0/1 flag int first, so a null survives the trip. Callers build a holder with chained
 * setters, and update merges a second holder into this one field by field through pick.
 */
package atws.shared.web;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ssoserver.RestWebAppSsoParamsMgr;
import ssoserver.SsoAction;

/**
 * What a web-app screen needs to build its page URL: base and relative URL, title, display rules,
 * extra query parameters and the contract/lens the page is about. Passed to the screen as the
 * intent extra "atws.activity.webapp.url.data" (Parcelable). Setters return the holder, so they
 * chain.
 */
public class RestWebAppDataHolder implements Parcelable {

    /**
     * Android rebuilds holders through this and createFromParcel hands off to the private
     * constructor, so adding a field means changing that constructor and writeToParcel together.
     */
    public static final Creator<RestWebAppDataHolder> CREATOR = new Creator<RestWebAppDataHolder>() {
        @Override
        public RestWebAppDataHolder createFromParcel(Parcel in) {
            return new RestWebAppDataHolder(in);
        }

        @Override
        public RestWebAppDataHolder[] newArray(int size) {
            return new RestWebAppDataHolder[size];
        }
    };

    private String m_baseUrl;
    private String m_relUrl;
    private String m_title;
    /**
     * Raw list, because it may hold BaseDisplayRule objects or plain String names, both of which
     * isRulePresent accepts. writeList writes each element as a parcel value; BaseDisplayRule
     * qualifies by being Serializable.
     */
    private List m_displayRules;
    private Map<String, String> m_uriQuery;
    /**
     * Integer so that null can mean no contract. The setter takes an int, so only update with
     * overwrite can set this back to null.
     */
    private Integer m_conid;
    private String m_conidExStr;
    private String m_companyName;
    private String m_lensCodeName;
    private String m_from;
    private String m_context;
    private String m_valueForAllAccounts;
    private String m_newsArticleId;
    private String m_tradeExecId;
    private String m_accountAllocationId;
    /**
     * Primitive, so it has no unset state; update treats it apart from pick for that reason.
     */
    private boolean m_skipSsoAuthentication;
    private SsoAction m_ssoAction;
    private RestWebAppSsoParamsMgr.SSOTypeForWebApps m_ssoType;
    private String m_srcProcess;

    public RestWebAppDataHolder() {
    }

    /**
     * Reads must follow writeToParcel's sequence exactly: one extra or missing read shifts every
     * value after it.
     */
    private RestWebAppDataHolder(Parcel in) {
        // Handed to readList and readMap so that they can resolve the app's own classes among the
        // values, such as BaseDisplayRule.
        ClassLoader loader = RestWebAppDataHolder.class.getClassLoader();
        m_baseUrl = in.readString();
        m_relUrl = in.readString();
        m_title = in.readString();
        // A 0 flag means null was written, so the list stays null rather than becoming empty.
        if (in.readInt() != 0) {
            m_displayRules = new ArrayList();
            in.readList(m_displayRules, loader);
        }
        if (in.readInt() != 0) {
            m_uriQuery = new LinkedHashMap<>();
            in.readMap(m_uriQuery, loader);
        }
        // Flag first, then the value. For example, conid 42 was written as 1 followed by 42, and a
        // null conid as a single 0.
        m_conid = in.readInt() != 0 ? in.readInt() : null;
        m_conidExStr = in.readString();
        m_companyName = in.readString();
        m_lensCodeName = in.readString();
        m_from = in.readString();
        m_context = in.readString();
        m_valueForAllAccounts = in.readString();
        m_newsArticleId = in.readString();
        m_tradeExecId = in.readString();
        m_accountAllocationId = in.readString();
        m_skipSsoAuthentication = in.readInt() != 0;
        // SsoAction is not parcelled as a whole; its action, service, read-only flag and extra
        // params are read back in the order writeToParcel wrote them.
        if (in.readInt() != 0) {
            String action = in.readString();
            String service = in.readString();
            boolean allowRoAccess = in.readInt() != 0;
            Map<String, String> extraParams = new LinkedHashMap<>();
            in.readMap(extraParams, loader);
            m_ssoAction = new SsoAction(action, service, allowRoAccess, extraParams);
        }
        String ssoType = in.readString();
        // valueOf needs an exact constant name, which writeToParcel supplies through name(); an
        // unknown name would throw IllegalArgumentException.
        m_ssoType = ssoType != null ? RestWebAppSsoParamsMgr.SSOTypeForWebApps.valueOf(ssoType) : null;
        m_srcProcess = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(m_baseUrl);
        dest.writeString(m_relUrl);
        dest.writeString(m_title);
        // Flag 1 or 0 ahead of the list, so the reader knows whether a list follows.
        dest.writeInt(m_displayRules != null ? 1 : 0);
        if (m_displayRules != null) {
            dest.writeList(m_displayRules);
        }
        dest.writeInt(m_uriQuery != null ? 1 : 0);
        if (m_uriQuery != null) {
            dest.writeMap(m_uriQuery);
        }
        dest.writeInt(m_conid != null ? 1 : 0);
        if (m_conid != null) {
            dest.writeInt(m_conid);
        }
        dest.writeString(m_conidExStr);
        dest.writeString(m_companyName);
        dest.writeString(m_lensCodeName);
        dest.writeString(m_from);
        dest.writeString(m_context);
        dest.writeString(m_valueForAllAccounts);
        dest.writeString(m_newsArticleId);
        dest.writeString(m_tradeExecId);
        dest.writeString(m_accountAllocationId);
        dest.writeInt(m_skipSsoAuthentication ? 1 : 0);
        dest.writeInt(m_ssoAction != null ? 1 : 0);
        if (m_ssoAction != null) {
            dest.writeString(m_ssoAction.action());
            dest.writeString(m_ssoAction.service());
            dest.writeInt(m_ssoAction.allowRoAccess() ? 1 : 0);
            // Copied into a LinkedHashMap, which keeps the params' order and matches the map type
            // the reading side fills.
            dest.writeMap(new LinkedHashMap<>(m_ssoAction.extraParams()));
        }
        // Sent as the constant's name; null when unset, which the reader turns back into null.
        dest.writeString(m_ssoType != null ? m_ssoType.name() : null);
        dest.writeString(m_srcProcess);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * True when the page is opened without single sign-on (e.g. pages shown before login): the URL
     * is composed without asking for SSO parameters.
     */
    public boolean skipSsoAuthentication() {
        return m_skipSsoAuthentication;
    }

    public RestWebAppDataHolder skipSsoAuthentication(boolean skip) {
        m_skipSsoAuthentication = skip;
        return this;
    }

    public String baseUrl() {
        return m_baseUrl;
    }

    public RestWebAppDataHolder baseUrl(String baseUrl) {
        m_baseUrl = baseUrl;
        return this;
    }

    public String relUrl() {
        return m_relUrl;
    }

    public RestWebAppDataHolder relUrl(String relUrl) {
        m_relUrl = relUrl;
        return this;
    }

    public String title() {
        return m_title;
    }

    public RestWebAppDataHolder title(String title) {
        m_title = title;
        return this;
    }

    /** The display rules (codes telling the page what to show or hide); never null. */
    public List displayRules() {
        // When unset, each call returns a new empty list, so adding to it stores nothing in the
        // holder.
        return m_displayRules != null ? m_displayRules : new ArrayList();
    }

    public RestWebAppDataHolder displayRules(List displayRules) {
        // Copies the caller's list, so later changes the caller makes don't reach the holder; null
        // stays null.
        m_displayRules = displayRules != null ? new ArrayList(displayRules) : null;
        return this;
    }

    /** Extra query parameters added to the page URL, in their order; never null. */
    public Map<String, String> uriQuery() {
        // When unset, each call returns a new empty map, so a put on it is lost.
        return m_uriQuery != null ? m_uriQuery : new LinkedHashMap<>();
    }

    public RestWebAppDataHolder uriQuery(Map<String, String> uriQuery) {
        // The LinkedHashMap copy keeps the caller's parameter order and cuts the holder off from
        // later changes to the caller's map.
        m_uriQuery = uriQuery != null ? new LinkedHashMap<>(uriQuery) : null;
        return this;
    }

    /** The contract id, or null when none is set. */
    public Integer conid() {
        return m_conid;
    }

    public RestWebAppDataHolder conid(int conid) {
        m_conid = conid;
        return this;
    }

    public String conidExStr() {
        return m_conidExStr;
    }

    public RestWebAppDataHolder conidExStr(String conidExStr) {
        m_conidExStr = conidExStr;
        return this;
    }

    public String companyName() {
        return m_companyName;
    }

    public RestWebAppDataHolder companyName(String companyName) {
        m_companyName = companyName;
        return this;
    }

    public String lensCodeName() {
        return m_lensCodeName;
    }

    public RestWebAppDataHolder lensCodeName(String lensCodeName) {
        m_lensCodeName = lensCodeName;
        return this;
    }

    /** Where the page was opened from. */
    public String from() {
        return m_from;
    }

    public RestWebAppDataHolder from(String from) {
        m_from = from;
        return this;
    }

    public String context() {
        return m_context;
    }

    public RestWebAppDataHolder context(String context) {
        m_context = context;
        return this;
    }

    /** The account value the page gets when "all accounts" is selected; the default when unset. */
    public String valueForAllAccountsOr(String defaultValue) {
        return m_valueForAllAccounts != null ? m_valueForAllAccounts : defaultValue;
    }

    /**
     * Any object is kept as its toString text; for example, Integer 5 is stored as "5".
     */
    public RestWebAppDataHolder valueForAllAccounts(Object value) {
        m_valueForAllAccounts = value != null ? value.toString() : null;
        return this;
    }

    public String newsArticleId() {
        return m_newsArticleId;
    }

    public RestWebAppDataHolder newsArticleId(String newsArticleId) {
        m_newsArticleId = newsArticleId;
        return this;
    }

    public String tradeExecId() {
        return m_tradeExecId;
    }

    public RestWebAppDataHolder tradeExecId(String tradeExecId) {
        m_tradeExecId = tradeExecId;
        return this;
    }

    public String accountAllocationId() {
        return m_accountAllocationId;
    }

    public RestWebAppDataHolder accountAllocationId(String accountAllocationId) {
        m_accountAllocationId = accountAllocationId;
        return this;
    }

    /** The web-site page to open with single sign-on (its link is asked first), or null. */
    public SsoAction ssoAction() {
        return m_ssoAction;
    }

    public RestWebAppDataHolder ssoAction(SsoAction ssoAction) {
        m_ssoAction = ssoAction;
        return this;
    }

    /** The kind of sign-on parameters the page needs, or null for the usual web-app ones. */
    public RestWebAppSsoParamsMgr.SSOTypeForWebApps ssoType() {
        return m_ssoType;
    }

    public RestWebAppDataHolder ssoType(RestWebAppSsoParamsMgr.SSOTypeForWebApps ssoType) {
        m_ssoType = ssoType;
        return this;
    }

    /** The screen (process) the web app was opened from, e.g. for feedback; or null. */
    public String srcProcess() {
        return m_srcProcess;
    }

    public RestWebAppDataHolder srcProcess(String srcProcess) {
        m_srcProcess = srcProcess;
        return this;
    }

    /**
     * Takes the values of other (e.g. new data the screen was opened again with). overwrite: every
     * value is taken, unset ones included; otherwise only the values other has set replace these.
     */
    public RestWebAppDataHolder update(RestWebAppDataHolder other, boolean overwrite) {
        // A null other changes nothing, even with overwrite.
        if (other == null) {
            return this;
        }
        m_baseUrl = pick(m_baseUrl, other.m_baseUrl, overwrite);
        m_relUrl = pick(m_relUrl, other.m_relUrl, overwrite);
        m_title = pick(m_title, other.m_title, overwrite);
        m_displayRules = pick(m_displayRules, other.m_displayRules, overwrite);
        m_uriQuery = pick(m_uriQuery, other.m_uriQuery, overwrite);
        m_conid = pick(m_conid, other.m_conid, overwrite);
        m_conidExStr = pick(m_conidExStr, other.m_conidExStr, overwrite);
        m_companyName = pick(m_companyName, other.m_companyName, overwrite);
        m_lensCodeName = pick(m_lensCodeName, other.m_lensCodeName, overwrite);
        m_from = pick(m_from, other.m_from, overwrite);
        m_context = pick(m_context, other.m_context, overwrite);
        m_valueForAllAccounts = pick(m_valueForAllAccounts, other.m_valueForAllAccounts, overwrite);
        m_newsArticleId = pick(m_newsArticleId, other.m_newsArticleId, overwrite);
        m_tradeExecId = pick(m_tradeExecId, other.m_tradeExecId, overwrite);
        m_accountAllocationId = pick(m_accountAllocationId, other.m_accountAllocationId, overwrite);
        m_ssoAction = pick(m_ssoAction, other.m_ssoAction, overwrite);
        m_ssoType = pick(m_ssoType, other.m_ssoType, overwrite);
        m_srcProcess = pick(m_srcProcess, other.m_srcProcess, overwrite);
        // Without overwrite the flag is OR-ed, so once true it stays true: false with other true
        // gives true, and true with other false stays true. With overwrite, other's value wins.
        m_skipSsoAuthentication = overwrite ? other.m_skipSsoAuthentication : m_skipSsoAuthentication || other.m_skipSsoAuthentication;
        return this;
    }

    /**
     * With overwrite false, own "a" and others null give "a", while others "b" gives "b". With
     * overwrite true, others null gives null. The chosen object is shared, not copied, so lists
     * and maps taken from other stay the same instances.
     */
    private static <T> T pick(T own, T others, boolean overwrite) {
        return overwrite || others != null ? others : own;
    }

    @Override
    public String toString() {
        // Only the URL, title, contract, lens, rules and query fields are shown; the SSO and id
        // fields are left out.
        return "RestWebAppDataHolder[baseUrl=" + m_baseUrl + ", relUrl=" + m_relUrl + ", title=" + m_title
                + ", conid=" + m_conid + ", conidEx=" + m_conidExStr + ", lens=" + m_lensCodeName
                + ", rules=" + m_displayRules + ", query=" + m_uriQuery + "]";
    }
}
