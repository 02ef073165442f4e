/*
 * Builds the text of the IB Key debug page. statusMessage writes one "name: value" line per item:
 * first the key's activation state and the recovery, debit card, direct debit and deposit check
 * permissions, then what the platform accessor reports about the device and the app. The log flag
 * and the accessor are fetched once at the start and passed to every feature check.
 */
package atws.activity.ibkey.debug;

import atws.activity.ibkey.IbKeyStatusActivity;
import atws.app.R;
import atws.ibkey.model.IBKeyPlatformAccessor;
import atws.shared.i18n.L;

import com.ib.ibkey.model.IbKeyBaseTransactionModel;
import com.ib.ibkey.model.IbKeyRecoveryMigrateManager;

import control.AllowedFeatures;

/**
 * Debug page of the IB Key: the key's state on this device and what the platform reports to the
 * key module.
 */
public class IbKeyDebugActivity extends IbKeyStatusActivity {
    public static final String TYPE = IbKeyBaseTransactionModel.registerType("DBG");

    @Override
    protected String transactionType() {
        return TYPE;
    }

    @Override
    protected CharSequence title() {
        return L.getWhiteLabeledString(R.string.IBKEY_DEBUG_TITLE2, "${keyApp}");
    }

    @Override
    protected CharSequence statusMessage() {
        boolean moreLogs = moreLogs();
        IBKeyPlatformAccessor pa = platformAccessor();
        // The activation result is kept and reused for the recovery check, so isKeyActivated runs
        // only once per message.
        boolean activated = isKeyActivated();
        StringBuilder sb = new StringBuilder();
        line(sb, "Activated", activated);
        line(sb, "Recovery possible", IbKeyRecoveryMigrateManager.isRecoveryPossible(activated));
        line(sb, "Debit card allowed", AllowedFeatures.allowIbKeyDebitCard(moreLogs, pa));
        line(sb, "Direct debit allowed", AllowedFeatures.allowIbKeyDirectDebit(moreLogs, pa));
        line(sb, "Deposit check allowed", AllowedFeatures.allowIbKeyDepositCheck(moreLogs, pa));
        line(sb, "UUID", pa.obfuscateForLog(pa.getUUID()));
        line(sb, "Key type", pa.getIBKeyType());
        line(sb, "App version", pa.getAppVersion());
        line(sb, "Phone OS", pa.getPhoneOS());
        line(sb, "Country", pa.getCountryCode());
        line(sb, "Carrier", pa.getCarrierName());
        line(sb, "Network", pa.getNetworkConnectivity());
        line(sb, "Encryption storage type", pa.getEncryptionStorageType());
        line(sb, "Jailbroken", pa.isAppJailbroken());
        line(sb, "Data location", pa.locationMode());
        return sb.toString();
    }

    /**
     * Relies on StringBuilder.append(Object), which writes "null" for a null value; for example, a
     * missing country code gives the line "Country: null".
     */
    private static void line(StringBuilder sb, String name, Object value) {
        sb.append(name).append(": ").append(value).append('\n');
    }
}
