package notify;

import contract.PromptMessage;

/**
 * Receives the prompts the server pushes.
 */
public interface IAsyncPromptListener {
    void asyncPromptNotify(PromptMessage msg);
}
