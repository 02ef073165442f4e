package atws.activity.ccpcloud;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import atws.activity.base.BaseActivity;
import atws.activity.quotes.QuotesSubscription;
import atws.activity.quotes.ScannerResultsIntent;
import atws.activity.webdrv.messageprocessors.NativeHeaderProcessor;
import atws.activity.webdrv.restapiwebapp.LinkRequesterURLLogic;
import atws.activity.webdrv.restapiwebapp.RestWebAppSubscription;
import atws.activity.webdrv.restapiwebapp.RestWebAppUrlLogic;
import atws.app.R;
import atws.app.SubscriptionMgr;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.base.StatefullSubscription;
import atws.shared.ccpcloud.WatchlistToCcpStorageMgr;
import atws.shared.i18n.L;
import atws.shared.interfaces.SharedBaseActivityLogic;
import atws.shared.ui.TwsToolbar;
import atws.shared.util.BaseUIUtil;
import atws.shared.util.WebHtmlUtil;
import atws.shared.web.RestWebAppDataHolder;

import control.Control;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import scanner.IScannerConidexCallBack;
import scanner.ScannerContent;
import scanner.ScannerContentWithResults;

import webdrv.RestWebAppType;
import webdrv.WebDrivenHandshakePayload;

/**
 * Subscription of the watchlist library web app: the page lists the watchlists (and scanners) kept
 * in the cloud. It tells the page the tab to open, follows the page's header (title, whether it is
 * on its root page), reloads the quote pages when the page changed the watchlists and runs the
 * scanners the page asks for, showing what they found in a preview screen.
 */
public class WatchlistLibraryWebAppSubscription extends RestWebAppSubscription {
    /** Intent extra: the library tab to open (a WatchlistToCcpStorageMgr.LibraryTab). */
    public static final String LIBRARY_TAB = "atws.activity.ccp_cloud.watchlist.tab";
    /** Intent extra: the ScreenOpenMode code name. */
    public static final String OPEN_MODE = "atws.activity.newslistactivity.mode";

    /** What the screen was opened for. */
    public enum ScreenOpenMode {
        LIBRARY("library"),
        CREATE("create");

        private final String m_codeName;

        ScreenOpenMode(String codeName) {
            m_codeName = codeName;
        }

        public String codeName() {
            return m_codeName;
        }

        /** The mode with the code name (any case), or null. */
        public static ScreenOpenMode byCodeName(String codeName) {
            for (ScreenOpenMode mode : values()) {
                if (mode.m_codeName.equalsIgnoreCase(codeName)) {
                    return mode;
                }
            }
            return null;
        }
    }

    public WatchlistToCcpStorageMgr.LibraryTab m_watchlistSelectedTab;
    public ScreenOpenMode m_openMode;
    /** The page shows its root (no page to go back to inside the web app). */
    public boolean m_webAppRoot = true;
    private String m_title;
    private JSONObject m_unprocessedNativeHeaderMessage;

    private final NativeHeaderProcessor m_headerProcessor = new NativeHeaderProcessor() {
        @Override
        public void onTitle(String title) {
            m_title = title;
            runOnUIThread(() -> {
                Activity activity = getActivity();
                if (activity instanceof BaseActivity) {
                    ((BaseActivity) activity).setTitle(title, 0);
                }
            });
        }

        @Override
        public void onLeftButton(String actionCode, String title, String iconName) {
            LeftIconType type = LeftIconType.getByCodeName(iconName);
            m_webAppRoot = type != LeftIconType.BACK;
            setNavigationType(type != null ? type.navDrawable() : TwsToolbar.NavDefaultDrawable.BACK);
        }

        @Override
        public void onEmptyLeftButtons() {
            m_webAppRoot = true;
        }

        @Override
        public void onRightButtonsUpdate() {
            runOnUIThread(() -> {
                Activity activity = getActivity();
                if (activity instanceof BaseActivity) {
                    for (Object toolbar : ((BaseActivity) activity).getTwsToolbars()) {
                        ((TwsToolbar) toolbar).removeToolViews();
                    }
                }
            });
        }

        @Override
        public void onRightButton(String actionCode, String title, String iconName) {
            addTitleButton(title, actionCode, iconName);
        }
    };

    public WatchlistLibraryWebAppSubscription(BaseSubscription.SubscriptionKey subscriptionKey) {
        super(subscriptionKey, null);
    }

    /** Takes the web app data, the tab and the open mode from the screen's arguments. */
    public void init(Bundle args) {
        if (args == null) {
            return;
        }
        RestWebAppDataHolder data = WebHtmlUtil.webAppInitDataFromBundle(args);
        if (data != null) {
            m_webAppInitData = data;
        }
        Object tab = args.getSerializable(LIBRARY_TAB);
        if (tab instanceof WatchlistToCcpStorageMgr.LibraryTab) {
            m_watchlistSelectedTab = (WatchlistToCcpStorageMgr.LibraryTab) tab;
        }
        ScreenOpenMode mode = ScreenOpenMode.byCodeName(args.getString(OPEN_MODE));
        if (mode != null) {
            m_openMode = mode;
        }
    }

    @Override
    public RestWebAppDataHolder getOrCreateWebAppInitData() {
        RestWebAppDataHolder data = super.getOrCreateWebAppInitData();
        if (data.relUrl() == null) {
            data.relUrl("watchlist_library");
        }
        return data;
    }

    /** The page's URL: the server's watchlist library link, then the page and the sign-on parameters. */
    @Override
    public RestWebAppUrlLogic newLogicInstance() {
        return new LinkRequesterURLLogic(this, RestWebAppType.WATCHLIST_LIBRARY, getOrCreateWebAppInitData());
    }

    @Override
    public WebDrivenHandshakePayload handshakePayload() {
        return new WatchlistLibraryWebAppPayload(m_watchlistSelectedTab, WebAppMode.WATCHLISTS);
    }

    public boolean webAppRoot() {
        return m_webAppRoot;
    }

    public WatchlistToCcpStorageMgr.LibraryTab watchlistSelectedTab() {
        return m_watchlistSelectedTab;
    }

    public ScreenOpenMode openMode() {
        return m_openMode;
    }

    /** Title the page set, or null. */
    public String title() {
        return m_title;
    }

    /** The header message that came while no screen was bound (cleared by this call), or null. */
    public JSONObject getAndResetUnprocessedNativeHeaderMessage() {
        JSONObject message = m_unprocessedNativeHeaderMessage;
        m_unprocessedNativeHeaderMessage = null;
        return message;
    }

    @Override
    public String preProcessCustomSentData(JSONObject data, String type) throws JSONException {
        if ("native_header".equalsIgnoreCase(type)) {
            if (fragment() == null) {
                m_unprocessedNativeHeaderMessage = data;
            } else {
                m_headerProcessor.run(data);
            }
            return null;
        }
        if ("run_scanner".equalsIgnoreCase(type)) {
            if (data != null) {
                runScanner(data.optString("name", null), data.optString("twsRef", null), data.optBoolean("live", false),
                        data.optString("scanCode", null));
            }
            return null;
        }
        if ("watchlists_changed".equalsIgnoreCase(type)) {
            reloadWatchlists();
            return null;
        }
        if ("tab_changed".equalsIgnoreCase(type)) {
            String tab = data != null ? data.optString("tab", null) : null;
            for (WatchlistToCcpStorageMgr.LibraryTab t : WatchlistToCcpStorageMgr.LibraryTab.values()) {
                if (t.name().equalsIgnoreCase(tab)) {
                    m_watchlistSelectedTab = t;
                }
            }
            return null;
        }
        if ("close".equalsIgnoreCase(type)) {
            runOnUIThread(() -> {
                Activity activity = getActivity();
                if (activity instanceof BaseActivity) {
                    onFinishWebApp((BaseActivity) activity);
                }
            });
            return null;
        }
        return super.preProcessCustomSentData(data, type);
    }

    /** The page changed the watchlists: the quote pages are read again (the rows on next show). */
    public void reloadWatchlists() {
        QuotesSubscription quotes = SubscriptionMgr.quotesSubscription();
        if (quotes != null) {
            quotes.reLoadPages(false);
        }
    }

    /**
     * The page asks to run a scanner: scanCode holds the scanner's parameters (JSON, the form
     * ScannerContent.createScanner reads); isLive tells a live scanner from a snapshot. scannerTwsRef
     * names the scanner in the monitor and is not needed to run it.
     */
    public void runScanner(String scannerName, String scannerTwsRef, boolean isLive, String scanCode) {
        runScannerInner(scannerName, isLive, scanCode);
    }

    /** Runs the scanner at the server with an hourglass; its results are shown by createRunningScannerState. */
    public void runScannerInner(final String scannerName, final boolean isLive, final String scanCode) {
        final ScannerContent content;
        try {
            content = ScannerContent.createScanner(scannerName, new JSONObject(scanCode));
        } catch (Exception e) {
            logger().err(".runScannerInner: bad scanner parameters " + scanCode + ": " + e.getMessage());
            showSnackBar(L.getString(R.string.SCANNER_RESULT_IS_EMPTY), false);
            return;
        }
        final HourglassState hourglass = new HourglassState(false);
        setState(hourglass);
        Control.instance().requestScanData(content, new IScannerConidexCallBack() {
            @Override
            public void onScanData(List data) {
                runOnUIThread(() -> {
                    if (hourglass.isCurrent()) {
                        createRunningScannerState(new ScannerContentWithResults(content, scanCode, isLive, data)).startAction();
                    }
                });
            }

            @Override
            public void fail(String[] errors) {
                runOnUIThread(() -> {
                    hourglass.clear();
                    StringBuilder text = new StringBuilder();
                    if (errors != null) {
                        for (String error : errors) {
                            text.append(error).append('\n');
                        }
                    }
                    logger().err(".runScannerInner failed: " + text);
                    showSnackBar(text.length() > 0 ? text.toString().trim() : L.getString(R.string.SCANNER_RESULT_IS_EMPTY), false);
                });
            }
        });
    }

    /** Shows the results once in the preview screen (a snackbar when nothing was found), then clears itself. */
    public StatefullSubscription.SinglePassUiState createRunningScannerState(final ScannerContentWithResults result) {
        return new StatefullSubscription.SinglePassUiState() {
            @Override
            public void showImpl(Activity activity) {
                android.content.Intent i = ScannerResultsIntent.create(activity, result, false);
                if (i != null) {
                    activity.startActivity(i);
                } else {
                    showSnackBar(L.getString(R.string.SCANNER_RESULT_IS_EMPTY), false);
                }
                clearCurrentState();
            }
        };
    }

    /** A snackbar on the screen's coordinator, or a toast on the top-most screen; on the UI thread. */
    public void showSnackBar(final String msg, final boolean success) {
        BaseUIUtil.invokeInUiThreadIfNeeded(() -> {
            Activity activity = activity();
            View coordinator = activity != null ? activity.findViewById(R.id.coordinator) : null;
            if (coordinator != null) {
                BaseUIUtil.showSnackbarWithCheckMark(activity, coordinator, msg, success);
            } else if (SharedBaseActivityLogic.topMostActivity() != null) {
                Toast.makeText(SharedBaseActivityLogic.topMostActivity(), msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /** Loads the page again and reads the quote pages again (the watchlists may have changed). */
    public void resubscribeWebAppAndWatchlist() {
        reloadWatchlists();
        resubscribe();
    }

    @Override
    public String loggerName() {
        return "WatchlistLibraryWebAppSubscription";
    }
}
