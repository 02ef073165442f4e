package com.ib.ibkey.model;

import AlvoVik.BasicCallback;
import AlvoVik.IBKey;
import AlvoVik.KeyCallbackError;
import AlvoVik.SecondFactorType;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.ib.factory.EncryptedStringParam;
import com.ib.utils.NamedRunnable;

/**
 * The model of registering (enabling) an IB Key user on this device with an activation code the
 * user types and the PIN chosen: the key is activated for the first user or gets another user, and
 * the key state is then reported to the server. The app hooks its own success handling in by
 * overriding createActivateAction. A result that arrives while no callback is set is kept for the
 * next one.
 */
public class IbKeyEnableUserModel extends IbKeyBaseTransactionModel {

    private EncryptedStringParam m_pin;
    private ActionResult m_activationResult;
    private IbKeyEnableUserModelCallback m_callback;

    public IbKeyEnableUserModel(IbKeyMainModel parent, String transactionId) {
        super(parent, transactionId);
    }

    /** The screen listening to the activation result; a pending result is handed to it at once. */
    public void setActivationCallback(IbKeyEnableUserModelCallback callback) {
        m_callback = callback;
        notifyActivationCallback();
    }

    /** Starts the activation with the code and PIN; false while another action runs. */
    public boolean activate(EncryptedStringParam pin, String activationCode) {
        start();
        m_pin = pin;
        return startAction(createActivateAction(ibKey(), transactionId(), activationCode));
    }

    /** The activation action; the app's model returns one with its success hook. */
    public ActivateAction createActivateAction(IBKey ibKey, String txId, String activationCode) {
        return new ActivateAction(ibKey, txId, activationCode);
    }

    /** The result of a code-card (BINGO) second factor: its secret and the secret's picture. */
    public SecondFactorActionResult createBingoResult(SecondFactorType defaultSecondFactorTypeAfterInit, String txId, String secret) {
        return new SecondFactorActionResult(defaultSecondFactorTypeAfterInit, txId, null, secret);
    }

    /**
     * A picture of the secret for the user to take over: one row of black and white squares per
     * character, its bits from high to low (no QR encoder is at hand here).
     */
    public Bitmap loadBitmap(String secret) {
        Bitmap bitmap = Bitmap.createBitmap(16, Math.max(1, secret.length()), Bitmap.Config.ARGB_8888);
        for (int y = 0; y < secret.length(); y++) {
            for (int x = 0; x < 16; x++) {
                bitmap.setPixel(x, y, (secret.charAt(y) >> (15 - x) & 1) != 0 ? Color.BLACK : Color.WHITE);
            }
        }
        return bitmap;
    }

    private void notifyActivationCallback() {
        if (m_callback != null && m_activationResult != null) {
            ActionResult result = m_activationResult;
            m_activationResult = null;
            m_callback.onActivationResult(result);
        }
    }

    public interface IbKeyEnableUserModelCallback {
        void onActivationResult(ActionResult result);
    }

    /** A second factor's result: its type, the transaction, the secret and its picture. */
    public static class SecondFactorActionResult extends ActionResult {
        private final SecondFactorType m_type;
        private final String m_txId;
        private final Bitmap m_qrImage;
        private final String m_secret;

        public SecondFactorActionResult(SecondFactorType type, String txId, Bitmap qrImage, String secret) {
            m_type = type;
            m_txId = txId;
            m_qrImage = qrImage;
            m_secret = secret;
        }
    }

    /**
     * Activates the key with the activation code and the model's PIN (another user when a key is
     * activated here already), then reports to the server; onSuccess runs after an activation.
     */
    public class ActivateAction extends BaseIbKeyAction2 {
        private final String m_activationCode;

        public ActivateAction(IBKey ibKey, String txId, String activationCode) {
            super("enableUser.ActivateAction " + txId, ibKey, IbKeyEnableUserModel.this);
            m_activationCode = activationCode;
        }

        /** Hook run after a successful activation (worker thread). */
        public void onSuccess() {
        }

        @Override
        public void run(IBKey ibKey) {
            BasicCallback callback = new BasicCallback() {
                @Override
                public void success() {
                    LOG.log("enableUser.ActivateAction is finished with success", true);
                    m_activationResult = new ActionResult();
                    notifyListener();
                    onSuccess();
                    reportToServerImmediately(m_pin.get(), LOG);
                }

                @Override
                public void fail(KeyCallbackError error) {
                    LOG.log("enableUser.ActivateAction is finished with failure", true);
                    m_activationResult = new ActionResult(error);
                    notifyListener();
                }
            };
            if (firstUser()) {
                ibKey.activateWithQRCode(moreLogs(), m_activationCode, m_pin.get(), callback);
            } else {
                ibKey.additionalUserWithQRCode(moreLogs(), m_activationCode, m_pin.get(), callback);
            }
        }

        @Override
        public NamedRunnable notifyTask() {
            return new NamedRunnable("enableUser.ActivateAction notify") {
                @Override
                public void run() {
                    notifyActivationCallback();
                }
            };
        }
    }
}
