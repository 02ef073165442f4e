package atws.shared.util;

import atws.shared.persistent.Config;

import com.connection.util.BaseUtils;

/**
 * Web tools the app links to: the URL from the server's links when given, else the built-in one.
 */
public enum MobileTool {
    FAQ("faq", "https://www.broker.example/faq");

    private final String m_linkType;
    private final String m_defaultUrl;

    MobileTool(String linkType, String defaultUrl) {
        m_linkType = linkType;
        m_defaultUrl = defaultUrl;
    }

    public String url() {
        String fromServer = Config.INSTANCE.serverLinksUrl(m_linkType);
        String url = BaseUtils.isNotNull(fromServer) ? fromServer : m_defaultUrl;
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }
}
