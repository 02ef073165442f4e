package atws.activity.webdrv.restapiwebapp;

import atws.shared.web.RestWebAppDataHolder;

import control.LinksCache;

import java.util.List;
import java.util.Map;

import links.ILinksProcessor;
import links.LinkData;

import webdrv.RestWebAppType;

/**
 * URL logic whose base URL is a link the trading server gives for the web app type.
 */
public class LinkRequesterURLLogic extends RestWebAppUrlLogic {
    private final RestWebAppType m_type;
    private volatile String m_linkUrl;

    public LinkRequesterURLLogic(RestWebAppUrlLogic.IRestWebappProvider provider, RestWebAppType type) {
        this(provider, type, new RestWebAppDataHolder());
    }

    public LinkRequesterURLLogic(RestWebAppUrlLogic.IRestWebappProvider provider, RestWebAppType type, RestWebAppDataHolder holder) {
        super(holder, provider);
        m_type = type;
    }

    public RestWebAppType type() {
        return m_type;
    }

    /** The link's URL when known, else the holder's base URL. */
    @Override
    public String baseUrl() {
        return m_linkUrl != null ? m_linkUrl : super.baseUrl();
    }

    /** Asks the server for the web app's link, then composes and loads the URL. */
    @Override
    public void composeUrlAndLoadWebapp() {
        final String linkType = m_type.linkType();
        LinksCache.instance().requestLinks(linkType, new ILinksProcessor() {
            @Override
            public void onLinks(Map links) {
                Object list = links.get(linkType);
                if (list instanceof List) {
                    for (Object o : (List<?>) list) {
                        LinkData link = (LinkData) o;
                        if (link.isUrl()) {
                            m_linkUrl = link.url();
                            break;
                        }
                    }
                }
                if (m_linkUrl == null) {
                    onError("no '" + linkType + "' link");
                } else {
                    LinkRequesterURLLogic.super.composeUrlAndLoadWebapp();
                }
            }

            @Override
            public void fail(String reason) {
                onError("'" + linkType + "' link failed: " + reason);
            }
        });
    }

    /** The init data with the server link as base URL (once known). */
    @Override
    public RestWebAppDataHolder prepareInitData(RestWebAppDataHolder webAppInitData) {
        RestWebAppDataHolder holder = super.prepareInitData(webAppInitData);
        if (m_linkUrl != null && holder.baseUrl() == null) {
            holder.baseUrl(m_linkUrl);
        }
        return holder;
    }
}
