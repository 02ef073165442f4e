package atws.activity.ibkey.custverify;

import atws.activity.ibkey.IbKeyStatusActivity;
import atws.app.R;
import atws.shared.i18n.L;

import com.ib.ibkey.model.IbKeyBaseTransactionModel;

/**
 * Confirms, with the IB Key of this device, that the customer is the one a support call or a
 * verification request is about. It needs an activated key and the key module; the screen tells
 * the user which one is missing.
 */
public class IbKeyCustomerVerificationActivity extends IbKeyStatusActivity {
    public static final String TYPE = IbKeyBaseTransactionModel.registerType("CVF");

    @Override
    protected String transactionType() {
        return TYPE;
    }

    @Override
    protected CharSequence title() {
        return L.getString(R.string.IBKEY_CUSTOMER_VERIFICATION_TITLE);
    }

    @Override
    protected CharSequence statusMessage() {
        return isKeyActivated() ? notAvailableMessage() : notActivatedMessage();
    }
}
