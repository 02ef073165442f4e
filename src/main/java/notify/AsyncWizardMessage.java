package notify;

import messages.MessageProxy;

/**
 * A multi-step message the server pushes ("NW"); the id names the wizard.
 */
public class AsyncWizardMessage extends NotifyMessage {
    public static final String MSG_TYPE = "NW";

    public AsyncWizardMessage(MessageProxy proxy) {
        super(proxy);
    }

    public String messageId() {
        return id();
    }
}
