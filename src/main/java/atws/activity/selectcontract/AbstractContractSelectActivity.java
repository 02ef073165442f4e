package atws.activity.selectcontract;

import amc.persistent.QuotePersistentItem;

import android.widget.Toast;

import atws.activity.base.BaseActivity;
import atws.shared.activity.quotes.IQuotesSubscription;
import atws.shared.activity.quotes.QuotePage;
import atws.shared.interfaces.SharedFactory;

import com.connection.util.BaseUtils;
import com.connection.util.ILog;

import contract.ContractSelector;

import java.util.List;

import utils.NamedLogger;

/**
 * Base of the screens that select a contract: holds the contract search subscription (keyed by
 * this screen's key, so a re-created screen finds its search) and the common feedback.
 */
public abstract class AbstractContractSelectActivity extends BaseActivity<QueryContractSubscription> {

    private QueryContractSubscription m_subscription;
    private ILog m_logger;

    /** The screen's search subscription: the held one for this screen's key, else a new one. */
    @Override
    public QueryContractSubscription getSubscription() {
        if (m_subscription == null) {
            m_subscription = locateSubscription();
        }
        if (m_subscription == null) {
            m_subscription = createSubscription();
        }
        return m_subscription;
    }

    public QueryContractSubscription createSubscription() {
        return new QueryContractSubscription(createSubscriptionKey());
    }

    /** Shows or hides the progress of an as-you-type search. */
    public abstract void setTypeAheadLoading(boolean isLoading);

    public void showMessage(String message) {
        if (BaseUtils.isNotNull(message)) {
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        }
    }

    public void makeSnackbar(String text) {
        showMessage(text);
    }

    /**
     * Adds the contracts to (or removes them from) the watchlist shown in the quotes screen.
     */
    public void quickAddToWatchlist(List<QuotePersistentItem> contracts, ContractSelector.QuickAddToWatchlist action) {
        IQuotesSubscription quotes = SharedFactory.getSubscriptionMgr().quotesSubscription();
        if (quotes == null || action == null || action == ContractSelector.QuickAddToWatchlist.NONE) {
            return;
        }
        QuotePage page = quotes.pageTracker().currPage();
        for (QuotePersistentItem item : contracts) {
            if (action == ContractSelector.QuickAddToWatchlist.ADD) {
                if (page.canAddQuote(item)) {
                    page.addQuote(item);
                }
            } else {
                page.remove(item);
            }
        }
    }

    public ILog logger() {
        if (m_logger == null) {
            m_logger = new NamedLogger(loggerName());
        }
        return m_logger;
    }
}
