// Plain stand-in for the device-key module's recovery eligibility callback (see IBKey).
package AlvoVik;

/** Whether the key may be recovered on this device. */
public interface RecoveryEligibilityCallback {
    void success(boolean eligibility, boolean fromStandalone);

    void fail(KeyCallbackError error);
}
