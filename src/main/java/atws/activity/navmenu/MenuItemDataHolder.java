package atws.activity.navmenu;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import links.LinksDescriptor;

import ssoserver.SsoAction;

/**
 * One entry of the navigation menu: caption, icon and what a tap does. A tap runs, in this order
 * of precedence, the alternative click handler, the intent extras, the links request, the links
 * descriptor, or opens the screen (fragment class in the root container, SSO action or intent).
 */
public class MenuItemDataHolder implements NavMenuItem {
    private final String m_caption;
    private final String m_shortCaption;
    private final Integer m_iconResId;
    private final Intent m_intent;
    private Class m_fragmentClass;
    private String m_extraData;
    private SsoAction m_ssoAction;
    private Runnable m_altOnClick;
    private LinksDescriptor m_linksDescriptor;
    private String m_linksRequestMessage;
    private NavMenuItem.Type m_type = NavMenuItem.Type.BASIC_TWS;

    public MenuItemDataHolder(String caption, String shortCaption, Integer iconResId, Intent intent) {
        m_caption = caption;
        m_shortCaption = shortCaption;
        m_iconResId = iconResId;
        m_intent = intent;
    }

    public MenuItemDataHolder(String caption, Integer iconResId, Intent intent) {
        this(caption, caption, iconResId, intent);
    }

    public String caption() {
        return m_caption;
    }

    public String shortCaption() {
        return m_shortCaption;
    }

    public Integer iconResId() {
        return m_iconResId;
    }

    public Intent intent() {
        return m_intent;
    }

    /** Screen opened inside the root container; null when the item starts its intent instead. */
    public Class fragmentClass() {
        return m_fragmentClass;
    }

    public MenuItemDataHolder fragmentClass(Class fragmentClass) {
        m_fragmentClass = fragmentClass;
        return this;
    }

    /** Tells apart items that open the same fragment class (e.g. one web app with different pages). */
    public String extraData() {
        return m_extraData;
    }

    public MenuItemDataHolder extraData(String extraData) {
        m_extraData = extraData;
        return this;
    }

    public SsoAction ssoAction() {
        return m_ssoAction;
    }

    public MenuItemDataHolder ssoAction(SsoAction ssoAction) {
        m_ssoAction = ssoAction;
        return this;
    }

    public Runnable getAltOnClick() {
        return m_altOnClick;
    }

    public MenuItemDataHolder setAltOnClick(Runnable altOnClick) {
        m_altOnClick = altOnClick;
        return this;
    }

    public LinksDescriptor getLinksDescriptor() {
        return m_linksDescriptor;
    }

    public MenuItemDataHolder setLinksDescriptor(LinksDescriptor linksDescriptor) {
        m_linksDescriptor = linksDescriptor;
        return this;
    }

    public String getLinksRequestMessage() {
        return m_linksRequestMessage;
    }

    public MenuItemDataHolder setLinksRequestMessage(String linksRequestMessage) {
        m_linksRequestMessage = linksRequestMessage;
        return this;
    }

    public MenuItemDataHolder type(NavMenuItem.Type type) {
        m_type = type;
        return this;
    }

    @Override
    public NavMenuItem.Type getType() {
        return m_type;
    }

    @Override
    public List<NavMenuItem> getChildren() {
        return new ArrayList<>();
    }

    @Override
    public int getChildCount() {
        return 0;
    }

    @Override
    public String toString() {
        return "MenuItemDataHolder[" + m_caption + ", intent=" + m_intent + ", fragment=" + m_fragmentClass + "]";
    }
}
