// Plain stand-in for the device-key module's check scan account (see IBKey); the app reads none of its members.
package AlvoVik;

/** A check deposit (scan) account tied to the key. */
public class CheckScanAccount {
}
