package com.ib.ibkey.model;

import AlvoVik.IBKey;
import AlvoVik.KeyCallbackError;
import AlvoVik.StringCallback;

import com.ib.factory.EncryptedStringParam;
import com.ib.factory.ParcelableEncryptedString;
import com.ib.ibkey.model.challenge.GeneratePasscodeAction;
import com.ib.utils.NamedRunnable;

/**
 * The model of a new password asked for from a reset link: the key server's challenge for the
 * link's session id, the passcode the device's key makes from it with the user's PIN, and the new
 * password the server gives for that passcode. Results that arrive while no listener is set are
 * kept until one is.
 */
public class IbKeyNewPasswordModel extends IbKeyBaseTransactionModel {

    public static final String TYPE = IbKeyBaseTransactionModel.registerType("NPW");

    private IIbKeyNewPasswordListener m_listener;
    private RequestChallengeResult m_challengeResult;
    private GeneratePasscodeAction.GeneratePasscodeActionResult m_passcodeResult;
    private RequestPasswordResult m_passwordResult;

    public IbKeyNewPasswordModel(IbKeyMainModel parent, String transactionId) {
        super(parent, transactionId);
    }

    @Override
    public String logPrefix() {
        return TYPE;
    }

    /** The screen listening to the results; pending results are handed to it at once. */
    public void setNewPasswordListener(IIbKeyNewPasswordListener listener) {
        m_listener = listener;
        notifyListener();
    }

    /** Asks the key server for the challenge of the session id. */
    public boolean requestChallenge(String sessionId) {
        start();
        return startAction(new TextAction("newPassword.RequestChallenge", (ibKey, callback) ->
                ibKey.requestNewPasswordChallenge(moreLogs(), sessionId, callback)) {
            @Override
            void done(String challenge, KeyCallbackError error) {
                m_challengeResult = error != null ? new RequestChallengeResult(error) : new RequestChallengeResult(challenge);
            }
        });
    }

    /** Makes the passcode answering the challenge with the device's key and the PIN. */
    public boolean generate(String pin, String challenge) {
        start();
        return startAction(new GeneratePasscodeAction(ibKey(), this, new EncryptedStringParam(pin), challenge, result -> {
            m_passcodeResult = result;
            notifyListener();
        }));
    }

    /** Asks the key server for the new password with the passcode. */
    public boolean requestPassword(ParcelableEncryptedString passcode) {
        start();
        return startAction(new TextAction("newPassword.RequestPassword", (ibKey, callback) ->
                ibKey.requestNewPassword(moreLogs(), passcode.get(), callback)) {
            @Override
            void done(String password, KeyCallbackError error) {
                m_passwordResult = error != null ? new RequestPasswordResult(error) : new RequestPasswordResult(new ParcelableEncryptedString(password));
            }
        });
    }

    /** Hands each pending result to the listener once (UI thread). */
    private void notifyListener() {
        IIbKeyNewPasswordListener listener = m_listener;
        if (listener == null) {
            return;
        }
        if (m_challengeResult != null) {
            RequestChallengeResult result = m_challengeResult;
            m_challengeResult = null;
            listener.onRequestChallengeResult(result);
        }
        if (m_passcodeResult != null) {
            GeneratePasscodeAction.GeneratePasscodeActionResult result = m_passcodeResult;
            m_passcodeResult = null;
            listener.onGeneratePasscodeResult(result);
        }
        if (m_passwordResult != null) {
            RequestPasswordResult result = m_passwordResult;
            m_passwordResult = null;
            listener.onRequestPasswordResult(result);
        }
    }

    /** What the new-password screen hears from the model. */
    public interface IIbKeyNewPasswordListener {
        void onRequestChallengeResult(RequestChallengeResult result);

        void onGeneratePasscodeResult(GeneratePasscodeAction.GeneratePasscodeActionResult result);

        void onRequestPasswordResult(RequestPasswordResult result);

        /** The password shown is to be removed from the screen. */
        void clearPassword();
    }

    /** The challenge for the session id, or the error. */
    public static class RequestChallengeResult extends ActionResult {
        private final String m_challenge;

        RequestChallengeResult(String challenge) {
            m_challenge = challenge;
        }

        RequestChallengeResult(KeyCallbackError error) {
            super(error);
            m_challenge = null;
        }

        public String getChallenge() {
            return m_challenge;
        }
    }

    /** The new password (kept encrypted), or the error. */
    public static class RequestPasswordResult extends ActionResult {
        private final ParcelableEncryptedString m_password;

        RequestPasswordResult(ParcelableEncryptedString password) {
            m_password = password;
        }

        RequestPasswordResult(KeyCallbackError error) {
            super(error);
            m_password = null;
        }

        public ParcelableEncryptedString getPassword() {
            return m_password;
        }
    }

    /** A key server call answering a text; done() keeps its result, then the listener hears it. */
    private abstract class TextAction extends BaseIbKeyAction2 {
        private final java.util.function.BiConsumer<IBKey, StringCallback> m_call;

        TextAction(String name, java.util.function.BiConsumer<IBKey, StringCallback> call) {
            super(name, ibKey(), IbKeyNewPasswordModel.this);
            m_call = call;
        }

        abstract void done(String text, KeyCallbackError error);

        @Override
        public void run(IBKey ibKey) {
            m_call.accept(ibKey, new StringCallback() {
                @Override
                public void success(String result) {
                    done(result, null);
                    TextAction.this.notifyListener();
                }

                @Override
                public void fail(KeyCallbackError error) {
                    done(null, error);
                    TextAction.this.notifyListener();
                }
            });
        }

        @Override
        public NamedRunnable notifyTask() {
            return new NamedRunnable(name() + " notify") {
                @Override
                public void run() {
                    IbKeyNewPasswordModel.this.notifyListener();
                }
            };
        }
    }
}
