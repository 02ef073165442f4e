package feature.fyi.lib.communication;

import feature.fyi.lib.model.HtmlMsgResp;

/**
 * Hears the answer to a request for an FYI notification's extended HTML. Called on the connection
 * thread.
 */
public interface IFYIHtmlResponseCallback {
    /** The server answered; count is 1 when it sent an HTML text, else 0. */
    void onOK(int count);

    void process(HtmlMsgResp html);

    void error(String err);
}
