// Plain stand-in for the broker's device-key (second-factor authentication) module, which is not
// rebuilt here (see IBKey.java). Errors the key operations report to their callbacks.
package AlvoVik;

/**
 * Why a device-key operation failed (stand-in).
 */
public enum KeyCallbackError {
    /** The device has no network connection, so the operation could not reach the server. */
    NO_NETWORK_CONNECTIVITY,
    /** The key module is not available on this device (the stand-in reports this for every operation it cannot do). */
    MODULE_NOT_AVAILABLE,
    /** The user, password, code or PIN given is not the one the key server knows. */
    AUTHENTICATION_FAILED,
    /** Any other failure. */
    UNKNOWN_ERROR
}
