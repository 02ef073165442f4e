// Plain stand-in for the device-key module's callback of the report to the server (see IBKey).
package AlvoVik;

import java.util.ArrayList;

/** What the server answers to the device's key report: the banking services tied to the key. */
public interface PhoneReportCallback {
    void success(boolean hasAssociatedDebitCard, ArrayList debitCards, ArrayList debitCardMerchants,
                 boolean eligibleForDirectDebits, boolean hasAssociatedDirectDebitsAccount, DirectDebitsAccount[] directDebitsAccounts,
                 boolean hasAssociatedCheckScanAccount, CheckScanAccount[] checkScanAccounts);

    void fail(KeyCallbackError error);
}
