/*
 * Callback that receives each pushed "NU" key/value setting message.
 */
package notify;

public interface IUnsolicitedListener {
    void unsolicitedNotify(UnsolicitedMessage msg);
}
