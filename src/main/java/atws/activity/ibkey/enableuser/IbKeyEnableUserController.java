/*
 * Drives IB Key user registration. It shows the activation fragment and listens to its clicks,
 * checks the session id and PIN with the model's validator and, when both pass, asks the
 * enable-user model to activate. bindToModel and unbindFromModel attach and detach the activation
 * callback. That callback closes the progress display and then either handles the error or clears
 * the UUID-changed flag and shows the activated screen. A QR scan started with request code 0
 * fills the code field from the scanned URI's QR_CODE_SID parameter.
 */
package atws.activity.ibkey.enableuser;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import atws.activity.barcodedetection.BarcodeScanningActivity;
import atws.activity.ibkey.IbKeyHostFragment;
import atws.activity.ibkey.IbKeySingleFragmentController;
import atws.app.R;
import atws.ibkey.ValidationResult;
import atws.shared.i18n.L;
import atws.shared.persistent.Config;

import com.ib.factory.EncryptedStringParam;
import com.ib.ibkey.IValidationResult;
import com.ib.ibkey.model.IbKeyBaseTransactionModel;
import com.ib.ibkey.model.IbKeyEnableUserModel;

/**
 * Registration of an IB Key user: the activation code typed by the user and the PIN go to the
 * main model's enable-user model, which activates the key.
 */
public class IbKeyEnableUserController
        extends IbKeySingleFragmentController<IbKeyEnableUserModel, IbKeyEnableUserActivationFragment>
        implements IbKeyEnableUserModel.IbKeyEnableUserModelCallback,
                   IbKeyEnableUserActivationFragment.OnIbKeyEnableUserActivationFragmentListener {

    public IbKeyEnableUserController(Bundle savedState, IbKeyHostFragment hostFragment, int controllerId, Bundle arguments) {
        super(savedState, hostFragment, controllerId, arguments);
    }

    @Override public IbKeyEnableUserActivationFragment createFragment() {
        IbKeyEnableUserActivationFragment fragment = new IbKeyEnableUserActivationFragment();
        // The first user gets a PIN confirmation field and the PIN guidelines; later users get
        // neither. The 0 ids mean no title and no description in either case.
        boolean isFirstUser = getModel().firstUser();
        fragment.setArguments(IbKeyEnableUserActivationFragment.createBundle(0, IbKeyEnableUserActivationFragment.ActivationMode.SESSION_ID,
                isFirstUser, R.string.ACTIVATE, isFirstUser ? R.string.IBKEY_PIN_GUIDELINES_CONTENT_ : 0, 0));
        return fragment;
    }

    @Override public void initFragment(Fragment fragment, Bundle savedInstanceState) {
        ((IbKeyEnableUserActivationFragment) fragment).setOnIbKeyEnableUserActivationFragmentListener(this);
    }

    @Override public String transactionIdPrefix() {
        return IbKeyEnableUserActivity.TYPE;
    }

    @Override public IbKeyEnableUserModel getValidModel() {
        // Looked up on the main model by this controller's transaction id; transactionIdPrefix
        // returns the activity's registered type.
        return getMainModel().getEnableUserModel(transactionId());
    }

    @Override public void bindToModel() {
        getModel().setActivationCallback(this);
    }

    @Override public void unbindFromModel() {
        getModel().setActivationCallback(null);
    }

    @Override public void onActivationResult(IbKeyBaseTransactionModel.ActionResult result) {
        dismissProgress();
        if (result.isError()) {
            handleError(result.error());
        } else {
            Config.INSTANCE.isUuidChanged(false);
            // 4 is the fragment flag that onPositiveButtonClicked checks to finish the activity
            // once the user confirms.
            navigateToActivatedFragment(4, L.getWhiteLabeledString(R.string.IBKEY_ACTIVATED, new String[] { "${companyNameShort}", "${keyApp}" }));
        }
    }

    @Override public void onActivateClicked(String activationCode, String pin) {
        // Both values are validated even when the first one fails, so both error fields are
        // updated in one click.
        IValidationResult codeValidity = getModel().validator().validateSessionId(activationCode);
        IValidationResult pinValidity = getModel().validator().validatePIN(pin);
        // Compares by identity with SUCCEED, so only that exact instance counts as a pass.
        if (codeValidity == ValidationResult.SUCCEED && pinValidity == ValidationResult.SUCCEED) {
            // Progress is shown only when activate returns true; a false return leaves the screen
            // unchanged with no message.
            if (getModel().activate(new EncryptedStringParam(pin), activationCode.trim())) {
                showProgress();
            }
        } else {
            // Each field's error view is shown or hidden according to its own result.
            getFragment().setActivationCodeValidity(codeValidity);
            getFragment().setPinValidity(pinValidity);
        }
    }

    @Override public void onPositiveButtonClicked(int fragmentFlag) {
        // Flag 4 comes from the activated screen and closes the activity; any other flag goes to
        // the base handling.
        if (fragmentFlag == 4) {
            getHostFragment().requireActivity().finish();
        } else {
            super.onPositiveButtonClicked(fragmentFlag);
        }
    }

    @Override public void onCodeReadClicked() {
        // Request code 0 is the value onActivityResult matches to recognise the scan result.
        BarcodeScanningActivity.startActivityForResult(getHostFragment(), 0);
    }

    /** A scanned code fills the activation code field with the session id it holds. */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            // For example, a scanned URI with a path and a query holding QR_CODE_SID=abc fills the
            // field with abc. A non-hierarchical URI sets the field to null, and so does a
            // hierarchical URI without that parameter.
            Uri uri = Uri.parse(BarcodeScanningActivity.getResult(data));
            getFragment().setActivationCode(uri.isHierarchical() ? uri.getQueryParameter("QR_CODE_SID") : null);
        }
    }
}
