package feature.fyi.lib.model;

/**
 * The extended (HTML) text of one FYI notification, as the server sent it.
 */
public class HtmlMsgResp {
    private final String m_id;
    private final String m_htmlDetails;

    public HtmlMsgResp(String id, String htmlDetails) {
        m_id = id;
        m_htmlDetails = htmlDetails;
    }

    /** The FYI notification's id. */
    public String id() {
        return m_id;
    }

    /** The HTML; null or empty when the server has none. */
    public String htmlDetails() {
        return m_htmlDetails;
    }

    @Override
    public String toString() {
        return "HtmlMsgResp[" + m_id + "]";
    }
}
