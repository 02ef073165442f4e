package atws.activity.navmenu;

import atws.shared.activity.links.BaseLinksLogic;

import java.util.ArrayList;
import java.util.List;

import links.LinkData;

/**
 * The links of a menu group: its static entries (menu item keys, listed first) followed by the
 * links received for its links type.
 */
public class MenuExpandableLinksHelper extends BaseLinksLogic {
    private final List<String> m_staticItems = new ArrayList<>();
    private final List<Object> m_items = new ArrayList<>();

    /** Keys of the group's own entries; subclasses add theirs when created. */
    public List<String> getStaticItems() {
        return m_staticItems;
    }

    @Override
    protected void onLinks(List data) {
        setAdapterData(data);
    }

    /** The group's entries become the static entries plus the links. */
    public void setAdapterData(List links) {
        m_items.clear();
        m_items.addAll(m_staticItems);
        m_items.addAll(links);
    }

    /** The received links are shown once they arrived. */
    public boolean showDynamicLinks() {
        return state() == STATE.OK;
    }

    public int adapterCount() {
        return m_items.size();
    }

    /** The link at the position; null for a static entry. */
    public LinkData getItem(int position) {
        Object item = m_items.get(position);
        return item instanceof LinkData ? (LinkData) item : null;
    }
}
