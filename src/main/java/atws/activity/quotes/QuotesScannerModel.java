/*
 * Runs the scan behind a scanner-type quote page and feeds the results into that page's
 * subscription. The constructor records the current page id and subscribes to the scanners
 * manager. When instruments are reported, the page's JSON parameters are turned into a
 * ScannerContent and a scan-data request is sent, replacing any earlier request. Results and
 * errors come back through m_scannerCallback into onScannerQuotes, which applies rows only while
 * the same page is still current. m_pageId guards against page switches, m_lastParams prevents
 * rerunning an unchanged scan, and destroy cancels the pending request.
 */
package atws.activity.quotes;

import android.app.Activity;
import android.os.Bundle;

import atws.shared.activity.quotes.QuotePage;
import atws.shared.activity.scanners.AScannersManager;
import atws.shared.util.BaseUIUtil;

import com.connection.util.BaseUtils;

import control.Control;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

import scanner.IScannerConidexCallBack;
import scanner.ScannerContent;
import scanner.ScannersManager;

import utils.S;

public class QuotesScannerModel {

    /**
     * The page the model was created for. Results are discarded whenever a different page is
     * current.
     */
    public final String m_pageId;

    /**
     * Id of the outstanding scan request. It is removed before each new request and on destroy,
     * and is null until the first request is sent.
     */
    public String m_requestId;

    public final QuotesSubscription m_subscription;

    /**
     * For a page that is not a scanner, both final fields stay null, an error is logged and no
     * scanner subscription is made.
     */
    public QuotesScannerModel(QuotesSubscription subscription) {
        QuotePage page = subscription.pageTracker().currPage();
        if (page.isScanner()) {
            m_subscription = subscription;
            m_pageId = m_subscription.pageTracker().currPage().pageId();
            runScannerIfNeeded();
        } else {
            m_subscription = null;
            m_pageId = null;
            S.err("QuotesScannerModel: incorrect page type=" + page.pageType());
        }
    }

    /**
     * The manager answers through m_scannerCallBack, either with onScannerInstruments or with
     * fail.
     */
    public void runScannerIfNeeded() {
        AScannersManager.instance().subscribeScanners(m_scannerCallBack);
    }

    public void destroy() {
        // Cancels the pending request, then clears m_lastParams so a later run is not skipped as
        // unchanged.
        Control.instance().removeCommand(m_requestId);
        cleanup();
    }

    /**
     * A failure is turned into an empty result list plus the errors, so the page is synced to no
     * rows and the errors are shown.
     */
    public final IScannerConidexCallBack m_scannerCallback = new IScannerConidexCallBack() {
        @Override
        public void onScanData(final List data) {
            onScannerQuotes(data, null);
        }

        @Override
        public void fail(String[] errors) {
            onScannerQuotes(Collections.emptyList(), errors);
        }
    };
    public final ScannersManager.Callback m_scannerCallBack = new ScannersManager.Callback() {
        @Override
        public void fail(String errorText) {
            S.err("QuotesScannerModel.error:" + errorText);
            // The empty result with the error text is handed to onScannerQuotes through the
            // UI-thread helper.
            BaseUIUtil.invokeInUiThreadIfNeeded(new Runnable() {
                @Override
                public void run() {
                    onScannerQuotes(Collections.emptyList(), new String[]{ errorText });
                }
            });
        }

        @Override
        public void onScannerInstruments() {
            QuotePage page = m_subscription.pageTracker().currPage();
            // Parameters are only run for the page this model was built for.
            if (BaseUtils.equals(page.pageId(), m_pageId)) {
                String scannerJsonParams = page.scannerJsonParams();
                // An identical JSON string means the scan already ran with these settings, so
                // nothing is requested.
                if (BaseUtils.equals(scannerJsonParams, m_lastParams)) {
                    // no needs to rerun scanner
                    return;
                }
                // m_lastParams is stored before parsing, so a parameter string that fails to parse
                // is not retried until it changes or cleanup clears it.
                m_lastParams = scannerJsonParams;
                ScannerContent scanner = null;
                try {
                    scanner = ScannerContent.createScanner(page.name(), new JSONObject(m_lastParams));
                } catch (Exception e) {
                    S.err("QuotesScannerModel.onScannerInstruments", e);
                }
                if (scanner != null) {
                    // The previous request is removed before the new one is sent, so at most one
                    // request id is kept.
                    m_subscription.setToProgressState();
                    Control.instance().removeCommand(m_requestId);
                    m_requestId = Control.instance().requestScanData(scanner, m_scannerCallback);
                }
            } else {
                S.err("QuotesScannerModel.onScannerInstruments: current page has been already changed");
            }
        }
    };

    /**
     * The parameter string of the last scan started or attempted.
     */
    public String m_lastParams;

    public void onScannerQuotes(final List data, final String[] errors) {
        BaseUIUtil.invokeInUiThreadIfNeeded(new Runnable() {
            @Override
            public void run() {
                // Example: the model is created for page A, the user switches to page B, and A's
                // results arrive. Since B differs from A, the rows are not synced and a warning is
                // logged; any errors are still shown.
                String pageId = m_subscription.pageTracker().currPage().pageId();
                if (BaseUtils.equals(pageId, m_pageId)) {
                    m_subscription.syncScannerRows(data);
                } else {
                    S.warning(String.format("QuotesScannerModel.onScannerQuotesInUI: skipped update since Scanner was requested for ID=%s, current ID=%s", m_pageId, pageId));
                }
                // Each error is followed by a newline, so {"x","y"} becomes "x\ny\n". The dialog
                // is shown only when the subscription has an activity.
                if (!BaseUtils.isNull(errors)) {
                    StringBuilder errMsg = new StringBuilder();
                    for (String e : errors) {
                        errMsg.append(e).append("\n");
                    }
                    Activity currActivity = m_subscription.activity();
                    if (currActivity != null) {
                        Bundle args = new Bundle();
                        args.putString("atws.activity.scanner.rt_errors", errMsg.toString());
                        // scanner errors dialog
                        currActivity.showDialog(182, args);
                    }
                }
            }
        });
    }

    /**
     * Resets only the parameter memory; the request id is left as is.
     */
    public void cleanup() {
        m_lastParams = null;
    }

    public String pageId() {
        return m_pageId;
    }
}
