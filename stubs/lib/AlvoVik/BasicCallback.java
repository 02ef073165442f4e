// Plain stand-in for the broker's device-key (second-factor authentication) module, which is not
// rebuilt here (see IBKey.java). Result callback of the key operations that return no data.
package AlvoVik;

/**
 * Outcome of a device-key operation without a result value (stand-in).
 */
public interface BasicCallback {
    /** The operation succeeded. */
    void success();

    /** The operation failed for the given reason. */
    void fail(KeyCallbackError error);
}
