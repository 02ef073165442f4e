/*
 * Shows the list of FYI notifications: a BaseFyiSubscription supplies the table model and a
 * subclass-built BaseFyiListLogic drives the adapter and row expansion. Arguments can ask for one
 * FYI by log id or for the latest unread one to be expanded. These are read once at view creation,
 * unless saved state marks them consumed, and are applied on resume and then cleared. The list's
 * scroll position is saved both to the instance state and to the activity intent, and is restored
 * at view creation and again just after resume. New intents arriving through updateArrived repeat
 * the expand step with their own data.
 */
package atws.activity.fyi;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import atws.app.R;
import atws.shared.activity.base.RoRwSwitchLogic;
import atws.shared.fyi.BaseFyiListLogic;
import atws.shared.fyi.IFyiListViewProvider;
import atws.shared.ui.table.BaseTableModelAdapter;
import atws.shared.ui.table.ScrollControlListView;
import atws.shared.util.IBaseCallBack;
import atws.shared.util.ViewPortRestoreLogic;
import atws.ui.table.TableListFragment;

import com.connection.util.BaseUtils;

import utils.S;

public abstract class BaseFyiFragment<T extends BaseFyiSubscription> extends TableListFragment<T> implements IFyiListViewProvider {
    /**
     * Created in onViewCreatedGuarded by the subclass; adapter() and onResumeGuarded dereference
     * it, so both depend on the view having been created first.
     */
    private BaseFyiListLogic m_logic;
    private ViewPortRestoreLogic m_viewPortRestoreLogic;
    private ScrollControlListView m_listView;
    /**
     * Read from the "atws.fyi.log_id" extra and handed out by fyiIdToExpand; cleared after every
     * expand attempt so a request is acted on once.
     */
    private String m_fyiLogIdToOpen;
    private View m_contentView;
    /**
     * One-shot request taken from the arguments; reset to false together with the log id after
     * resume.
     */
    private boolean m_expandLatestUnreadFyi;

    @Override
    public BaseTableModelAdapter adapter() {
        return m_logic.adapter();
    }

    @Override
    public void onCreateGuarded(Bundle savedInstanceState) {
        // no-op
    }

    @Override
    public View onCreateViewGuarded(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view was built before and the table is still bound to the old list, so it is unbound
        // before a new layout replaces it.
        if (m_listView != null) {
            unbindTable();
        }
        m_contentView = inflater.inflate(R.layout.fyi_list, container, false);
        // initial FYI arguments are only read when the saved state didn't mark them as consumed
        if (savedInstanceState == null || !savedInstanceState.getBoolean(BaseNotificationFragment.CLEAR_INPUT_INTENT, false)) {
            extractRequestedFyiId(getArguments());
            m_expandLatestUnreadFyi = getArguments().getBoolean("atws.fyi.expand_latest_unread", false);
        }
        return m_contentView;
    }

    @Override
    public void onViewCreatedGuarded(View view, Bundle savedInstanceState) {
        // The cast holds only while the layout puts a ScrollControlListView under listId().
        m_listView = (ScrollControlListView) getList();
        m_viewPortRestoreLogic = new ViewPortRestoreLogic(m_listView);
        // First of two restores; onResumeGuarded repeats it from the activity intent once the list
        // has been laid out.
        m_viewPortRestoreLogic.restore(savedInstanceState);

        // Makes sure the subscription exists before the subclass builds the list logic.
        getOrCreateSubscription();
        m_logic = createListLogic();
    }

    private void extractRequestedFyiId(Bundle bd) {
        // A null bundle, or one without the key, leaves no id requested.
        m_fyiLogIdToOpen = bd != null ? bd.getString("atws.fyi.log_id") : null;
        if (BaseUtils.isNotNull(m_fyiLogIdToOpen)) {
            S.log("FyiActivity: requested to load FYI #" + m_fyiLogIdToOpen, true);
        }
    }

    @Override
    public void onResumeGuarded() {
        // The expand-latest flag is handed to the adapter before the base resume runs; clearing
        // the field later does not call the adapter again.
        m_logic.adapter().expandLatestUnreadFyi(m_expandLatestUnreadFyi);
        super.onResumeGuarded();
        m_logic.adapter().cleanup();

        // Posting defers the restore to the list's message queue, after the resume steps below
        // have run.
        m_listView.post(new Runnable() {
            @Override
            public void run() {
                // the viewport was saved into the activity's intent (onSaveInstanceGuarded): the
                // arguments are a copy made when the fragment was created
                if (activity() != null) {
                    m_viewPortRestoreLogic.restore(activity().getIntent().getExtras());
                }
            }
        });
        // Runs while the one-shot id and flag are still set; clearInitialVariables comes right
        // after.
        if (m_logic != null) {
            m_logic.expandRowIfNeeded();
        }
        // reset initial FYI parameters once consumed
        clearInitialVariables();
    }

    @Override
    public void onSaveInstanceGuarded(Bundle outState) {
        super.onSaveInstanceGuarded(outState);
        if (m_viewPortRestoreLogic != null) {
            m_viewPortRestoreLogic.save(outState);
            // Also written into the activity intent, where the posted restore in onResumeGuarded
            // reads it.
            m_viewPortRestoreLogic.save(activity().getIntent());
        }
        // clear fyi initial data for backgrounded activity
        outState.putBoolean(BaseNotificationFragment.CLEAR_INPUT_INTENT, true);
    }

    @Override
    public Activity activity() {
        return getActivity();
    }

    @Override
    public BaseFyiSubscription subscription() {
        // Cast relies on the subscription made by getOrCreateSubscription being a
        // BaseFyiSubscription.
        return (BaseFyiSubscription) getSubscription();
    }

    @Override
    public void startFullAuthenticationIfNeeded(IBaseCallBack onAuthComplete) {
        RoRwSwitchLogic.startFullAuthIfNeeded(activity(), onAuthComplete);
    }

    @Override
    public void updateArrived(final Bundle fyiData) {
        // The runnable is run at once on the calling thread, not posted.
        new Runnable() {
            @Override
            public void run() {
                // Only a log id can be requested this way; the expand-latest flag is not read from
                // the new bundle.
                extractRequestedFyiId(fyiData);
                if (m_logic != null) {
                    m_logic.expandRowIfNeeded();
                }
                clearInitialVariables();
            }
        }.run();
    }

    private void clearInitialVariables() {
        m_fyiLogIdToOpen = null;
        m_expandLatestUnreadFyi = false;
    }

    @Override
    public View contentView() {
        return m_contentView;
    }

    /**
     * Called from onViewCreatedGuarded once the subscription exists; its result also backs
     * adapter().
     */
    public abstract BaseFyiListLogic createListLogic();

    @Override
    public String fyiIdToExpand() {
        return m_fyiLogIdToOpen;
    }

    @Override
    public int listId() {
        return R.id.fyi_list_view;
    }

    @Override
    public ScrollControlListView listView() {
        return m_listView;
    }
}
