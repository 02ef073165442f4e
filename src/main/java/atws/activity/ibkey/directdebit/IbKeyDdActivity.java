/*
 * Direct debit authorisation screen built on the banking status base class. The caller's request
 * type travels in an intent extra that requestType() reads back. The class supplies its
 * transaction type, its title and the direct debit feature check.
 */
package atws.activity.ibkey.directdebit;

import android.content.Context;
import android.content.Intent;

import atws.activity.ibkey.IbKeyBankingStatusActivity;
import atws.app.R;
import atws.shared.i18n.L;

import com.ib.ibkey.model.IbKeyBaseTransactionModel;

import control.AllowedFeatures;

/**
 * Authorisation of direct debit requests with the IB Key.
 */
public class IbKeyDdActivity extends IbKeyBankingStatusActivity {
    public static final String TYPE = IbKeyBaseTransactionModel.registerType("DDA");
    /**
     * Private extra key: only createStartIntent writes it and only requestType() reads it.
     */
    private static final String REQUEST_TYPE = "atws.activity.ibkey.directdebit.requestType";

    /**
     * @param requestType kind of direct debit requests to show.
     * @param inNewTask   true to open the screen in its own task.
     */
    public static Intent createStartIntent(Context context, int requestType, boolean inNewTask) {
        Intent intent = new Intent(context, IbKeyDdActivity.class);
        intent.putExtra(REQUEST_TYPE, requestType);
        putInNewTask(intent, inNewTask);
        return intent;
    }

    public static void startDirectDebitActivity(Context context, int requestType, boolean inNewTask) {
        start(context, createStartIntent(context, requestType, inNewTask));
    }

    public int requestType() {
        // An intent without this extra yields 1, for example one built with a plain Intent instead
        // of createStartIntent.
        return getIntent().getIntExtra(REQUEST_TYPE, 1);
    }

    @Override
    protected boolean featureAllowed() {
        return AllowedFeatures.allowIbKeyDirectDebit(moreLogs(), platformAccessor());
    }

    @Override
    protected String transactionType() {
        return TYPE;
    }

    @Override
    protected CharSequence title() {
        return L.getString(R.string.IBKEY_DIRECTDEBIT_TITLE);
    }

    @Override
    protected CharSequence statusMessage() {
        // Only logs the request type; the message shown comes from the base class unchanged.
        LOG.debug("direct debit, requestType=" + requestType());
        return super.statusMessage();
    }
}
