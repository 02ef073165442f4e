/*
 * Callback that receives each pushed "N" notification as an AsyncNotifyMessage.
 */
package notify;

public interface IAsyncMessageListener {
    void asyncNotify(AsyncNotifyMessage msg);
}
