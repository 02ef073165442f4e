/*
 * Shows push messages from the table model of a TwsPushListSubscription and expands a row when it
 * is tapped. onViewCreatedGuarded wires up the list, adapter and empty view. It then either
 * schedules a task that re-expands the message saved in the last state, or asks the model to
 * expand the latest unread message. The subscription calls bindTable and unbindTable around
 * binding, and bindTable posts that pending task once. onSaveInstanceGuarded stores the scroll
 * position and the message of the expanded row.
 */
package atws.activity.ibpush;

import amc.table.BaseTableRow;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import atws.app.R;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.ibpush.ui.TwsPushRow;
import atws.shared.ibpush.ui.TwsPushTableModel;
import atws.shared.ibpush.ui.TwsPushTableModelAdapter;
import atws.shared.ui.table.IBaseTableModelAdapter;
import atws.shared.ui.table.ICriteria;
import atws.shared.ui.table.ScrollControlListView;
import atws.shared.util.BaseUIUtil;
import atws.shared.util.ViewPortRestoreLogic;
import atws.ui.table.TableListFragment;

import java.io.Serializable;

import org.json.JSONException;

import utils.S;

/**
 * List of push notifications received from TWS side and displayed on the list.
 */
public class TwsPushFragment extends TableListFragment<TwsPushListSubscription> {

    private ScrollControlListView m_listView;
    private ViewPortRestoreLogic m_viewPortRestoreLogic;

    private TwsPushTableModelAdapter m_adapter;

    private AdapterView.OnItemClickListener m_listItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView l, View v, int pos, long id) {
            // pos is an index into the adapter's sorted rows, so the row is looked up there; a
            // null or auxiliary row is logged and not expanded.
            TwsPushRow row = (TwsPushRow) m_adapter.getSortedRows().get(pos);
            if (row == null || row.auxiliary()) {
                S.err("TwsPushFragment: unknown row type" + row);
                return;
            }

            m_adapter.expandRow(pos);
        }
    };

    private Runnable m_postBindTask;
    public static final String TWS_PUSH_FRAGMENT_LAST_EXPANDED = "tws.push.fragment.last_expanded";
    private View m_contentView;
    private boolean m_expandLatestUnreadMessage;

    @Override
    public void onCreateGuarded(Bundle bundle) {
        S.log("TwsPushFragment:onCreateGuarded");
    }

    @Override
    public View onCreateViewGuarded(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If a list from an earlier view is still bound, it is unbound before the new view is
        // inflated.
        if (m_listView != null) {
            unbindTable();
        }

        m_contentView = inflater.inflate(R.layout.tws_push_list, container, false);

        Bundle args = getArguments();
        // With no arguments or no flag this is false, so the latest unread message is expanded
        // only when a caller asked for it.
        m_expandLatestUnreadMessage = args != null && args.getBoolean("atws.ib_push.expand_latest_unread", false);

        return m_contentView;
    }

    @Override
    public void onViewCreatedGuarded(View view, Bundle savedInstanceState) throws JSONException {

        super.onViewCreatedGuarded(view, savedInstanceState);

        m_listView = (ScrollControlListView) getList();
        m_viewPortRestoreLogic = new ViewPortRestoreLogic(m_listView);
        // savedInstanceState is null on first creation, so restore has no saved position to apply
        // then.
        m_viewPortRestoreLogic.restore(savedInstanceState);
        TwsPushTableModel model = getOrCreateSubscription().model();

        m_adapter = new TwsPushTableModelAdapter(getActivity(), model);
        m_listView.setAdapter(m_adapter);
        m_listView.setOnItemClickListener(m_listItemClick);

        BaseUIUtil.bindEmptyView(m_contentView, m_listView, m_adapter);

        final Serializable lastExpandedMsg = savedInstanceState != null ? savedInstanceState.getSerializable(TWS_PUSH_FRAGMENT_LAST_EXPANDED) : null;

        if (lastExpandedMsg != null) {
            // The expansion is deferred to bindTable, which posts this task once the table is
            // bound, instead of running now.
            m_postBindTask = new Runnable() {
                @Override
                public void run() {
                    // Matches rows by equals on the saved push message; if no row matches, the
                    // index is negative and nothing is expanded or scrolled.
                    int pos = m_adapter.indexOf(new ICriteria() {

                        @Override
                        public boolean accept(Object o) {
                            // ICriteria hands over a plain Object, so it is cast and passed to the
                            // typed overload below.
                            return accept((TwsPushRow) o);
                        }

                        public boolean accept(TwsPushRow row) {
                            return row.pushMessage().equals(lastExpandedMsg);
                        }
                    });
                    if (pos >= 0) {
                        m_adapter.expandRow(pos);
                        m_listView.scrollToAfterLayoutIfNeeded(pos);
                    }
                }
            };
        } else if (m_expandLatestUnreadMessage) {
            // we want to select and scroll to the latest unread message only if there is no last_expanded bundle info
            model.expandLatestUnreadMessage(true);
        }
    }

    @Override
    public void bindTable() {
        super.bindTable();
        if (m_postBindTask != null) {
            // Posting runs the task after work already queued on the list, and clearing the field
            // means a pending task runs at most once per view creation.
            m_listView.post(m_postBindTask);
            m_postBindTask = null;
        }
    }

    @Override
    public void onSaveInstanceGuarded(Bundle outState) {
        super.onSaveInstanceGuarded(outState);
        // This is null until onViewCreatedGuarded has run, and then no scroll position is saved.
        if (m_viewPortRestoreLogic != null) {
            m_viewPortRestoreLogic.save(outState);
            m_viewPortRestoreLogic.save(getActivity().getIntent()); //we scroll to some specific row and want to keep position
        }
        BaseTableRow row = m_adapter != null ? m_adapter.getExpandedRow() : null;
        // Only a row that is still expanded is saved; its push message is the value the post-bind
        // task later matches with equals.
        if (row != null && row.expanded()) {
            outState.putSerializable(TWS_PUSH_FRAGMENT_LAST_EXPANDED, ((TwsPushRow) row).pushMessage());
        }
    }


    @Override
    public TwsPushListSubscription createSubscription(BaseSubscription.SubscriptionKey key, Object... args) {
        // Extra args are ignored; each subscription creates its own table model.
        return new TwsPushListSubscription(key);
    }

    @Override
    public int listId() {
        return R.id.tws_push_list_view;
    }

    @Override
    public IBaseTableModelAdapter adapter() {
        // Null until onViewCreatedGuarded has created the adapter.
        return m_adapter;
    }
}
