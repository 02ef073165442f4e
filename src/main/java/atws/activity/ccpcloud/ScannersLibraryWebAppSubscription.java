/*
 * Subscription for the scanner library web app. Its handshake sends the selected watchlist tab
 * with SCANNERS mode. It runs scanners only when the CCP scanner feature is allowed. A running
 * scanner's result is shown once, by opening the quotes-from-scanner screen or by showing a
 * snackbar. Each subscribe marks the web app as at its root and clears the force-resubscribe flag.
 * The fragment sets that flag from activity results and reads it on resume.
 */
package atws.activity.ccpcloud;

import android.app.Activity;
import android.content.Intent;

import atws.activity.base.BaseActivity;
import atws.activity.base.IBaseFragment;
import atws.activity.quotes.QuotesFromScannerActivity;
import atws.app.R;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.base.StatefullSubscription;
import atws.shared.i18n.L;
import atws.shared.util.ActivityRequestCodes;

import control.Control;

import scanner.ScannerContentWithResults;

import webdrv.WebDrivenHandshakePayload;

public class ScannersLibraryWebAppSubscription extends WatchlistLibraryWebAppSubscription {

    public ScannersLibraryWebAppSubscription(BaseSubscription.SubscriptionKey subscriptionKey) {
        super(subscriptionKey);
    }

    @Override
    public WebDrivenHandshakePayload handshakePayload() {
        return new WatchlistLibraryWebAppPayload(m_watchlistSelectedTab, WebAppMode.SCANNERS);
    }

    @Override
    public void runScanner(String scannerName, String scannerTwsRef, boolean isLive, String scanCode) {
        // When the feature is not allowed, the call does nothing.
        if (Control.instance().allowedFeatures().allowCCPScanners()) {
            runScannerInner(scannerName, isLive, scanCode);
        }
    }

    @Override
    public void onSubscribeImpl() {
        m_webAppRoot = true;
        m_forceResubscribe = false;
        super.onSubscribeImpl();
    }

    @Override
    public void onFinishWebApp(BaseActivity activity) {
        IBaseFragment fragment = fragment();
        // If the fragment is not a ScannersLibraryWebAppFragment, the finish is ignored. A
        // navigation-root fragment handles it as a back press, and other fragments use the default
        // finish.
        if (fragment instanceof ScannersLibraryWebAppFragment) {
            ScannersLibraryWebAppFragment scannersFragment = (ScannersLibraryWebAppFragment) fragment;
            if (!scannersFragment.isNavigationRoot()) {
                super.onFinishWebApp(activity);
            } else {
                scannersFragment.onFinishWebApp();
            }
        }
    }

    @Override
    public StatefullSubscription.SinglePassUiState createRunningScannerState(final ScannerContentWithResults result) {
        return new StatefullSubscription.SinglePassUiState() {
            @Override
            public void showImpl(Activity activity) {
                // The state expects the shown activity to be a BaseActivity.
                BaseActivity baseActivity = (BaseActivity) activity;
                Intent i = QuotesFromScannerActivity.createStartIntent(baseActivity, result, true);
                if (i != null) {
                    // REQUEST_SCANNER_PREVIEW is the code
                    // ScannersLibraryWebAppFragment.onActivityResultGuarded checks to decide on
                    // resubscription.
                    baseActivity.startActivityForResult(i, ActivityRequestCodes.REQUEST_SCANNER_PREVIEW);
                } else {
                    ScannersLibraryWebAppSubscription.this.showSnackBar(L.getString(R.string.SCANNER_RESULT_IS_EMPTY), false);
                }

                // Single-pass state: it is cleared after showing, whether the screen or the
                // snackbar was used.
                clearCurrentState();
            }
        };
    }

    public void forceResubscribe(boolean param) {
        m_forceResubscribe = param;
    }

    public boolean forceResubscribe() {
        return m_forceResubscribe;
    }

    /**
     * Set by the fragment from activity results and cleared in onSubscribeImpl.
     */
    public boolean m_forceResubscribe;

    @Override
    public String loggerName() {
        return "ScannersLibraryWebAppSubscription";
    }
}
