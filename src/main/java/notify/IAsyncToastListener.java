/*
 * Callback that receives each pushed "NT" toast message for display.
 */
package notify;

public interface IAsyncToastListener {
    void asyncToastNotify(AsyncToastMessage msg);
}
