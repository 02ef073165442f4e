/*
 * Check deposit screen built on the banking status base class. Static helpers build or start its
 * intent, optionally in a new task. The class supplies its transaction type, its title and the
 * deposit check feature check.
 */
package atws.activity.ibkey.depositcheck;

import android.content.Context;
import android.content.Intent;

import atws.activity.ibkey.IbKeyBankingStatusActivity;
import atws.app.R;
import atws.shared.i18n.L;

import com.ib.ibkey.model.IbKeyBaseTransactionModel;

import control.AllowedFeatures;

/**
 * Deposit of a check (photo of the check) authorised with the IB Key.
 */
public class IbKeyCheckActivity extends IbKeyBankingStatusActivity {
    public static final String TYPE = IbKeyBaseTransactionModel.registerType("DCK");

    /**
     * Returns the intent without starting it; startDepositCheckActivity builds its intent here and
     * passes it to start().
     */
    public static Intent createStartIntent(Context context, boolean inNewTask) {
        Intent intent = new Intent(context, IbKeyCheckActivity.class);
        putInNewTask(intent, inNewTask);
        return intent;
    }

    /**
     * @param inNewTask true to open the screen in its own task.
     */
    public static void startDepositCheckActivity(Context context, boolean inNewTask) {
        start(context, createStartIntent(context, inNewTask));
    }

    @Override
    protected boolean featureAllowed() {
        // Uses the deposit check permission, not the debit card permission that the card screens
        // check.
        return AllowedFeatures.allowIbKeyDepositCheck(moreLogs(), platformAccessor());
    }

    @Override
    protected String transactionType() {
        return TYPE;
    }

    @Override
    protected CharSequence title() {
        return L.getString(R.string.IBKEY_DEPOSITCHECK_DEPOSIT_TITLE);
    }
}
