/*
 * Callback that receives each pushed "NW" multi-step wizard message.
 */
package notify;

public interface IAsyncWizardListener {
    void asyncWizardNotify(AsyncWizardMessage msg);
}
