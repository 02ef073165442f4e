package atws.activity.ibkey.newpassword;

import AlvoVik.KeyCallbackError;

import android.os.Bundle;

import atws.activity.ibkey.IbKeyAlertFragment;
import atws.activity.ibkey.IbKeyFragmentController;
import atws.activity.ibkey.IbKeyHostFragment;
import atws.app.R;
import atws.shared.i18n.L;

import com.ib.factory.ParcelableEncryptedString;
import com.ib.ibkey.BaseIbKeyError;
import com.ib.ibkey.model.IbKeyNewPasswordModel;
import com.ib.ibkey.model.challenge.GeneratePasscodeAction;

/**
 * Controller to perform requesting new password by IBAuthK.
 * <p>
 * It requests a challenge for the session ID, generates a passcode from the user's PIN
 * and requests the password with that passcode.
 * <p>
 * Then {@link IbKeyNewPasswordFragment} with password will be shown.
 */
public class IbKeyNewPasswordController extends IbKeyFragmentController implements IbKeyNewPasswordModel.IIbKeyNewPasswordListener {

    public static final String TRANSACTION_PREFIX = IbKeyNewPasswordModel.TYPE;

    // Session ID received from the deep link
    public String m_sessionId;

    // Challenge string received for the session ID.
    public String m_challenge;

    public IbKeyNewPasswordFragment m_passwordFragment;

    @Override
    public String transactionIdPrefix() {
        return TRANSACTION_PREFIX;
    }

    @Override
    public IbKeyNewPasswordModel getValidModel() {
        return getMainModel().getNewPasswordModel(transactionId());
    }

    @Override
    public void bindToModel() {
        ((IbKeyNewPasswordModel) getModel()).setNewPasswordListener(this);
    }

    @Override
    public void unbindFromModel() {
        ((IbKeyNewPasswordModel) getModel()).setNewPasswordListener(null);
    }

    /**
     * Creates instance of fragment controller.
     * <p>
     * If <code>actualState</code> is <code>null</code>
     * it shows progress and requests a challenge for the session ID.
     *
     * @param actualState        contains data for fragment recreation.
     * @param hostFragment       host fragment under which one or another fragment is shown.
     * @param requestId          is id to track our session.
     * @param sessionId session ID - part of Android deep link URI.
     */
    public IbKeyNewPasswordController(Bundle actualState, IbKeyHostFragment hostFragment, int requestId, String sessionId) {
        super(actualState, hostFragment, requestId);

        m_sessionId = sessionId;

        // A null actualState means first creation. In that case progress is shown, and the
        // challenge is requested only when a session ID is present.
        if (actualState == null) {
            showProgress();
            //noinspection ConstantConditions, some instance we receive null for sessionId.
            if (m_sessionId != null) {
                ((IbKeyNewPasswordModel) getModel()).requestChallenge(m_sessionId);
            }
        } else {
            // On recreation the password fragment is found by the "newPassword" tag used in
            // navigateToPasswordFragment(). The challenge is restored so that a PIN entered after
            // recreation can still generate a passcode.
            m_passwordFragment = (IbKeyNewPasswordFragment) getFragmentManager().findFragmentByTag("newPassword");
            // For opened PIN dialog let it spawn again
            m_challenge = actualState.getString("IbKeyNewPasswordController.challenge");
        }
    }

    @Override
    public void onSaveInstanceStateInt(Bundle outState) {
        super.onSaveInstanceStateInt(outState);
        // The challenge is saved only once it has been received. Before that, the restored value
        // stays null.
        if (m_challenge != null) {
            outState.putString("IbKeyNewPasswordController.challenge", m_challenge);
        }
    }

    @Override
    public void onRequestPinResult(int requestId, int passwordLen, String pin) {
        // showProgress() returns false when a progress fragment already exists. Repeated PIN
        // submits are then dropped instead of starting a second generate().
        if (showProgress()) {
            ((IbKeyNewPasswordModel) getModel()).generate(pin, m_challenge);
        } else {
            LOG.warning("IbKeyNewPasswordController.onRequestPinResult() ignored - progressFragment exist. fast clicks?");
        }
    }

    @Override
    public void onPositiveButtonClicked(int requestId) {
        // 10 is the request ID of the no network connectivity alert
        if(requestId == 10) {
            if (showProgress()) {
                ((IbKeyNewPasswordModel) getModel()).requestChallenge(m_sessionId);
            } else {
                LOG.warning("IbKeyNewPasswordController.onPositiveButtonClicked() ignored - progressFragment exist. fast clicks?");
            }
        } else {
            super.onPositiveButtonClicked(requestId);
        }
    }

    @Override
    public void onNegativeButtonClicked(int requestId) {
        // Cancel on the no-network alert (request ID 10) closes the whole activity rather than
        // falling back to the base handling.
        if(requestId == 10) {
            getHostFragment().requireActivity().finish();
        } else {
            super.onNegativeButtonClicked(requestId);
        }
    }

    // IIbKeyNewPasswordListener etc.

    @Override
    public void onRequestChallengeResult(IbKeyNewPasswordModel.RequestChallengeResult result) {
        // A null result is ignored, and any progress shown stays up.
        if (result == null) return;

        dismissProgress();

        if (result.isError()) {
            // Only a no-network error gets the retry alert, and its request ID 10 routes the
            // buttons back to this controller. All other errors go to handleError().
            if (KeyCallbackError.NO_NETWORK_CONNECTIVITY.equals(result.error().getKeyCallbackError())) {
                navigateToAlertFragment(
                        10,
                        L.getString(R.string.ERROR),
                        result.error().getUiDescription(),
                        IbKeyAlertFragment.warningImage(),
                        R.string.TRY_AGAIN,
                        R.string.CANCEL
                );
            } else {
                handleError(result.error());
            }
        } else {
            // The challenge is stored before the PIN is requested because onRequestPinResult()
            // passes it to generate().
            m_challenge = result.getChallenge();

            requestPin(
                    3,
                    true,
                    0,
                    R.string.IBKEY_NEW_PASSWORD_PIN_TITLE,
                    R.string.SUBMIT
            );
        }
    }

    @Override
    public void onGeneratePasscodeResult(GeneratePasscodeAction.GeneratePasscodeActionResult result) {
        if (result == null) return;

        if (result.isError()) {
            // Progress is dismissed here only on error. On success it stays up through
            // requestPassword() until onRequestPasswordResult() dismisses it.
            dismissProgress();

            handleError(result.error());
        } else {
            ((IbKeyNewPasswordModel) getModel()).requestPassword(result.getEncryptedPasscode());
        }
    }

    @Override
    public void onRequestPasswordResult(IbKeyNewPasswordModel.RequestPasswordResult result) {
        if (result == null) return;

        dismissProgress();

        if (result.isError()) {
            handleError(result.error());
        } else {
            navigateToPasswordFragment(result.getPassword());
        }
    }

    /**
     * Once the challenge came, a failed passcode or password (e.g. a wrong PIN) closed the PIN
     * prompt: after the user read why, the PIN is asked for again.
     */
    @Override
    public void handleError(BaseIbKeyError error) {
        if (m_challenge == null) {
            super.handleError(error);
        } else {
            showAlert(error.getUiDescription(), () -> requestPin(3, true, 0, R.string.IBKEY_NEW_PASSWORD_PIN_TITLE, R.string.SUBMIT));
        }
    }

    public final void navigateToPasswordFragment(ParcelableEncryptedString password) {
        m_passwordFragment = IbKeyNewPasswordFragment.createFragment(password);
        // The tag must match the one looked up in the constructor, or the fragment is not found
        // again after recreation.
        replaceFragment(m_passwordFragment, "newPassword");
    }

    @Override
    public void clearPassword() {
        // Finishing the host activity removes the password screen together with its arguments.
        getHostFragment().requireActivity().finish();
    }
}
