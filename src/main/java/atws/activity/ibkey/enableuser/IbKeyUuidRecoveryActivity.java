package atws.activity.ibkey.enableuser;

import android.content.Context;
import android.content.Intent;

import atws.activity.ibkey.IbKeyHostFragment;
import atws.activity.ibkey.IbKeyStatusActivity;
import atws.app.R;
import atws.shared.i18n.L;
import atws.shared.persistent.Config;

import com.ib.ibkey.model.IbKeyBaseTransactionModel;

/**
 * Recovery of the IB Key after the user's id on this device changed (the key registered for the
 * old id is taken over for the new one). Started from the registration it offers going on with a
 * new registration instead.
 */
public class IbKeyUuidRecoveryActivity extends IbKeyStatusActivity {
    public static final String TYPE = IbKeyBaseTransactionModel.registerType("URC");
    private static final String FROM_REGISTRATION = "atws.activity.ibkey.enableuser.uuidRecovery.fromRegistration";

    public static Intent createStartIntent(Context context, boolean fromRegistration) {
        Intent intent = new Intent(context, IbKeyUuidRecoveryActivity.class);
        intent.putExtra(FROM_REGISTRATION, fromRegistration);
        return intent;
    }

    /**
     * @param fromRegistration true when started by the registration; the screen then offers a new
     *                         registration as the next step.
     */
    public static void startIbKeyUuidRecoveryActivity(Context context, boolean fromRegistration) {
        start(context, createStartIntent(context, fromRegistration));
    }

    public boolean fromRegistration() {
        return getIntent().getBooleanExtra(FROM_REGISTRATION, false);
    }

    @Override
    protected String transactionType() {
        return TYPE;
    }

    @Override
    protected CharSequence title() {
        return L.getWhiteLabeledString(R.string.IBKEY_RECOVERY_TITLE, "${keyApp}");
    }

    /** A key that can be recovered here gets the recovery form; otherwise the screen says why not. */
    @Override
    public IbKeyHostFragment createHostFragment() {
        return Config.INSTANCE.isUuidChanged() ? IbKeyRecoveryController.createHostFragment(TYPE, true) : super.createHostFragment();
    }

    @Override
    protected CharSequence statusMessage() {
        if (!Config.INSTANCE.isUuidChanged()) {
            return L.getWhiteLabeledString(R.string.IBKEY_RECOVERY_NOT_POSSIBLE, "${keyApp}");
        }
        return notAvailableMessage();
    }

    @Override
    protected int nextTextId() {
        return fromRegistration() ? R.string.IBKEY_REGISTER_NEW_KEY : 0;
    }

    @Override
    protected void onNextClicked() {
        IbKeyEnableUserActivity.startIbKeyEnableUserActivity(this, false);
        finish();
    }
}
