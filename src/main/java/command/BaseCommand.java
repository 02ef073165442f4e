package command;

import messages.MessageProxy;

/**
 * Receives the server's answer(s) to a request. Control keeps the command under its request id
 * until the answer arrives; a persistent command stays registered until it is removed.
 */
public abstract class BaseCommand {
    private volatile String m_requestId;

    public String requestId() {
        return m_requestId;
    }

    public void requestId(String requestId) {
        m_requestId = requestId;
    }

    /**
     * @return true to keep receiving messages after the first answer (streams, dispatchers).
     */
    public boolean persistent() {
        return false;
    }

    /** Handles one message addressed to this command. */
    public abstract void process(MessageProxy message);

    /** Called when the request failed or could not be sent. */
    public abstract void fail(String message);
}
