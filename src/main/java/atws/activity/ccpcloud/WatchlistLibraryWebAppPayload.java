package atws.activity.ccpcloud;

import atws.shared.ccpcloud.WatchlistToCcpStorageMgr;

import org.json.JSONException;
import org.json.JSONObject;

import webdrv.WebDrivenHandshakePayload;

/**
 * Handshake of the watchlist library web app: the mode ("mode": watchlists or scanners) and, when
 * known, the library tab to open ("tab").
 */
public class WatchlistLibraryWebAppPayload extends WebDrivenHandshakePayload {
    public final WatchlistToCcpStorageMgr.LibraryTab m_selectedTab;
    public final WebAppMode m_mode;

    public WatchlistLibraryWebAppPayload(WatchlistToCcpStorageMgr.LibraryTab selectedTab, WebAppMode mode) {
        super("1", null);
        m_selectedTab = selectedTab;
        m_mode = mode;
    }

    public WatchlistToCcpStorageMgr.LibraryTab selectedTab() {
        return m_selectedTab;
    }

    public WebAppMode mode() {
        return m_mode;
    }

    @Override
    public void putExtrasToPayload(JSONObject payload) throws JSONException {
        if (m_mode != null) {
            payload.put("mode", m_mode.codeName());
        }
        if (m_selectedTab != null) {
            payload.put("tab", m_selectedTab.name().toLowerCase());
        }
    }
}
