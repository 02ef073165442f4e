/*
 * Defers UI-thread work for a portfolio table until a view adapter is attached, and passes
 * portfolio and row-expansion events to that adapter when one is present. runInUIThreadQueued
 * either runs a task at once or wraps it, adds the wrapper to m_tasksQueue and hands it to
 * executeTask. Attaching a non-null adapter through adapter(...) replays the wrappers still
 * queued. A wrapper runs its task only if it can remove itself from the queue, so each task runs
 * at most once, and unsubscribeData clears the queue so that pending wrappers skip their tasks.
 */
package atws.activity.portfolio;

import amc.datamodel.portfolio.IBasePortfolioTableModel;

import atws.shared.ui.table.BaseTableModel;
import atws.shared.ui.table.IBaseTableModelAdapter;

import com.ib.utils.IbCommonUtils;

import java.util.concurrent.ConcurrentLinkedQueue;

import uportfolio.UPortfolioSorting;

public abstract class BasePortfolioTableModel extends BaseTableModel implements IBasePortfolioTableModel {
    public IBasePortfolioSubscription m_subscription;
    /**
     * Holds the wrappers made by runInUIThreadQueued; a wrapper leaves the queue when its task
     * runs or when unsubscribeData clears the queue.
     */
    public final ConcurrentLinkedQueue m_tasksQueue = new ConcurrentLinkedQueue();

    public BasePortfolioTableModel(BasePortfolioAdapter adapter) {
        super(adapter);
    }

    /**
     * processes the queued tasks as soon as {@link #adapter()} becomes not null
     */
    @Override
    public void adapter(IBaseTableModelAdapter adapter) {
        super.adapter(adapter);
        if(adapter != null) {
            // ConcurrentLinkedQueue iteration is weakly consistent, so wrappers that remove
            // themselves while this loop runs do not break it.
            for (final Runnable currTask : (ConcurrentLinkedQueue<Runnable>) m_tasksQueue) {
                executeTask(currTask);
            }
        }
    }

    /** The rows' data comes through the subclass's portfolio logic; this model asks for none of its own. */
    @Override
    public void subscribeData() {
    }

    /**
     * clears the {@link #m_tasksQueue}
     */
    @Override
    public void unsubscribeData() {
        // Cleared first, so any wrapper that runs later fails its remove check and only logs
        // instead of running its task.
        m_tasksQueue.clear();
        super.unsubscribeData();
    }

    /**
     * runs the task on UI thread
     * if {@link #adapter()} yet null then puts the task to queue for later processing
     */
    @Override
    public void runInUIThreadQueued(final Runnable task) {
        // A task runs directly only when both conditions hold; a task on the UI thread with no
        // adapter yet is still queued.
        if (adapter() != null && IbCommonUtils.isUiThread()) {
            task.run();
        } else {
            final Runnable wrapper = new Runnable() {
                @Override
                public void run() {
                    // With no adapter the wrapper does nothing and stays queued, so the replay in
                    // adapter(...) reaches it later.
                    if (adapter() != null) {
                        // Removal acts as a claim: of executeTask and the replay, only the first
                        // to remove the wrapper runs the task.
                        if (m_tasksQueue.remove(this)) {
                            task.run();
                        } else {
                            logger().log("Queued task wrapper. Ignored to process task since already destroyed:" + task);
                        }
                    }
                }
            };
            m_tasksQueue.add(wrapper);
            executeTask(wrapper);
        }
    }


    public void fireExpandedKeyDeleted() {
        IBaseTableModelAdapter adapter = adapter();
        if (adapter != null) {
            adapter.fireExpandedKeyDeleted();
        }
    }

    public void fireRestoreExpandedRow(String rowControlKey, int rowIdx) {
        IBaseTableModelAdapter adapter = adapter();
        if (adapter != null) {
            adapter.fireRestoreExpandedRow(rowControlKey, rowIdx);
        }
    }

    @Override
    public void onPortfolio() {
        // The cast expects the attached adapter to be a BasePortfolioAdapter.
        BasePortfolioAdapter adapter = (BasePortfolioAdapter) adapter();
        if (adapter != null) {
            adapter.sortingChanged(false);
            adapter.layout().increaseVersion();
        }
    }

    public void clearLoadingState() {
        if (m_subscription != null) {
            m_subscription.clearLoadingState();
        }
    }

    public abstract boolean sortingTypeChanged(UPortfolioSorting aType, boolean sort, boolean forResume, boolean isOrder);

    public void subscription(IBasePortfolioSubscription subscription) {
        m_subscription = subscription;
    }
}
