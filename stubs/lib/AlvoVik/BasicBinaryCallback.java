// Plain stand-in for the device-key module's callback of an operation that answers yes or no (see IBKey).
package AlvoVik;

/** Result of a key operation that answers a flag. */
public interface BasicBinaryCallback {
    void success(boolean result);

    void fail(KeyCallbackError error);
}
