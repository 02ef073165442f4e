package atws.shared.persistent;

import atws.shared.activity.quotes.QuotePage;
import atws.shared.activity.quotes.QuotePageType;
import utils.ChangeTrackableArrayList;

/**
 * Stored form of one quote page (watchlist or scanner page): its name, server id and hash, flags,
 * layout name and quotes.
 */
public class QuotePagePersistentItem {
    public String m_pageName;
    public boolean m_nameEdited;
    public boolean m_predefined;
    public String m_pageId;
    public String m_pageHash;
    public boolean m_pageReadOnly;
    public String m_scannerJsonParams;
    public String m_layout;
    public Boolean m_noSettings;
    public QuotePageType m_pageType = QuotePageType.WATCHLIST;
    public final ChangeTrackableArrayList m_quotes;

    public QuotePagePersistentItem() {
        m_quotes = new ChangeTrackableArrayList(true);
    }

    /** The stored form of the page: its name, flags, ids and a copy of its quotes. */
    public QuotePagePersistentItem(QuotePage page) {
        this();
        m_pageName = page.name();
        m_nameEdited = page.nameEdited();
        m_predefined = page.predefined();
        m_pageId = page.pageId();
        m_pageHash = page.pageHash();
        m_pageReadOnly = page.pageReadOnly();
        m_scannerJsonParams = page.scannerJsonParams();
        m_pageType = page.pageType();
        m_quotes.addAll(page.quoteItems());
    }

    /**
     * @return the page type; WATCHLIST unless set
     */
    public QuotePageType pageType() {
        return m_pageType;
    }

    public String pageName() {
        return m_pageName;
    }

    public boolean nameEdited() {
        return m_nameEdited;
    }

    public boolean predefined() {
        return m_predefined;
    }

    public String pageId() {
        return m_pageId;
    }

    public String pageHash() {
        return m_pageHash;
    }

    public boolean pageReadOnly() {
        return m_pageReadOnly;
    }

    public String scannerJsonParams() {
        return m_scannerJsonParams;
    }

    /**
     * @return the layout name, or null to use the page name
     */
    public String layout() {
        return m_layout;
    }

    public Boolean noSettings() {
        return m_noSettings;
    }

    /**
     * @return the quotes (QuotePersistentItem) of the page; changes go to this item
     */
    public ChangeTrackableArrayList quotes() {
        return m_quotes;
    }

    @Override
    public String toString() {
        return "QuotePagePersistentItem[name=" + m_pageName + ", id=" + m_pageId + ", quotes=" + m_quotes.size() + "]";
    }
}
