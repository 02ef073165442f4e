/*
 * Drives the Session ID activation screen by creating the activation fragment, reacting to its
 * Activate and scan-code clicks, and passing the model's result back to the UI. A Session ID in
 * the arguments is used as is; without one the user types it or scans a QR code, whose URI is
 * parsed in onActivityResult and written into the input field. onActivateClicked validates the
 * code and the PIN and starts activation with a progress indicator. bindToModel makes this the
 * model's callback, so onActivationResult can show an error or move to the activated screen (flag
 * 4), whose positive button leaves the flow.
 */
package atws.activity.ibkey.enableuser.sessionid;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import atws.activity.barcodedetection.BarcodeScanningActivity;
import atws.activity.ibkey.IbKeyHostFragment;
import atws.activity.ibkey.IbKeySingleFragmentController;
import atws.activity.ibkey.enableuser.IbKeyEnableUserActivationFragment;
import atws.app.R;
import atws.ibkey.ValidationResult;
import atws.ibkey.model.enableuser.sessionid.IbKeySIdEnableUserModel;
import atws.shared.i18n.L;
import atws.shared.persistent.Config;

import com.ib.factory.EncryptedStringParam;
import com.ib.ibkey.IValidationResult;
import com.ib.ibkey.model.IbKeyBaseTransactionModel;

import utils.S;

public class IbKeySIdEnableUserController
        extends IbKeySingleFragmentController<IbKeySIdEnableUserModel, IbKeyEnableUserActivationFragment>
        implements IbKeySIdEnableUserModel.IbKeySIdEnableUserModelCallback,
                   IbKeyEnableUserActivationFragment.OnIbKeyEnableUserActivationFragmentListener {

    /**
     * Always returns a non-null Bundle; a null Session ID gives an empty one, which createFragment
     * and onActivateClicked read as no Session ID supplied.
     */
    public static Bundle createBundle(String sessionId) {
        Bundle fragmentArguments = new Bundle();
        if (sessionId != null) {
            fragmentArguments.putString("atws.activity.ibkey.enableuser.sessionid.SESSION_ID", sessionId);
        } else {
            S.log("IbKeySIdEnableUserController - creating starter arg Bundle without Session ID.");
        }

        return fragmentArguments;
    }

    /**
     * The argument Bundle.
     * null signifies that the URI is missing or has no Session ID.
     * Otherwise it contains the Session ID.
     */
    public static Bundle createBundle(Uri uri) {
        // Example: a URI whose query holds QR_CODE_SID=abc yields a Bundle holding "abc"; a URI
        // without that parameter, or a null URI, returns null.
        Bundle fragmentArguments = null;
        if (uri != null) {
            String sessionId = uri.getQueryParameter("QR_CODE_SID");
            if (sessionId != null) {
                fragmentArguments = createBundle(sessionId);
            } else {
                S.warning("IbKeySIdEnableUserController - creating starter arg Bundle from URI, but Session ID is missing. uri = " + uri);
            }
        } else {
            S.warning("IbKeySIdEnableUserController - creating starter arg Bundle from URI, but URI is null.");
        }

        return fragmentArguments;
    }

    /**
     * Error occurred on Camera usage.
     */
    public boolean m_isCameraFailure;

    /**
     * Constructor.
     */
    public IbKeySIdEnableUserController(Bundle mainData, IbKeyHostFragment hostFragment, int skipFlags, Bundle fragmentArguments) {
        super(mainData, hostFragment, skipFlags, fragmentArguments);
    }

    @Override public IbKeyEnableUserActivationFragment createFragment() {
        IbKeyEnableUserActivationFragment to = new IbKeyEnableUserActivationFragment();

        // If Session ID isn't received, then we start with field input for user.
        IbKeyEnableUserActivationFragment.ActivationMode startMode = getArguments().containsKey("atws.activity.ibkey.enableuser.sessionid.SESSION_ID") ?
                IbKeyEnableUserActivationFragment.ActivationMode.NONE :
                IbKeyEnableUserActivationFragment.ActivationMode.SESSION_ID;
        boolean isFirstUser = getModel().firstUser();
        // startMode is NONE when the Session ID already came in the arguments and SESSION_ID
        // otherwise, so the user can enter it; the PIN guidelines text resource is passed only for
        // a first user, and 0 otherwise.
        Bundle arguments = IbKeyEnableUserActivationFragment.createBundle(
                0, startMode,
                isFirstUser,
                R.string.ACTIVATE,
                isFirstUser ? R.string.IBKEY_PIN_GUIDELINES_CONTENT_ : 0,
                0);
        to.setArguments(arguments);
        return to;
    }

    @Override public void initFragment(Fragment f, Bundle a) {
        initFragment((IbKeyEnableUserActivationFragment) f, a);
    }

    /**
     * Init the Fragment.
     */
    public void initFragment(IbKeyEnableUserActivationFragment hasListener, Bundle args) {
        // Registering this controller routes the fragment's Activate and code-read clicks to
        // onActivateClicked and onCodeReadClicked.
        hasListener.setOnIbKeyEnableUserActivationFragmentListener(this);
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 0 matches the one onCodeReadClicked passes to BarcodeScanningActivity;
            // any other request code is left to the base class call above.
            case 0: // REQUEST_QR_SCANNING
                // Returns from BarcodeScanningActivity.
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        String sessionIdUri = BarcodeScanningActivity.getResult(data);
                        // Extract Session ID from URI and fill it into the field for convenience.
                        Uri enableUserUri = Uri.parse(sessionIdUri);
                        // Uri.getQueryParameter throws for opaque URIs, so scanned text without a
                        // hierarchical form becomes null instead of an exception; a hierarchical
                        // URI without QR_CODE_SID also gives null, and that null is written into
                        // the field.
                        String sessionId = enableUserUri.isHierarchical() ? enableUserUri.getQueryParameter("QR_CODE_SID") : null;
                        getFragment().setActivationCode(sessionId);
                        break;

                    case Activity.RESULT_CANCELED:
                        LOG.log("startActivityForResult REQUEST_QR_SCANNING returned with RESULT_CANCELED", true);
                        break;

                    // Result code 1 equals Activity.RESULT_FIRST_USER, distinct from RESULT_OK
                    // (-1) and RESULT_CANCELED (0); only a flag is set here, and onResume shows
                    // the alert.
                    case 1: // camera failure
                        m_isCameraFailure = true;
                        break;

                    default:
                        LOG.err("Unknown ResultCode = " + resultCode +
                                " arrived for RequestCode = REQUEST_QR_SCANNING(" + requestCode + ").");
                }
                break;
        }
    }

    @Override public void onResume() {
        super.onResume();
        // Clearing the flag after the alert means one camera failure produces one alert, not one
        // on every later resume.
        if (m_isCameraFailure) {
            showAlert(L.getString(R.string.IBKEY_ENABLEUSER_SESSIONID_CAMERAFAILURE));
            m_isCameraFailure = false;
        }
    }

    @Override public String transactionIdPrefix() {
        return IbKeySIdEnableUserModel.TYPE;
    }

    @Override public IbKeySIdEnableUserModel getValidModel() {
        // The model is looked up in the main model by this controller's transaction ID, whose
        // prefix comes from transactionIdPrefix.
        return getMainModel().getSIdEnableUserModel(transactionId());
    }

    @Override public void bindToModel() {
        // unbindFromModel sets the callback back to null, so the pair must be called in order
        // around the controller's attachment.
        getModel().setActivationCallback(this);
    }

    @Override public void unbindFromModel() {
        getModel().setActivationCallback(null);
    }

    @Override public void onActivationResult(IbKeyBaseTransactionModel.ActionResult actionResult) {
        // A null result is ignored and leaves any progress showing; otherwise progress is
        // dismissed before the error or success path runs.
        if (actionResult != null) {
            dismissProgress();

            if (actionResult.isError()) {
                handleError(actionResult.error());
            } else {
                activationOK();
            }
        }
    }

    /**
     * Activation process ended with success state.
     */
    public final void activationOK() {
        Config.INSTANCE.isUuidChanged(false); // Reset the UUID-changed flag.

        String captionText = L.getWhiteLabeledString(
                R.string.IBKEY_ACTIVATED,
                new String[] { "${companyNameShort}", "${keyApp}" });
        // Flag 4 marks the activated screen; onPositiveButtonClicked checks the same value to
        // leave the flow.
        navigateToActivatedFragment(4, captionText);
    }

    @Override public void onActivateClicked(String activationCode, String pin) {
        // A Session ID from the arguments takes precedence over the typed code and is not
        // validated; only a typed code goes through validateSessionId and becomes the code sent to
        // the model.
        String finalActivationCode = getArguments().getString("atws.activity.ibkey.enableuser.sessionid.SESSION_ID");
        IValidationResult activationCodeValidation;
        if (finalActivationCode != null) {
            activationCodeValidation = ValidationResult.SUCCEED;
        } else {
            activationCodeValidation = getModel().validator().validateSessionId(activationCode);
            finalActivationCode = activationCode;
        }

        // The PIN is always validated; when either check fails, both results go to the fragment,
        // so each field shows its own state.
        IValidationResult pinValidity = getModel().validator().validatePIN(pin);
        if (activationCodeValidation == ValidationResult.SUCCEED && pinValidity == ValidationResult.SUCCEED) {
            // The PIN is wrapped in EncryptedStringParam; activate returning false means
            // activation did not start, which the log treats as another action already running,
            // and progress is shown only when it started.
            if (getModel().activate(new EncryptedStringParam(pin), finalActivationCode)) {
                showProgress();
            } else {
                LOG.err("IbKeySIdEnableUserModel.activate(...) is not stared, " +
                        "so another Action is running in the Model, but Model is brand new. Something is not ok.");
            }
        } else {
            getFragment().setActivationCodeValidity(activationCodeValidation);
            getFragment().setPinValidity(pinValidity);
        }
    }

    @Override public void onPositiveButtonClicked(int fragmentFlag) {
        // Flag 4 is the activated screen from activationOK; its positive button runs the
        // activity's back handling to close the flow, while other flags go to the base class.
        if (fragmentFlag == 4) {
            // The user finished the activation.
            getHostFragment().requireActivity().onBackPressed();
        } else {
            super.onPositiveButtonClicked(fragmentFlag);
        }
    }

    @Override public void onCodeReadClicked() {
        // Request code 0 is the value onActivityResult checks for the scan result.
        BarcodeScanningActivity.startActivityForResult(getHostFragment(), 0);
    }
}
