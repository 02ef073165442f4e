/*
 * Runs the two-step IB Key recovery for both recovery screens. createHostFragment stores the
 * transaction type and the UUID flag in a bundle, and RecoveryHostFragment passes that bundle to
 * each controller it creates. The controller builds the form, listens to its buttons and registers
 * as the callback of the recovery model picked by those two values. Each button press goes to the
 * model and shows progress only if the model accepts it. The model's callbacks dismiss progress,
 * then either report the error or move on: to the form's SMS and PIN step, or to the activated
 * page.
 */
package atws.activity.ibkey.enableuser;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import atws.activity.ibkey.IbKeyHostFragment;
import atws.activity.ibkey.IbKeySingleFragmentController;
import atws.app.R;
import atws.ibkey.model.TwsIbKeyMainModel;
import atws.shared.i18n.L;
import atws.shared.persistent.Config;

import com.ib.ibkey.model.IbKeyBaseTransactionModel;
import com.ib.ibkey.model.IbKeyRecoveryModel;

/**
 * Recovery of the IB Key on the recovery screens: the form's values go to the main model's
 * recovery model (the UUID one after the user's id on this device changed), which starts and
 * finishes the recovery.
 */
public class IbKeyRecoveryController
        extends IbKeySingleFragmentController<IbKeyRecoveryModel, IbKeyRecoveryFragment>
        implements IbKeyRecoveryModel.IbKeyRecoveryModelCallback, IbKeyRecoveryFragment.OnIbKeyRecoveryFragmentListener {
    /**
     * Bundle keys written by createHostFragment and read back by transactionIdPrefix and
     * getValidModel; the writer and the readers must use the same constants.
     */
    private static final String TYPE = "atws.activity.ibkey.enableuser.recovery.type";
    private static final String UUID = "atws.activity.ibkey.enableuser.recovery.uuid";

    public IbKeyRecoveryController(Bundle savedState, IbKeyHostFragment hostFragment, int controllerId, Bundle arguments) {
        super(savedState, hostFragment, controllerId, arguments);
    }

    /** The host of the recovery form for the screen's transaction type. */
    public static IbKeyHostFragment createHostFragment(String type, boolean uuid) {
        Bundle args = new Bundle();
        args.putString(TYPE, type);
        args.putBoolean(UUID, uuid);
        RecoveryHostFragment host = new RecoveryHostFragment();
        host.setArguments(args);
        return host;
    }

    @Override
    public IbKeyRecoveryFragment createFragment() {
        return new IbKeyRecoveryFragment();
    }

    @Override
    public void initFragment(Fragment fragment, Bundle savedInstanceState) {
        ((IbKeyRecoveryFragment) fragment).setOnIbKeyRecoveryFragmentListener(this);
    }

    @Override
    public String transactionIdPrefix() {
        // The type given to createHostFragment ("RCV" or "URC" as registered by the two
        // activities) prefixes this controller's transaction id, so each recovery screen gets its
        // own transactions.
        return getArguments().getString(TYPE);
    }

    @Override
    public IbKeyRecoveryModel getValidModel() {
        // The UUID flag chooses which of the main model's recovery models serves this transaction
        // id; the cast requires the main model to be a TwsIbKeyMainModel.
        return ((TwsIbKeyMainModel) getMainModel()).getRecoveryModel(transactionId(), getArguments().getBoolean(UUID));
    }

    @Override
    public void bindToModel() {
        // The model reports results only through this callback, so onRecoveryStarted and
        // onRecoveryFinished are reached only while the controller is bound.
        getModel().setRecoveryCallback(this);
    }

    @Override
    public void unbindFromModel() {
        // Clearing the callback on unbind means the model no longer holds on to this controller.
        getModel().setRecoveryCallback(null);
    }

    @Override
    public void onStartClicked(String userName, String password) {
        // Progress is shown only when the model accepted the request (returned true); when it
        // returns false nothing is shown and no progress is left to dismiss.
        if (getModel().startRecovery(userName, password)) {
            showProgress();
        }
    }

    @Override
    public void onFinishClicked(String smsResponse, String pin) {
        if (getModel().finishRecovery(smsResponse, pin)) {
            showProgress();
        }
    }

    @Override
    public void onRecoveryStarted(IbKeyBaseTransactionModel.ActionResult result) {
        // Progress is dismissed before looking at the result, so it closes on error as well as on
        // success.
        dismissProgress();
        if (result.isError()) {
            handleError(result.error());
        } else {
            // Success switches the same fragment to its SMS code and PIN fields, and the next
            // submit then goes to onFinishClicked.
            getFragment().showFinishStep();
        }
    }

    @Override
    public void onRecoveryFinished(IbKeyBaseTransactionModel.ActionResult result) {
        dismissProgress();
        if (result.isError()) {
            handleError(result.error());
        } else {
            // Clearing the UUID-changed flag makes IbKeyUuidRecoveryActivity show its "recovery
            // not possible" message instead of this form from now on.
            Config.INSTANCE.isUuidChanged(false);
            // The flag 4 handed to the activated page must match the value checked in
            // onPositiveButtonClicked.
            navigateToActivatedFragment(4, L.getWhiteLabeledString(R.string.IBKEY_ACTIVATED, new String[] { "${companyNameShort}", "${keyApp}" }));
        }
    }

    @Override
    public void onPositiveButtonClicked(int fragmentFlag) {
        if (fragmentFlag == 4) {
            // The positive button of the activated page closes the hosting activity; every other
            // flag is handled by the base controller.
            getHostFragment().requireActivity().finish();
        } else {
            super.onPositiveButtonClicked(fragmentFlag);
        }
    }

    /** Host of the recovery form's controller. */
    public static class RecoveryHostFragment extends IbKeyHostFragment<IbKeyRecoveryController, IbKeyRecoveryModel> {
        @Override
        public IbKeyRecoveryController createController(Bundle restoreController, int controllerId) {
            // The host's own arguments carry the type and UUID flag set by createHostFragment into
            // the controller.
            return new IbKeyRecoveryController(restoreController, this, controllerId, getArguments());
        }
    }
}
