/*
 * Starts the IB Key screens the shared layer asks for: enabling a user, registering or recovering,
 * and building the direct-debit start intent.
 */
package atws.app;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import atws.activity.ibkey.directdebit.IbKeyDdActivity;
import atws.activity.ibkey.enableuser.IbKeyEnableUserActivity;
import atws.activity.ibkey.enableuser.IbKeyRecoveryActivity;
import atws.activity.ibkey.enableuser.IbKeyUuidRecoveryActivity;
import atws.shared.interfaces.IIbKeyHelper;

public class IbKeyHelper implements IIbKeyHelper {

    @Override
    public void startIbKeyEnableUserActivity(Fragment fragment, boolean b) {
        IbKeyEnableUserActivity.startIbKeyEnableUserActivity(fragment, b);
    }

    @Override
    public void startIbKeyRegistration(Context context, boolean requestProvided, boolean isRecovery) {
        // requestProvided takes priority: with both flags true the UUID recovery screen starts;
        // with neither, the enable-user flow starts with false.
        if (requestProvided) {
            IbKeyUuidRecoveryActivity.startIbKeyUuidRecoveryActivity(context, true);
        } else if (isRecovery) {
            IbKeyRecoveryActivity.startIbKeyRecoveryActivity(context, true);
        } else {
            IbKeyEnableUserActivity.startIbKeyEnableUserActivity(context, false);
        }
    }

    @Override
    public Intent createDdStartIntent(Context context) {
        // The values 1 and false go unchanged to the direct-debit activity's intent builder.
        return IbKeyDdActivity.createStartIntent(context, 1, false);
    }
}
