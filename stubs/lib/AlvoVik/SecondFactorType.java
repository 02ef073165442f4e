// Plain stand-in for the broker's device-key (second-factor authentication) module, which is not
// rebuilt here (see IBKey.java). The kinds of second factor a user's key setup can end with.
package AlvoVik;

/**
 * Kind of second factor (stand-in): only the one the app's code names.
 */
public enum SecondFactorType {
    /** A code card whose secret the user takes over by its QR picture. */
    BINGO
}
