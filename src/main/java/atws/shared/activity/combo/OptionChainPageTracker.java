/*
 * Keeps one OptionChainPage per expiry in m_pages and one TextView tab per expiry in m_tabs, both
 * in the order of the expirations given, so page index i always matches tab child i. A tab click
 * does not change the selection here: it hands its expiry to the provider's selectPage, and
 * current(int) then records the index and restyles every tab. pages(ArString) rebuilds both lists
 * from scratch.
 */
package atws.shared.activity.combo;

import android.graphics.Typeface;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import utils.ArString;

/**
 * The chain's pages, one per expiry, with a tab for each: tapping a tab selects its page; the
 * current page's tab is shown bold.
 */
public class OptionChainPageTracker {
    private final ViewGroup m_tabs;
    private final IOptionChainProvider m_provider;
    private final List<OptionChainPage> m_pages = new ArrayList<>();
    /**
     * Index into m_pages of the selected page; -1 means none, and current() then returns null.
     */
    private int m_current = -1;

    public OptionChainPageTracker(ViewGroup tabs, IOptionChainProvider provider) {
        m_tabs = tabs;
        m_provider = provider;
    }

    public void pages(ArString expirations) {
        m_pages.clear();
        m_tabs.removeAllViews();
        // Cleared with the lists, because an old index could point past the rebuilt pages.
        m_current = -1;
        for (final String expiry : expirations) {
            m_pages.add(new OptionChainPage(expiry));
            TextView tab = new TextView(m_tabs.getContext());
            tab.setText(label(expiry));
            tab.setPadding(16, 8, 16, 8);
            // Each lambda captures its own loop expiry, so the provider receives the expiry rather
            // than an index.
            tab.setOnClickListener(v -> m_provider.selectPage(expiry));
            m_tabs.addView(tab);
        }
    }

    public List<OptionChainPage> pages() {
        return m_pages;
    }

    /**
     * Linear scan that returns the first page with an equal expiry, so a duplicate expiry resolves
     * to its first page; an unknown expiry gives -1.
     */
    public int indexOf(String expiry) {
        for (int i = 0; i < m_pages.size(); i++) {
            if (m_pages.get(i).expiry().equals(expiry)) {
                return i;
            }
        }
        return -1;
    }

    public OptionChainPage current() {
        return m_current < 0 ? null : m_pages.get(m_current);
    }

    public int currentIndex() {
        return m_current;
    }

    /**
     * Styles tabs by child position: only tab index is bold. With -1, every tab is normal.
     */
    public void current(int index) {
        m_current = index;
        for (int i = 0; i < m_tabs.getChildCount(); i++) {
            ((TextView) m_tabs.getChildAt(i)).setTypeface(null, i == index ? Typeface.BOLD : Typeface.NORMAL);
        }
    }

    /** "2027-06-18" is shown as "JUN 18 '27". */
    public static String label(String expiry) {
        // The quoted '' writes a literal apostrophe. Text that the yyyy-MM-dd parser rejects is
        // returned unchanged as its own label.
        try {
            return new SimpleDateFormat("MMM dd ''yy", Locale.US).format(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(expiry)).toUpperCase(Locale.US);
        } catch (ParseException e) {
            return expiry;
        }
    }
}
