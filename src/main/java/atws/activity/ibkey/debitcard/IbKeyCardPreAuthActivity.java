/*
 * Debit card pre-authorisation screen built on the banking status base class; it supplies its own
 * registered transaction type, its title and the IB Key debit card feature check.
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
 * Pre-authorisation of debit card payments with the IB Key.
 */
public class IbKeyCardPreAuthActivity extends IbKeyBankingStatusActivity {
    public static final String TYPE = IbKeyBaseTransactionModel.registerType("DCP");

    public static void startCardPreAuthActivity(Context context) {
        start(context, new Intent(context, IbKeyCardPreAuthActivity.class));
    }

    @Override
    protected boolean featureAllowed() {
        // Uses the same debit card check as IbKeyCardPushPreAuthActivity, so both screens follow
        // the same permission.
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
