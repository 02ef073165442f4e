package cqe;

import messages.MessageProxy;

import notify.AsyncToastMessage;

/**
 * A toast message of the client questionnaire service (CQE): the server asks the user to complete
 * information; shown like other toast messages.
 */
public class CQEToastMessage extends AsyncToastMessage {
    public CQEToastMessage(MessageProxy proxy) {
        super(proxy);
    }
}
