/*
 * Parses a watchlist XML document with SAX into a list of quote pages. Three flags record how deep
 * the parser is in the Settings, Watchlists and WList nesting: startElement moves in one level at
 * a time and endElement moves back out. Each named WList element starts a new page, and each row
 * inside it adds a quote to that page. A page is added to m_results when its WList closes, and
 * result() returns the finished list once parsing is done.
 */
package atws.shared.activity.storage;

import amc.persistent.QuotePersistentItem;

import atws.shared.activity.quotes.QuotePage;
import atws.shared.persistent.QuotePagePersistentItem;

import com.connection.util.BaseUtils;

import contract.ConidEx;
import contract.SecType;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class WatchlistXMLContentHandler extends DefaultHandler {
    public QuotePagePersistentItem m_page;
    public Vector m_results = new Vector();

    public boolean m_inSettings;
    public boolean m_inWatchlists;
    public boolean m_inWatchlist;

    public void startElement(String uri, String localName, String qName, Attributes attr) {
        // Elements are matched on localName, which SAX fills in only when the parser is
        // namespace-aware. Elements that don't match the expected next level are ignored.
        if (!m_inSettings) {
            if (BaseUtils.equals("Settings", localName)) {
                m_inSettings = true;
            }
        } else if (!m_inWatchlists) {
            if (BaseUtils.equals("Watchlists", localName)) {
                m_inWatchlists = true;
            }
        } else if (!m_inWatchlist) {
            if (BaseUtils.equals("WList", localName)) {
                String pageName = attr.getValue("name");
                // A WList element with an empty or missing name opens no page and leaves
                // m_inWatchlist false, so the rows inside it fall into the branch above and are
                // skipped.
                if (BaseUtils.isNotNull(pageName)) {
                    m_inWatchlist = true;
                    m_page = new QuotePagePersistentItem(new QuotePage(pageName, false, false, WatchlistSyncHelper.LAYOUT_TYPE));
                }
            }
        } else if (m_page != null && BaseUtils.equals("row", localName)) {
            String conidEx = attr.getValue("conidEx");
            String hvConidEx = attr.getValue("conidEx2");
            // The conidEx2 attribute wins when it is present. For example, conidEx="A" with
            // conidEx2="B" builds the ConidEx from "B".
            ConidEx cex = new ConidEx(BaseUtils.isNotNull(hvConidEx) ? hvConidEx : conidEx);
            // Combo contracts are always given the BAG security type, whatever the secType
            // attribute says.
            String secType = cex.isCombo() ? SecType.BAG.key() : attr.getValue("secType");
            QuotePersistentItem cp = new QuotePersistentItem(cex);
            cp.secType(secType);
            m_page.quotes().add(cp);
        }
    }

    /**
     * Closing tags are checked from the innermost open level outward, so only the closing tag of
     * the current level changes state.
     */
    public void endElement(String uri, String localName, String qName) {
        if (m_inWatchlist) {
            if (BaseUtils.equals("WList", localName)) {
                m_inWatchlist = false;
                // A page reaches the results only when its WList element closes, so a WList that
                // is never closed is not returned.
                m_results.add(m_page);
                m_page = null;
            }
        } else if (m_inWatchlists) {
            if (BaseUtils.equals("Watchlists", localName)) {
                m_inWatchlists = false;
            }
        } else if (m_inSettings) {
            if (BaseUtils.equals("Settings", localName)) {
                m_inSettings = false;
            }
        }
    }

    public Vector result() {
        return m_results;
    }
}
