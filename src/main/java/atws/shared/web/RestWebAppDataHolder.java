package atws.shared.web;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What a web-app screen needs to build its page URL: base and relative URL, title, display rules,
 * extra query parameters and the contract/lens the page is about. Passed to the screen as the
 * intent extra "atws.activity.webapp.url.data". Setters return the holder, so they chain.
 */
public class RestWebAppDataHolder implements Serializable {
    private static final long serialVersionUID = 1L;

    private String m_baseUrl;
    private String m_relUrl;
    private String m_title;
    private List m_displayRules;
    private Map m_uriQuery;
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

    public RestWebAppDataHolder() {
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
        return m_displayRules != null ? m_displayRules : new ArrayList();
    }

    public RestWebAppDataHolder displayRules(List displayRules) {
        m_displayRules = displayRules != null ? new ArrayList(displayRules) : null;
        return this;
    }

    /** Extra query parameters added to the page URL, in their order; never null. */
    public Map uriQuery() {
        return m_uriQuery != null ? m_uriQuery : new LinkedHashMap();
    }

    public RestWebAppDataHolder uriQuery(Map uriQuery) {
        m_uriQuery = uriQuery != null ? new LinkedHashMap(uriQuery) : null;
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
    public String valueForAllAccounts(String defaultValue) {
        return m_valueForAllAccounts != null ? m_valueForAllAccounts : defaultValue;
    }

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

    @Override
    public String toString() {
        return "RestWebAppDataHolder[baseUrl=" + m_baseUrl + ", relUrl=" + m_relUrl + ", title=" + m_title
                + ", conid=" + m_conid + ", conidEx=" + m_conidExStr + ", lens=" + m_lensCodeName
                + ", rules=" + m_displayRules + ", query=" + m_uriQuery + "]";
    }
}
