/*
 * Makes the passcode that answers a challenge, using the device's key unlocked by the PIN. run
 * asks the key for it, and its callback keeps a success or error result in m_result before calling
 * the inherited notifyListener. The runnable from notifyTask then hands that kept result to the
 * listener consumer.
 */
package com.ib.ibkey.model.challenge;

import AlvoVik.IBKey;
import AlvoVik.KeyCallbackError;
import AlvoVik.StringCallback;

import com.ib.factory.EncryptedStringParam;
import com.ib.factory.ParcelableEncryptedString;
import com.ib.ibkey.model.IbKeyBaseTransactionModel;
import com.ib.utils.NamedRunnable;

import java.util.function.Consumer;

/**
 * Makes the passcode that answers a challenge with the device's key, unlocked by the user's PIN.
 * The result goes to the given listener on the UI thread.
 */
public class GeneratePasscodeAction extends IbKeyBaseTransactionModel.BaseIbKeyAction2 {
    private final EncryptedStringParam m_pin;
    private final String m_challenge;
    private final Consumer<GeneratePasscodeActionResult> m_listener;
    /**
     * Written by either callback branch before notifyListener and read only by the notify task, so
     * the task passes null if it runs before the key answers.
     */
    private GeneratePasscodeActionResult m_result;

    public GeneratePasscodeAction(IBKey ibKey, IbKeyBaseTransactionModel model, EncryptedStringParam pin, String challenge,
                                  Consumer<GeneratePasscodeActionResult> listener) {
        super("GeneratePasscodeAction", ibKey, model);
        m_pin = pin;
        m_challenge = challenge;
        m_listener = listener;
    }

    @Override
    public void run(IBKey ibKey) {
        // The PIN is read from its param only here, at call time, not when the action is built.
        ibKey.generatePasscode(IbKeyBaseTransactionModel.moreLogs(), m_pin.get(), m_challenge, new StringCallback() {
            @Override
            public void success(String passcode) {
                // A result built without an error is the success form, holding the passcode in
                // encrypted form.
                m_result = new GeneratePasscodeActionResult(new ParcelableEncryptedString(passcode));
                notifyListener();
            }

            @Override
            public void fail(KeyCallbackError error) {
                // On failure the passcode stays null, so callers check the error first.
                m_result = new GeneratePasscodeActionResult(error);
                notifyListener();
            }
        });
    }

    @Override
    public NamedRunnable notifyTask() {
        return new NamedRunnable("GeneratePasscodeAction notify") {
            @Override
            public void run() {
                m_listener.accept(m_result);
            }
        };
    }

    /** The passcode (kept encrypted), or the error the key reported. */
    public static class GeneratePasscodeActionResult extends IbKeyBaseTransactionModel.ActionResult {
        private final ParcelableEncryptedString m_passcode;

        public GeneratePasscodeActionResult(ParcelableEncryptedString passcode) {
            m_passcode = passcode;
        }

        public GeneratePasscodeActionResult(KeyCallbackError error) {
            super(error);
            m_passcode = null;
        }

        public ParcelableEncryptedString getEncryptedPasscode() {
            return m_passcode;
        }
    }
}
