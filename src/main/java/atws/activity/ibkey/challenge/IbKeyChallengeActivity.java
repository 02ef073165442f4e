package atws.activity.ibkey.challenge;

import atws.activity.ibkey.IbKeyStatusActivity;
import atws.app.R;
import atws.shared.i18n.L;

import com.ib.ibkey.model.IbKeyBaseTransactionModel;

/**
 * Answers a sign-in challenge with the IB Key of this device. It needs an activated key and the
 * key module; the screen tells the user which one is missing.
 */
public class IbKeyChallengeActivity extends IbKeyStatusActivity {
    public static final String TYPE = IbKeyBaseTransactionModel.registerType("CHL");

    @Override
    protected String transactionType() {
        return TYPE;
    }

    @Override
    protected CharSequence title() {
        return L.getString(R.string.IBKEY_AUTHENTICATE);
    }

    @Override
    protected CharSequence statusMessage() {
        return isKeyActivated() ? notAvailableMessage() : notActivatedMessage();
    }
}
