/*
 * Activates IB Key for a user from a QR session id and a PIN. activate() starts the transaction
 * and launches an ActivationAction, which chooses the first-user or additional-user IBKey call.
 * Its callback stores the outcome in a shared AtomicReference and notifies through the action
 * framework. notifyActivationCallback hands the result to the peer and is reached from the
 * action's notifyTask or from setActivationCallback, so a result that arrives before any listener
 * is registered is held until one arrives.
 */
package atws.ibkey.model.enableuser.sessionid;

import AlvoVik.BasicCallback;
import AlvoVik.IBKey;
import AlvoVik.KeyCallbackError;

import com.ib.factory.EncryptedStringParam;
import com.ib.ibkey.model.IbKeyBaseTransactionModel;
import com.ib.ibkey.model.IbKeyMainModel;
import com.ib.utils.NamedRunnable;

import control.Control;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The model to activate an IBKey using QR code. It has two callbacks: peer can listen activation results
 * (see IbKeySIdEnableUserModelCallback) and model itself can listen action results (see BaseIbKeyAction2).
 */
public class IbKeySIdEnableUserModel extends IbKeyBaseTransactionModel {

    public static final String TYPE = IbKeyBaseTransactionModel.registerType( "SID" );
    /**
     * Holds at most one undelivered ActionResult; delivery uses getAndSet(null), so each stored
     * result reaches a listener at most once.
     */
    private final AtomicReference m_activationResult = new AtomicReference();
    private IbKeySIdEnableUserModelCallback m_callback;

    public IbKeySIdEnableUserModel( IbKeyMainModel parent, String uuid ) {
        super( parent, uuid );
    }

    /**
     * Notifies peer listener (IbKeySIdEnableUserModelCallback.onActivationResult) with the pending result.
     */
    private void notifyActivationCallback() {
        // With a listener present, the pending value is taken and cleared, so a listener
        // registered before any result is called with null. Without a listener, a pending result
        // stays stored and only a log line is written.
        if( m_callback != null ) {
            m_callback.onActivationResult( (ActionResult) m_activationResult.getAndSet( null ) );
        } else if( m_activationResult.get() != null ) {
            LOG.log( "notifyActivationCallback() with non null result is skipped due to missing listener" + transactionId() );
        }

    }

    /**
     * Models can register to listen activation results.
     */
    public void setActivationCallback( IbKeySIdEnableUserModelCallback callback ) {
        // Registering triggers delivery at once, which covers a result that finished before the
        // peer attached; passing null detaches the listener and leaves any result pending.
        m_callback = callback;
        notifyActivationCallback();
    }

    /**
     * Starts activate action. Result is delivered to the callback set by setActivationCallback.
     */
    public boolean activate( EncryptedStringParam pin, String url ) {
        start();
        return startAction( new ActivationAction( ibKey(), pin, url ) );
    }

    @Override public String logPrefix() {
        return TYPE;
    }

    public interface IbKeySIdEnableUserModelCallback {
        void onActivationResult( ActionResult result );
    }

    /**
     * Activates the first or an additional user with the session id and pin.
     */
    public class ActivationAction extends BaseIbKeyAction2 {

        final EncryptedStringParam m_pin;
        /**
         * Receives the url argument of activate() and is passed unchanged to the QR activation
         * calls.
         */
        final String m_sessionId;

        public ActivationAction( IBKey ibKey, EncryptedStringParam pin, String sessionId ) {
            super( "sessionId.ActivationAction", ibKey, IbKeySIdEnableUserModel.this );
            m_pin = pin;
            m_sessionId = sessionId;
        }

        @Override public void run( final IBKey ibKey ) {
            // Read once when the action runs; it chooses between activateWithQRCode and
            // additionalUserWithQRCode below.
            final boolean firstUser = firstUser();
            LOG.log( "sessionId.ActivationAction started; firstUser=" + firstUser, true );
            BasicCallback basicCallback = new BasicCallback() {
                @Override public void success() {
                    LOG.log( "sessionId.ActivationAction is finished with success", true );
                    // The result is stored and notification is requested before the
                    // allowed-features refresh and the immediate server report made with the PIN
                    // value.
                    finishWithResult( new ActionResult() );

                    Control.instance().allowedFeatures().notifyUpdate();
                    reportToServerImmediately( m_pin.get(), LOG );
                }

                @Override public void fail( KeyCallbackError error ) {
                    LOG.log( "sessionId.ActivationAction is finished with failure", true );
                    finishWithResult( new ActionResult( error ) );
                }

                // Success and failure share this path: the new result replaces any pending one,
                // then the base action's notifyListener is invoked.
                private void finishWithResult( ActionResult result ) {
                    m_activationResult.set( result );
                    notifyListener();
                }
            };

            if( firstUser ) {
                ibKey.activateWithQRCode( moreLogs(), m_sessionId, m_pin.get(), basicCallback );
            } else {
                ibKey.additionalUserWithQRCode( moreLogs(), m_sessionId, m_pin.get(), basicCallback );
            }
        }

        /**
         * Delivery of the stored result runs in this named task rather than inside the IBKey
         * callback.
         */
        @Override public NamedRunnable notifyTask() {
            return new NamedRunnable( "sessionId.ActivationAction notify" ) {
                @Override public void run() {
                    notifyActivationCallback();
                }
            };
        }
    }
}
