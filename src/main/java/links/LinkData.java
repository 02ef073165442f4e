package links;

/**
 * One link of a links list: a web page, a phone number or the bulletins entry.
 */
public class LinkData {
    public enum Kind {
        URL,
        PHONE,
        BULLETINS;

        public static Kind byCode(String code) {
            for (Kind kind : values()) {
                if (kind.name().equalsIgnoreCase(code)) {
                    return kind;
                }
            }
            return URL;
        }
    }

    /** Equal to every bulletins entry; lets List.indexOf/remove find them. */
    public static final Object BULLETNS_ITEM_CRITERIA = new Object() {
        @Override
        public boolean equals(Object o) {
            return o instanceof LinkData && ((LinkData) o).isBulletins();
        }

        @Override
        public int hashCode() {
            return Kind.BULLETINS.hashCode();
        }
    };

    private final String m_type;
    private final Kind m_kind;
    private final String m_text;
    private final String m_url;

    /**
     * @param type the links type it belongs to (e.g. "faq")
     * @param url  the address, or the phone number
     */
    public LinkData(String type, Kind kind, String text, String url) {
        m_type = type;
        m_kind = kind != null ? kind : Kind.URL;
        m_text = text;
        m_url = url;
    }

    public String type() {
        return m_type;
    }

    public Kind kind() {
        return m_kind;
    }

    public String text() {
        return m_text;
    }

    public String url() {
        return m_url;
    }

    /** Title of the link's menu entry. */
    public String header() {
        return m_text;
    }

    /**
     * Key of the link's menu entry: kind and title (e.g. "PHONE:Client services"); null for the
     * bulletins entry, which has no entry of its own.
     */
    public String id() {
        return isBulletins() ? null : m_kind.name() + ":" + m_text;
    }

    public boolean isUrl() {
        return m_kind == Kind.URL;
    }

    public boolean isPhone() {
        return m_kind == Kind.PHONE;
    }

    public boolean isBulletins() {
        return m_kind == Kind.BULLETINS;
    }

    @Override
    public String toString() {
        return "LinkData[" + m_type + " " + m_kind + " " + m_text + " " + m_url + "]";
    }
}
