package links;

/**
 * What a menu item shows as links: the links type and the title of the list.
 */
public class LinksDescriptor {
    private final String m_linksType;
    private final String m_title;

    public LinksDescriptor(String linksType, String title) {
        m_linksType = linksType;
        m_title = title;
    }

    public LinksDescriptor(LinkType linkType, String title) {
        this(linkType.linkType(), title);
    }

    public String linksType() {
        return m_linksType;
    }

    public String title() {
        return m_title;
    }
}
