package links;

/**
 * Links types of the menus; linkType() is the name the server knows them by.
 */
public enum LinkType {
    ABOUT_NEW("about_new"),
    STATEMENTS_AND_TAX("statements_tax"),
    HELP("help"),
    FAQ("faq");

    private final String m_linkType;

    LinkType(String linkType) {
        m_linkType = linkType;
    }

    public String linkType() {
        return m_linkType;
    }
}
