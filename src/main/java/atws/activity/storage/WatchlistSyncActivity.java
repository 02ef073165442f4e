/*
 * Shell activity for watchlist sync: it inflates the layout, makes toolbar navigation go back, and
 * hands everything else to a WatchlistSyncActLogic. Lifecycle callbacks, dialog creation and each
 * IWatchlistSyncProvider method forward to that logic object. onCreateGuarded must run before any
 * of the other callbacks, because it is the only place the logic object is created.
 */
package atws.activity.storage;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import atws.activity.base.BaseActivity;
import atws.activity.quotes.QuotesSubscription;
import atws.app.R;
import atws.shared.activity.quotes.IQuotesSubscription;
import atws.shared.activity.storage.IWatchlistSyncProvider;
import atws.shared.activity.storage.WatchlistSyncActLogic;
import atws.shared.interfaces.SharedFactory;
import atws.shared.persistent.QuotePagePersistentItem;

import java.util.Vector;

import utils.S;

public class WatchlistSyncActivity extends BaseActivity implements IWatchlistSyncProvider {
    /**
     * Set only in onCreateGuarded, and every other override dereferences it without a null check.
     */
    private WatchlistSyncActLogic m_logic;

    @Override
    public void onCreateGuarded(Bundle savedInstanceState) {
        setContentView(R.layout.watchlist_sync);

        getTwsToolbar().getNavigationView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The anonymous subclass supplies the app-specific refresh step, which reloads the pages
        // of the current quotes subscription.
        m_logic = new WatchlistSyncActLogic() {
            @Override
            public void refreshWatchlistView() {
                IQuotesSubscription qSubscription = SharedFactory.getSubscriptionMgr().quotesSubscription();
                S.log("refreshWatchlistView()  qSubscription=" + qSubscription);
                // Without a subscription nothing is reloaded; the cast expects the factory to
                // return this app's QuotesSubscription.
                if (qSubscription != null) {
                    ((QuotesSubscription) qSubscription).reLoadPages();
                }
        }
        };
        // Runs after setContentView, so the logic works with the already inflated views under the
        // decor view.
        m_logic.onCreateGuarded(this, getWindow().getDecorView(), savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        m_logic.onPause();
    }

    @Override
    public void onResumeGuarded() {
        super.onResumeGuarded();
        m_logic.onResumeGuarded();
    }

    @Override
    public void onSaveInstanceStateGuarded(Bundle outState) {
        super.onSaveInstanceStateGuarded(outState);
        m_logic.onSaveInstanceStateGuarded(outState);
    }

    @Override
    public void onRestoreInstanceStateGuarded(Bundle savedInstanceState) {
        super.onRestoreInstanceStateGuarded(savedInstanceState);
        m_logic.loadInstanceState(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(int id) {
        // The logic gets the first chance to build a dialog for the id; a null result falls back
        // to the base activity.
        Dialog onCreateDialog = m_logic.onCreateDialog(id);
        if (onCreateDialog != null) return onCreateDialog;
        return super.onCreateDialog(id);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        m_logic.onPostCreate(savedInstanceState);
    }

    /**
     * This and the provider methods below only forward to the logic object.
     */
    @Override
    public void checkMergeStartButtonEnabled() {
        m_logic.checkMergeStartButtonEnabled();
    }

    @Override
    public boolean numWatchlistsExceeded() {
        return m_logic.numWatchlistsExceeded();
    }

    @Override
    public void setDownloadProgress(int progress) {
        m_logic.setDownloadProgress(progress);
    }

    @Override
    public void dismissDownloadProgressDialog(boolean error) {
        m_logic.dismissDownloadProgressDialog(error);
    }

    @Override
    public void showNotFoundInfo() {
        m_logic.showNotFoundInfo();
    }

    @Override
    public void handleRebuildWatchlists(Vector<QuotePagePersistentItem> pages, boolean isMerge) {
        m_logic.handleRebuildWatchlists(pages, isMerge);
    }

    @Override
    public int customTitleLayoutId() {
        return R.layout.window_title_default_back;
    }
    
    @Override
    public boolean supportsTheming() {
        return true;
    }
}
