package atws.impact.contractdetails3.config;

import android.os.Bundle;

import atws.shared.web.RestWebAppDataHolder;

/**
 * What one section of the impact contract details shows: its name, layout, header (title and
 * "more" link) and, for a web section, the web app's init data. It travels in the section
 * fragment's arguments (toBundle / fromBundle).
 */
public class ContractDetails3SectionData {
    public static final String SECTION_DATA = "atws.cd3.section";

    private final String m_sectionName;
    private final int m_layoutResId;
    private final String m_title;
    private final boolean m_showHeader;
    private final String m_linkTitle;
    private final String m_moreURL;
    private final int m_horizontalMargin;
    private final RestWebAppDataHolder m_restWebAppDataHolder;

    public ContractDetails3SectionData(String sectionName, int layoutResId, String title, boolean showHeader, String linkTitle,
                                       String moreURL, int horizontalMargin, RestWebAppDataHolder restWebAppDataHolder) {
        m_sectionName = sectionName;
        m_layoutResId = layoutResId;
        m_title = title;
        m_showHeader = showHeader;
        m_linkTitle = linkTitle;
        m_moreURL = moreURL;
        m_horizontalMargin = horizontalMargin;
        m_restWebAppDataHolder = restWebAppDataHolder;
    }

    public String sectionName() { return m_sectionName; }

    /** The section's content layout; Integer.MIN_VALUE when it sets none. */
    public int layoutResId() { return m_layoutResId; }

    public String title() { return m_title; }

    public boolean showHeader() { return m_showHeader; }

    public String linkTitle() { return m_linkTitle; }

    public String moreURL() { return m_moreURL; }

    /** Side margin of the content in pixels; 0 for none. */
    public int horizontalMargin() { return m_horizontalMargin; }

    /** A new copy of the web app's init data (the subscription changes its own), or null. */
    public RestWebAppDataHolder restWebAppDataHolder() {
        return m_restWebAppDataHolder != null ? new RestWebAppDataHolder().update(m_restWebAppDataHolder, true) : null;
    }

    public Bundle toBundle() {
        Bundle b = new Bundle();
        b.putString("name", m_sectionName);
        b.putInt("layout", m_layoutResId);
        b.putString("title", m_title);
        b.putBoolean("header", m_showHeader);
        b.putString("link", m_linkTitle);
        b.putString("more", m_moreURL);
        b.putInt("margin", m_horizontalMargin);
        b.putParcelable("webapp", m_restWebAppDataHolder);
        return b;
    }

    /** The section data of a bundle made by toBundle; null for null. */
    public static ContractDetails3SectionData fromBundle(Bundle b) {
        if (b == null) {
            return null;
        }
        b.setClassLoader(RestWebAppDataHolder.class.getClassLoader());
        return new ContractDetails3SectionData(b.getString("name"), b.getInt("layout", Integer.MIN_VALUE), b.getString("title"),
                b.getBoolean("header"), b.getString("link"), b.getString("more"), b.getInt("margin"), b.getParcelable("webapp"));
    }
}
