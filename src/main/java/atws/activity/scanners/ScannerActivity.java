/*
 * Shows a scanner's quote results as a list, handing table building, quote data and scanner state
 * to a PhoneScannerActLogic that is created in onCreateGuarded and bound again to the window's
 * decor view on every resume. Quotes arrive through a ScannerQuoteSubscription made by
 * createScannerQuoteSubscription under the SCANNER_QUOTE key, and that subscription calls back
 * into resubscribed, requestFail and onExpandedRowDataUpdate. A ViewPortRestoreLogic keeps the
 * list's scroll position, saving it into both the state bundle and the launching intent. For local
 * scanners the config menu offers an edit action, and a successful edit result is passed to the
 * logic in onActivityResultGuarded.
 */
package atws.activity.scanners;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import atws.activity.base.IBaseFragment;
import atws.activity.base.IRootActivity;
import atws.app.R;
import atws.app.SubscriptionMgr;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.base.ExpandedRowSubscription;
import atws.shared.activity.configmenu.PageConfigContext;
import atws.shared.activity.scanners.AScannersManager;
import atws.shared.activity.scanners.IScannerProvider;
import atws.shared.activity.scanners.IScannerQuoteSubscription;
import atws.shared.activity.scanners.ScannerQuoteTableModel;
import atws.shared.i18n.L;
import atws.shared.ui.table.BaseTableModelAdapter;
import atws.shared.ui.table.CtExpanderDataProvider;
import atws.shared.ui.table.ScrollControlListView;
import atws.shared.util.ActivityRequestCodes;
import atws.shared.util.ViewPortRestoreLogic;
import atws.ui.table.TableListActivity;
import atws.util.RootActivityDescription;

import contract.ConidEx;

import java.util.ArrayList;
import java.util.List;

import scanner.CodeText;
import scanner.LocalScanner;

public class ScannerActivity extends TableListActivity<ScannerQuoteSubscription, IBaseFragment> implements IRootActivity, IScannerProvider, ExpandedRowSubscription.IExpandedRowDataReceiver {

    /**
     * Created in onCreateGuarded; getSubscription allows it to be null, while the other methods
     * rely on onCreateGuarded having run first.
     */
    private PhoneScannerActLogic m_logic;
    /**
     * Holds the list's scroll position, written to both the saved-state bundle and the intent
     * extras and read back from whichever the current step has.
     */
    private ViewPortRestoreLogic m_viewPortRestoreLogic;

    @Override
    public BaseTableModelAdapter adapter() {
        return m_logic.adapter();
    }

    @Override
    public BaseSubscription.SubscriptionKey createSubscriptionKey() {
        return SubscriptionMgr.SCANNER_QUOTE;
    }

    @Override
    public void onCreateGuarded(Bundle savedInstanceState) {
        setContentView(R.layout.scanner_new);
        m_logic = new PhoneScannerActLogic();
        m_logic.init(this, getWindow().getDecorView());
        // Wraps the list view that setContentView and m_logic.init have just set up, so it has to
        // come after them.
        m_viewPortRestoreLogic = new ViewPortRestoreLogic((ScrollControlListView) getList());
        m_viewPortRestoreLogic.restore(savedInstanceState);

        ((PhoneScannerQuoteAdapter) m_logic.adapter()).expandRowCallback(new Runnable() {
            @Override
            public void run() {
                final IScannerQuoteSubscription subscription = m_logic.subscription();
                final ExpandedRowSubscription expandedRowSubscription = subscription != null ? subscription.expandedRowSubscription() : null;

                if (expandedRowSubscription != null) {
                    expandedRowSubscription.forceUpdate((ConidEx) expandedRowSubscription.key());
                }
                if (m_viewPortRestoreLogic != null) {
                    m_viewPortRestoreLogic.restore(getIntent().getExtras());
                }
            }
        });
    }

    @Override
    public void onNavMenuClick(View view) {
        onBackPressed();
    }

    @Override
    public void onActivityResultGuarded(int requestCode, int resultCode, Intent data) {
        // Only a successful return from the edit-scanner screen is forwarded to the logic; every
        // result still reaches the superclass.
        if (requestCode == ActivityRequestCodes.EDIT_SCANNER_REQUEST && resultCode == RESULT_OK) {
            m_logic.onActivityResult(requestCode, data);
        }
        super.onActivityResultGuarded(requestCode, resultCode, data);
    }

    @Override
    public BaseSubscription getSubscription() {
        // Null until onCreateGuarded has created the logic.
        return m_logic != null ? (ScannerQuoteSubscription) m_logic.subscription() : null;
    }

    @Override
    public IScannerQuoteSubscription createScannerQuoteSubscription(ScannerQuoteTableModel model) {
        return new ScannerQuoteSubscription(model, createSubscriptionKey());
    }

    @Override
    public ListView getListView() {
        return getList();
    }

    @Override
    public void onSaveInstanceStateGuarded(Bundle bundle) {
        m_viewPortRestoreLogic.save(bundle);
        // Saving into the intent as well matters because onResumeGuarded and the expand callback
        // restore from getIntent().getExtras(), not from a bundle.
        m_viewPortRestoreLogic.save(getIntent());
        super.onSaveInstanceStateGuarded(bundle);
    }

    @Override
    public boolean needMarketDataAvailabilityUpdates() {
        return false;
    }

    @Override
    public void showDataAvailabilityDialog(String str, CodeText codeText) {
    }

    @Override
    public IScannerQuoteSubscription locateScannerQuoteSubscription() {
        return (IScannerQuoteSubscription) locateSubscription();
    }

    @Override
    public void onResumeGuarded() {
        // Binds the logic to this window's decor view before the superclass resume runs.
        m_logic.init(this, getWindow().getDecorView());
        super.onResumeGuarded();

        ((PhoneScannerQuoteAdapter) m_logic.adapter()).cleanup();

        // After the adapter reset, returns the list to the position last stored in the intent.
        if (m_viewPortRestoreLogic != null) {
            m_viewPortRestoreLogic.restore(getIntent().getExtras());
        }
    }

    /**
     * Called by the subscription after a resubscribe. The current position is stored in the intent
     * before the adapter is reset, so a later resume or row expansion can bring it back.
     */
    public void resubscribed() {
        if (m_viewPortRestoreLogic != null) {
            m_viewPortRestoreLogic.save(getIntent());
        }

        ((PhoneScannerQuoteAdapter) m_logic.adapter()).cleanup();
    }

    public void requestFail(final String[] message) {
        // The error background and message are UI changes, so both are posted with runOnUiThread
        // rather than run on the calling thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getWindow().setBackgroundDrawableResource(R.drawable.error_bg);
                m_logic.requestFail(message);
            }
        });
    }

    @Override
    public RootActivityDescription description() {
        return new RootActivityDescription(ScannerActivity.class);
    }

    @Override
    public int listId() {
        return R.id.quotes_list;
    }

    @Override
    public void onExpandedRowDataUpdate(CtExpanderDataProvider msg) {
        ((PhoneScannerQuoteAdapter) m_logic.adapter()).onExpandedRowDataUpdate(msg);
    }

    @Override
    public boolean supportsTheming() {
        return true;
    }

    @Override
    public List<PageConfigContext> configItemsList() {
        List<PageConfigContext> res = new ArrayList<>();
        // Only a LocalScanner can be edited, so the list stays empty for other scanners. The
        // callback starts the edit screen with EDIT_SCANNER_REQUEST, and onActivityResultGuarded
        // matches on that code.
        if (m_logic.scanner() instanceof LocalScanner) {
            Runnable callback = () -> startActivityForResult(AScannersManager.createEditScannerIntent(ScannerActivity.this, (LocalScanner) m_logic.scanner()), ActivityRequestCodes.EDIT_SCANNER_REQUEST);
            res.add(new PageConfigContext(L.getString(R.string.EDIT_SCANNER), PageConfigContext.PageConfigType.ACTION, callback, null, "EditScanner"));
        }
        return res;
    }

    @Override
    public boolean supportsWideScreen() {
        return true;
    }

    @Override
    public int customTitleLayoutId() {
        return R.layout.window_title_default_back_3dot;
    }

    @Override
    public IBaseFragment createFragment() {
        // No fragment is used; the list sits directly in the scanner_new layout set in
        // onCreateGuarded.
        return null;
    }
}
