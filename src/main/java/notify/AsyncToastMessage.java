package notify;

import messages.MessageProxy;

/**
 * A short message the server pushes ("NT"), shown as a toast or bottom sheet.
 */
public class AsyncToastMessage extends NotifyMessage {
    public static final String MSG_TYPE = "NT";

    public AsyncToastMessage(MessageProxy proxy) {
        super(proxy);
    }
}
