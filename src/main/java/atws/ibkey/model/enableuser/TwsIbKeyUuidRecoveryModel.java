/*
 * Runs the inherited UUID-based IB Key recovery flow. The finish-recovery action, built from a
 * transaction id and PIN, refreshes the app's allowed features when it succeeds.
 */
package atws.ibkey.model.enableuser;

import AlvoVik.IBKey;

import com.ib.ibkey.model.IbKeyMainModel;
import com.ib.ibkey.model.IbKeyRecoveryModel;
import com.ib.ibkey.model.IbKeyUuidRecoveryModel;

import control.Control;

public class TwsIbKeyUuidRecoveryModel extends IbKeyUuidRecoveryModel {

    public TwsIbKeyUuidRecoveryModel( IbKeyMainModel parent, String uuid ) {
        super( parent, uuid );
    }

    @Override
    public IbKeyRecoveryModel.FinishRecoveryAction createFinishRecoveryAction( IBKey ibKey, String txId, String pin ) {
        return new IbKeyRecoveryModel.FinishRecoveryAction( ibKey, txId, pin ) {
            @Override
            public void onSuccess() {
                Control.instance().allowedFeatures().notifyUpdate();
            }
        };
    }
}
