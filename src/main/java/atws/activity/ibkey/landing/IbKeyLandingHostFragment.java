/*
 * Host fragment for the landing screen; it only creates an IbKeyLandingController from the saved
 * controller state and skip flags it receives.
 */
package atws.activity.ibkey.landing;

import android.os.Bundle;

import atws.activity.ibkey.IbKeyHostFragment;

import com.ib.ibkey.model.IbKeyBaseTransactionModel;

/**
 * A host Fragment to display IB Key landing.
 */
public class IbKeyLandingHostFragment
        extends IbKeyHostFragment<IbKeyLandingController, IbKeyBaseTransactionModel> {

    @Override public IbKeyLandingController createController(Bundle restoreController, int skipFlags) {
        return new IbKeyLandingController(restoreController, this, skipFlags);
    }
}
