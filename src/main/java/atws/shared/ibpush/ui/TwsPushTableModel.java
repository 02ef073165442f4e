package atws.shared.ibpush.ui;

import amc.table.ListState;

import atws.shared.ui.table.BaseTableModel;
import atws.shared.ui.table.IBaseTableModelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the push message list: the messages TwsPushMessageHandler holds (newest first), reloaded
 * while subscribed whenever the handler's list or read state changes. When asked, the newest
 * unread message is expanded once the rows are there.
 */
public class TwsPushTableModel extends BaseTableModel {
    private final Runnable m_messagesListener = new Runnable() {
        @Override
        public void run() {
            runInUIThreadQueued(new Runnable() {
                @Override
                public void run() {
                    reloadRows();
                }
            });
        }
    };
    private boolean m_subscribed;
    private volatile boolean m_expandLatestUnreadMessage;

    public TwsPushTableModel() {
        super((IBaseTableModelAdapter) null);
    }

    /** Whether the newest unread message is expanded when the rows are next loaded. */
    public void expandLatestUnreadMessage(boolean expand) {
        m_expandLatestUnreadMessage = expand;
    }

    public boolean expandLatestUnreadMessage() {
        return m_expandLatestUnreadMessage;
    }

    @Override
    public void subscribeData() {
        if (!m_subscribed) {
            m_subscribed = true;
            TwsPushMessageHandler.instance().addListener(m_messagesListener);
        }
        reloadRows();
    }

    @Override
    public void unsubscribeData() {
        m_subscribed = false;
        TwsPushMessageHandler.instance().removeListener(m_messagesListener);
    }

    /** Replaces the rows by the handler's messages and redraws. */
    public void reloadRows() {
        List<TwsPushMessageHandler.Message> messages = TwsPushMessageHandler.instance().messages();
        List<TwsPushRow> newRows = new ArrayList<>();
        int latestUnread = -1;
        for (TwsPushMessageHandler.Message message : messages) {
            if (latestUnread < 0 && !message.read()) {
                latestUnread = newRows.size();
            }
            newRows.add(new TwsPushRow(message));
        }
        rows().clear();
        rows().addAll(newRows);
        listState(newRows.isEmpty() ? ListState.EMPTY : ListState.LOADED);
        fireDataChangedEvent(ROWS_CHANGED, newRows.size());
        IBaseTableModelAdapter adapter = adapter();
        if (m_expandLatestUnreadMessage && latestUnread >= 0 && adapter != null) {
            m_expandLatestUnreadMessage = false;
            final int position = latestUnread;
            runInUIThreadQueued(new Runnable() {
                @Override
                public void run() {
                    IBaseTableModelAdapter current = adapter();
                    if (current != null) {
                        current.expandRow(position);
                    }
                }
            });
        }
    }
}
