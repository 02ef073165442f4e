package atws.ibkey.model;

import AlvoVik.IBKey;

import android.content.Context;
import android.widget.Toast;

import atws.app.R;
import atws.ibkey.model.enableuser.TwsIbKeyEnableUserModel;
import atws.ibkey.model.enableuser.TwsIbKeyNormalRecoveryModel;
import atws.ibkey.model.enableuser.TwsIbKeyUuidRecoveryModel;
import atws.shared.i18n.L;

import com.ib.ibkey.model.IbKeyBaseTransactionModel;
import com.ib.ibkey.model.IbKeyEnableUserModel;
import com.ib.ibkey.model.IbKeyMainModel;
import com.ib.ibkey.model.IbKeyRecoveryModel;

/**
 * The app's IB Key main model: the shared one plus the app's entry points into the key's flows.
 */
public class TwsIbKeyMainModel extends IbKeyMainModel {

    /**
     * Authentication with the IB Key on this device (answering a sign-in challenge). It needs an
     * activated key and the key module; when either is missing the user is told so.
     */
    public static void showIbKeyAuthenticate(Context context) {
        boolean activated = IBKey.isAppActivatedLite(IbKeyBaseTransactionModel.moreLogs(), new IBKeyPlatformAccessor(context));
        int message = activated ? R.string.IBKEY_NOT_AVAILABLE : R.string.IBKEY_NOT_ACTIVATED;
        Toast.makeText(context, L.getWhiteLabeledString(message, "${keyApp}"), Toast.LENGTH_LONG).show();
    }

    /** The app's enable-user model: a successful activation updates the allowed features. */
    @Override
    protected IbKeyEnableUserModel createEnableUserModel(String transactionId) {
        return new TwsIbKeyEnableUserModel(this, transactionId);
    }

    /**
     * The model of recovering the key (after the user's id on this device changed when uuid);
     * created on first request. A finished recovery updates the allowed features.
     */
    public IbKeyRecoveryModel getRecoveryModel(String transactionId, boolean uuid) {
        return model(transactionId, IbKeyRecoveryModel.class,
                id -> uuid ? new TwsIbKeyUuidRecoveryModel(this, id) : new TwsIbKeyNormalRecoveryModel(this, id));
    }
}
