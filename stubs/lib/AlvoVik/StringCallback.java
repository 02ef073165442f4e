// Plain stand-in for the device-key module's callback of an operation that answers a text (see IBKey).
package AlvoVik;

/** Result of a key operation that answers a text (a challenge, a passcode, a password). */
public interface StringCallback {
    void success(String result);

    void fail(KeyCallbackError error);
}
