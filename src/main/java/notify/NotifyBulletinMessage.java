package notify;

import messages.MessageProxy;

/**
 * An exchange or system bulletin the server pushes ("NB").
 */
public class NotifyBulletinMessage extends NotifyMessage {
    public static final String MSG_TYPE = "NB";

    public NotifyBulletinMessage(MessageProxy proxy) {
        super(proxy);
    }
}
