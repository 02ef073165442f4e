package notify;

import messages.MessageProxy;

/**
 * A message for the user that the server pushes ("N"), shown as a dialog.
 */
public class AsyncNotifyMessage extends NotifyMessage {
    public static final String MSG_TYPE = "N";

    public AsyncNotifyMessage(MessageProxy proxy) {
        super(proxy);
    }
}
