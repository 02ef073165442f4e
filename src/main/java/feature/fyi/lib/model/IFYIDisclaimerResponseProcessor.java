package feature.fyi.lib.model;

/**
 * Hears the answer to a request for an FYI type's disclaimer. Called on the connection thread (or
 * at once, for a disclaimer known already).
 */
public interface IFYIDisclaimerResponseProcessor {
    /** The server answered; disclaimerSize disclaimers follow in response(). */
    void onOK(int disclaimerSize);

    void response(DisclaimerMessageList list);

    void error(String err);
}
