/*
 * Runs the inherited normal IB Key recovery flow, built from a recovery command URL. The only
 * change is that the finish-recovery action the parent creates refreshes the app's allowed
 * features on success, so features that depend on IB Key state are re-evaluated.
 */
package atws.ibkey.model.enableuser;

import AlvoVik.IBKey;

import com.ib.ibkey.model.IbKeyMainModel;
import com.ib.ibkey.model.IbKeyNormalRecoveryModel;
import com.ib.ibkey.model.IbKeyRecoveryModel;

import control.Control;

public class TwsIbKeyNormalRecoveryModel extends IbKeyNormalRecoveryModel {

    public TwsIbKeyNormalRecoveryModel( IbKeyMainModel parent, String recoveryCommandUrl ) {
        super( parent, recoveryCommandUrl );
    }

    @Override
    public IbKeyRecoveryModel.FinishRecoveryAction createFinishRecoveryAction( IBKey ibKey, String uuid, String recoveryCommandUrl ) {
        return new IbKeyRecoveryModel.FinishRecoveryAction( ibKey, uuid, recoveryCommandUrl ) {
            @Override
            public void onSuccess() {
                Control.instance().allowedFeatures().notifyUpdate();
            }
        };
    }
}
