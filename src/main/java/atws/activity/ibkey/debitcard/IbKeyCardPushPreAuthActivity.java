/*
 * Debit card pre-authorisation screen for a payment pushed to the device. createStartIntent packs
 * the contract id, security type, user name and display name into string extras under the key
 * constants below. The class supplies its own registered transaction type, its title and the debit
 * card feature check.
 */
package atws.activity.ibkey.debitcard;

import android.content.Context;
import android.content.Intent;

import atws.activity.ibkey.IbKeyBankingStatusActivity;
import atws.app.R;
import atws.shared.i18n.L;

import com.ib.ibkey.model.IbKeyBaseTransactionModel;

import control.AllowedFeatures;

/**
 * Pre-authorisation, with the IB Key, of a debit card payment pushed to the device (opened from
 * the push notification with the payment's contract and the user's names).
 */
public class IbKeyCardPushPreAuthActivity extends IbKeyBankingStatusActivity {
    /**
     * Registered under its own prefix, distinct from the one used by IbKeyCardPreAuthActivity.
     */
    public static final String TYPE = IbKeyBaseTransactionModel.registerType("DCPP");

    /**
     * Extra keys written by createStartIntent; any code that reads the pushed values must use
     * these same constants.
     */
    public static final String CONID = "atws.activity.ibkey.debitcard.push.conid";
    public static final String SEC_TYPE = "atws.activity.ibkey.debitcard.push.secType";
    public static final String USER_NAME = "atws.activity.ibkey.debitcard.push.uName";
    public static final String DISPLAY_NAME = "atws.activity.ibkey.debitcard.push.dName";

    /**
     * Returns the intent without starting it, so the caller can attach it where the push is shown
     * or add flags before starting it; each value is stored as given, including null.
     */
    public static Intent createStartIntent(Context context, String conid, String secType, String uName, String dName) {
        Intent intent = new Intent(context, IbKeyCardPushPreAuthActivity.class);
        intent.putExtra(CONID, conid);
        intent.putExtra(SEC_TYPE, secType);
        intent.putExtra(USER_NAME, uName);
        intent.putExtra(DISPLAY_NAME, dName);
        return intent;
    }

    @Override
    protected boolean featureAllowed() {
        // Same feature check as IbKeyCardPreAuthActivity, so the plain and the push screens follow
        // one debit card permission.
        return AllowedFeatures.allowIbKeyDebitCard(moreLogs(), platformAccessor());
    }

    @Override
    protected String transactionType() {
        return TYPE;
    }

    @Override
    protected CharSequence title() {
        return L.getString(R.string.AUTHORIZE_DEBIT_CARD);
    }
}
