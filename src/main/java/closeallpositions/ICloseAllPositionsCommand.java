package closeallpositions;

/**
 * Receives the answers to close-all-positions requests: ok with the server's message, or fail
 * with the error text ("CANCELLED" when the user cancelled).
 */
public interface ICloseAllPositionsCommand {
    void ok(messages.MessageProxy messageProxy);

    void fail(String errorMsg);
}
