package atws.shared.persistent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import amc.persistent.QuotePersistentItem;
import atws.shared.activity.quotes.QuotePageType;
import atws.shared.ui.table.BaseLayoutManager;
import atws.shared.ui.table.Column;
import atws.shared.ui.table.Layout;
import contract.ConidEx;

/**
 * Store shared by all users of the device (not tied to a login): the known users list and the
 * data of shared demo users.
 */
public class SharedPersistentStorage extends BasePersistentStorage implements IPersistentStorage {
    private static final String KNOWN_USERS = "knownUsers";
    private static final String QUOTE_PAGES = "quotePages";
    private static final String DATA_AVAILABILITY = "dataAvailability.";
    private static final String LAYOUTS = "layouts";
    private static final SharedPersistentStorage s_instance = new SharedPersistentStorage();

    private List<QuotePagePersistentItem> m_quotePages;
    private boolean m_quotePagesLoaded;

    public SharedPersistentStorage() {
        super("shared_storage");
    }

    public static SharedPersistentStorage instance() {
        return s_instance;
    }

    private static final String SUPPRESSED_DIALOG = "suppressedDialog.";
    private static final String SUPPRESSED_MESSAGE = "suppressedMessage.";

    /**
     * Whether the user asked not to see the dialog with this suppress id again.
     */
    public boolean isDialogSuppressed(String dialogSuppressId) {
        return getBoolean(SUPPRESSED_DIALOG + dialogSuppressId, false);
    }

    public void suppressDialog(String dialogSuppressId) {
        putBoolean(SUPPRESSED_DIALOG + dialogSuppressId, true);
    }

    /**
     * Whether the user hid the static message with this suppress id.
     */
    public boolean isMessageSuppressed(String msgSuppressId) {
        return getBoolean(SUPPRESSED_MESSAGE + msgSuppressId, false);
    }

    /**
     * A user is first time when none of the holder's login names is stored as known.
     */
    public synchronized boolean isFirstTimeUser(KnownUsersStorage.KnownLoginUserHolder userHolder) {
        Set<String> known = prefs().getStringSet(KNOWN_USERS, null);
        if (known == null) {
            return true;
        }
        for (String login : userHolder.logins()) {
            if (known.contains(login)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Stores every login name of the holder that is not known yet.
     */
    public synchronized void addKnownUserIfNeeded(KnownUsersStorage.KnownLoginUserHolder userHolder) {
        Set<String> stored = prefs().getStringSet(KNOWN_USERS, null);
        // The set returned by SharedPreferences must not be modified, so a copy is written.
        Set<String> known = stored == null ? new HashSet<String>() : new HashSet<>(stored);
        if (known.addAll(userHolder.logins())) {
            prefs().edit().putStringSet(KNOWN_USERS, known).apply();
        }
    }

    // ---------------------------------------------------------------- quote pages

    /**
     * @return the stored quote pages (the same list until replaced); null when none were ever saved
     */
    @Override
    public synchronized List<QuotePagePersistentItem> quotePages() {
        if (!m_quotePagesLoaded) {
            m_quotePages = readQuotePages(prefs().getString(QUOTE_PAGES, null));
            m_quotePagesLoaded = true;
        }
        return m_quotePages;
    }

    /**
     * Replaces the pages and saves them.
     */
    @Override
    public synchronized void quotePages(List<QuotePagePersistentItem> pages) {
        m_quotePages = pages;
        m_quotePagesLoaded = true;
        saveQuotePages();
    }

    /**
     * Saves the pages when any of them has changed quotes (the dirty flags are then reset), then
     * runs the callback (may be null) whether or not anything was saved.
     */
    @Override
    public void saveQuotePagesIfNeeded(Runnable callback) {
        synchronized (this) {
            List<QuotePagePersistentItem> pages = quotePages();
            boolean dirty = false;
            if (pages != null) {
                for (QuotePagePersistentItem page : pages) {
                    dirty |= page.quotes().isDirty();
                }
            }
            if (dirty) {
                saveQuotePages();
                for (QuotePagePersistentItem page : pages) {
                    page.quotes().resetDirtyFlag();
                }
            }
        }
        if (callback != null) {
            callback.run();
        }
    }

    private void saveQuotePages() {
        prefs().edit().putString(QUOTE_PAGES, m_quotePages == null ? null : writeQuotePages(m_quotePages)).apply();
    }

    static String writeQuotePages(List<QuotePagePersistentItem> pages) {
        try {
            JSONArray array = new JSONArray();
            for (QuotePagePersistentItem page : pages) {
                JSONObject p = new JSONObject();
                p.put("name", page.m_pageName);
                p.put("nameEdited", page.m_nameEdited);
                p.put("predefined", page.m_predefined);
                p.put("id", page.m_pageId);
                p.put("hash", page.m_pageHash);
                p.put("readOnly", page.m_pageReadOnly);
                p.put("scanner", page.m_scannerJsonParams);
                p.put("layout", page.m_layout);
                p.put("noSettings", page.m_noSettings);
                p.put("type", page.m_pageType != null ? page.m_pageType.toStream() : null);
                JSONArray quotes = new JSONArray();
                for (Object o : page.quotes()) {
                    QuotePersistentItem q = (QuotePersistentItem) o;
                    JSONObject j = new JSONObject();
                    j.put("conidEx", q.conidExch());
                    j.put("secType", q.m_secType);
                    j.put("symbol", q.m_symbol);
                    j.put("underlying", q.m_underlying);
                    j.put("companyName", q.m_companyName);
                    j.put("listingExchange", q.m_listingExchange);
                    j.put("extPosHolder", q.m_extPosHolder);
                    j.put("d1", q.m_description1);
                    j.put("d2", q.m_description2);
                    j.put("d3", q.m_description3);
                    j.put("d4", q.m_description4);
                    j.put("eventTrading", q.m_eventTrading);
                    j.put("chartPeriods", q.m_chartPeriods);
                    j.put("comboTypes", q.m_availableComboTypes);
                    j.put("uid", q.m_uniqueId);
                    quotes.put(j);
                }
                p.put("quotes", quotes);
                array.put(p);
            }
            return array.toString();
        } catch (JSONException e) {
            throw new IllegalStateException("quote pages not writable", e);
        }
    }

    /**
     * @return the pages of the stored text; null for no text, and for text that is not readable
     */
    static List<QuotePagePersistentItem> readQuotePages(String stored) {
        if (stored == null) {
            return null;
        }
        try {
            JSONArray array = new JSONArray(stored);
            List<QuotePagePersistentItem> pages = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject p = array.getJSONObject(i);
                QuotePagePersistentItem page = new QuotePagePersistentItem();
                page.m_pageName = opt(p, "name");
                page.m_nameEdited = p.optBoolean("nameEdited");
                page.m_predefined = p.optBoolean("predefined");
                page.m_pageId = opt(p, "id");
                page.m_pageHash = opt(p, "hash");
                page.m_pageReadOnly = p.optBoolean("readOnly");
                page.m_scannerJsonParams = opt(p, "scanner");
                page.m_layout = opt(p, "layout");
                page.m_noSettings = p.has("noSettings") ? p.optBoolean("noSettings") : null;
                QuotePageType type = QuotePageType.findByCode(opt(p, "type"));
                page.m_pageType = type != null ? type : QuotePageType.WATCHLIST;
                JSONArray quotes = p.optJSONArray("quotes");
                for (int k = 0; quotes != null && k < quotes.length(); k++) {
                    JSONObject j = quotes.getJSONObject(k);
                    String conidEx = opt(j, "conidEx");
                    QuotePersistentItem q = new QuotePersistentItem(conidEx != null ? new ConidEx(conidEx) : null);
                    q.m_secType = opt(j, "secType");
                    q.m_symbol = opt(j, "symbol");
                    q.m_underlying = opt(j, "underlying");
                    q.m_companyName = opt(j, "companyName");
                    q.m_listingExchange = opt(j, "listingExchange");
                    q.m_extPosHolder = opt(j, "extPosHolder");
                    q.m_description1 = opt(j, "d1");
                    q.m_description2 = opt(j, "d2");
                    q.m_description3 = opt(j, "d3");
                    q.m_description4 = opt(j, "d4");
                    q.m_eventTrading = j.optBoolean("eventTrading");
                    q.m_chartPeriods = opt(j, "chartPeriods");
                    q.m_availableComboTypes = opt(j, "comboTypes");
                    q.m_uniqueId = opt(j, "uid");
                    page.quotes().add(q);
                }
                page.quotes().resetDirtyFlag();
                pages.add(page);
            }
            return pages;
        } catch (JSONException e) {
            return null;
        }
    }

    private static String opt(JSONObject o, String key) {
        return o.isNull(key) ? null : o.optString(key, null);
    }

    // ---------------------------------------------------------------- layouts

    /**
     * Saves the column ids each table layout shows (its web app columns: the chosen ones, else
     * the selected ones), by layout key (BaseLayoutManager.key: "type/id").
     */
    @Override
    public void saveLayouts() {
        String layouts;
        synchronized (BaseLayoutManager.instance().m_layouts) {
            layouts = writeLayouts(BaseLayoutManager.instance().m_layouts);
        }
        prefs().edit().putString(LAYOUTS, layouts).apply();
    }

    static String writeLayouts(Map<String, Layout> layouts) {
        try {
            JSONObject result = new JSONObject();
            for (Map.Entry<String, Layout> e : layouts.entrySet()) {
                JSONArray ids = new JSONArray();
                for (Column column : e.getValue().webAppColumns()) {
                    ids.put(column.id());
                }
                result.put(e.getKey(), ids);
            }
            return result.toString();
        } catch (JSONException e) {
            throw new IllegalStateException("layouts not writable", e);
        }
    }

    // ---------------------------------------------------------------- market data availability

    /**
     * @return what was stored for the market data of the sec type on the exchange (the user's
     *         answer to the delayed-data offer); null when nothing is stored
     */
    public String findDataAvailability(String secType, String exchange) {
        return prefs().getString(DATA_AVAILABILITY + secType + "@" + exchange, null);
    }

    public void dataAvailability(String secType, String exchange, String availability) {
        prefs().edit().putString(DATA_AVAILABILITY + secType + "@" + exchange, availability).apply();
    }
}
