package atws.shared.ibpush.ui;

import amc.table.BaseTableRow;

/**
 * One push message in the push message list. Expanding the row shows the whole message and marks
 * it read.
 */
public class TwsPushRow extends BaseTableRow {
    private final TwsPushMessageHandler.Message m_pushMessage;

    public TwsPushRow(TwsPushMessageHandler.Message pushMessage) {
        m_pushMessage = pushMessage;
    }

    public TwsPushMessageHandler.Message pushMessage() {
        return m_pushMessage;
    }

    @Override
    public void expanded(boolean expanded) {
        super.expanded(expanded);
        if (expanded && !m_pushMessage.read()) {
            TwsPushMessageHandler.instance().markRead(m_pushMessage.id());
        }
    }

    /** The expansion is tracked by the message id. */
    @Override
    public Object expanderSubscriptionKey() {
        return m_pushMessage.id();
    }

    @Override
    public String toString() {
        return "TwsPushRow[" + m_pushMessage.id() + "]";
    }
}
