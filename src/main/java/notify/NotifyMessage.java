package notify;

import messages.MessageProxy;
import messages.tags.FixTags;

/**
 * Base of the messages the server pushes without a request: id, title and text.
 */
public class NotifyMessage {
    private final MessageProxy m_proxy;

    public NotifyMessage(MessageProxy proxy) {
        m_proxy = proxy;
    }

    public MessageProxy proxy() {
        return m_proxy;
    }

    public String id() {
        return m_proxy.tagValue(FixTags.NOTIFY_ID);
    }

    public String title() {
        return m_proxy.tagValue(FixTags.TITLE);
    }

    public String text() {
        return m_proxy.tagValue(FixTags.TEXT);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + id() + ": " + title() + "]";
    }
}
