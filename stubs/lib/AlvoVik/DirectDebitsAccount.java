// Plain stand-in for the device-key module's direct debits account (see IBKey); the app reads none of its members.
package AlvoVik;

/** A direct debits account tied to the key. */
public class DirectDebitsAccount {
}
