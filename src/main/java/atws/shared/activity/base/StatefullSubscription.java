package atws.shared.activity.base;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import atws.activity.base.IBaseFragment;
import atws.shared.interfaces.SharedFactory;

import utils.AdvErrorDialogData;
import utils.S;

/**
 * Subscription with a current UI state (hourglass, message, confirmation ...). The state lives in
 * the subscription, so it survives a configuration change: its dialog is dismissed when the screen
 * unbinds and shown again on the next screen that binds.
 */
public abstract class StatefullSubscription extends BaseSubscription {
    private static final int NO_TEXT = Integer.MAX_VALUE;

    /** The last link that could not be opened and why; shown by the "failed to open link" dialog. */
    private static volatile AdvErrorDialogData s_lastFailedUrl;

    private AbstractState m_currentState;

    public StatefullSubscription(Activity activity) {
        super(activity);
    }

    public StatefullSubscription(BaseSubscription.SubscriptionKey key) {
        super(key);
    }

    /**
     * What the "failed to open link" dialog (id 76) shows; set before that dialog is shown.
     */
    public static AdvErrorDialogData lastFailedUrl() {
        return s_lastFailedUrl;
    }

    public static void lastFailedUrl(AdvErrorDialogData data) {
        s_lastFailedUrl = data;
    }

    public AbstractState currentState() {
        return m_currentState;
    }

    /**
     * Makes the state current (hiding the previous one) and shows it on the bound screen.
     */
    public void setState(AbstractState state) {
        AbstractState old = m_currentState;
        if (old != null && old != state) {
            old.hide();
        }
        m_currentState = state;
        if (state != null) {
            state.show();
        }
    }

    /**
     * Clears the state if it is the current one; another current state is left alone.
     */
    public void clearStateSync(AbstractState state) {
        if (m_currentState == state && state != null) {
            m_currentState = null;
            state.hide();
        }
    }

    /**
     * Clears whatever state is current.
     */
    public void clearState() {
        clearStateSync(m_currentState);
    }

    @Override
    public void bindActivity(Activity activity) {
        super.bindActivity(activity);
        showCurrentState();
    }

    @Override
    public void unbindActivity(Activity activity) {
        hideCurrentState();
        super.unbindActivity(activity);
    }

    @Override
    public void bindFragment(IBaseFragment fragment) {
        super.bindFragment(fragment);
        showCurrentState();
    }

    @Override
    public void unbindFragment(IBaseFragment fragment) {
        hideCurrentState();
        super.unbindFragment(fragment);
    }

    private void showCurrentState() {
        if (m_currentState != null) {
            m_currentState.show();
        }
    }

    private void hideCurrentState() {
        if (m_currentState != null) {
            m_currentState.hide();
        }
    }

    /**
     * One UI state of the subscription. startAction() makes it current; while current it is shown
     * on each screen that binds.
     */
    public abstract class AbstractState {
        private Dialog m_dialog;

        /**
         * Makes this state current and runs its action.
         */
        public void startAction() {
            setState(this);
            doAction();
        }

        /**
         * Work of the state, run when it starts; nothing by default.
         */
        public void doAction() {
        }

        public void clear() {
            clearStateSync(this);
        }

        /**
         * Clears the subscription's current state (normally this one, once it has done its job).
         */
        public void clearCurrentState() {
            clearState();
        }

        public boolean isCurrent() {
            return m_currentState == this;
        }

        public StatefullSubscription subscription() {
            return StatefullSubscription.this;
        }

        /**
         * Shows the state on the bound screen, if any.
         */
        public void show() {
            Activity activity = getActivity();
            if (activity != null) {
                show(activity);
            }
        }

        /**
         * Shows the state on the activity; the dialog that createDialog gives is kept until hide().
         */
        public void show(Activity activity) {
            hide();
            if (activity.isFinishing()) {
                return;
            }
            m_dialog = createDialog(activity);
            if (m_dialog != null) {
                m_dialog.show();
            }
        }

        public void hide() {
            if (m_dialog != null) {
                try {
                    m_dialog.dismiss();
                } catch (Exception e) {
                    S.err("StatefullSubscription state dismiss failed", e);
                }
                m_dialog = null;
            }
        }

        public Dialog dialog() {
            return m_dialog;
        }

        /**
         * The dialog shown for this state, or null for a state that shows no dialog.
         */
        public abstract Dialog createDialog(Activity activity);
    }

    /**
     * Progress dialog shown while a request runs. A cancellable one runs the cancel callback when
     * the user cancels it.
     */
    public class HourglassState extends AbstractState {
        private final boolean m_cancellable;
        private Runnable m_cancelCallback;
        private String m_message;

        public HourglassState(boolean cancellable) {
            this(cancellable, null);
        }

        public HourglassState(boolean cancellable, Runnable cancelCallback) {
            m_cancellable = cancellable;
            m_cancelCallback = cancelCallback;
        }

        public void cancelCallback(Runnable cancelCallback) {
            m_cancelCallback = cancelCallback;
        }

        public Runnable cancelCallback() {
            return m_cancelCallback;
        }

        public boolean cancellable() {
            return m_cancellable;
        }

        public void setMessage(String message) {
            m_message = message;
            Dialog dialog = dialog();
            if (dialog instanceof ProgressDialog) {
                ((ProgressDialog) dialog).setMessage(message);
            }
        }

        public String message() {
            return m_message;
        }

        /**
         * Cancels the state: clears it and runs the cancel callback.
         */
        public void cancel() {
            clear();
            if (m_cancelCallback != null) {
                m_cancelCallback.run();
            }
        }

        @Override
        public Dialog createDialog(Activity activity) {
            ProgressDialog dialog = new ProgressDialog(activity);
            dialog.setIndeterminate(true);
            if (m_message != null) {
                dialog.setMessage(m_message);
            }
            dialog.setCancelable(m_cancellable);
            dialog.setCanceledOnTouchOutside(false);
            if (m_cancellable) {
                dialog.setOnCancelListener(d -> cancel());
            }
            return dialog;
        }
    }

    /**
     * Hourglass that does not block the screen: touching outside cancels it.
     */
    public class NonModalHourglassState extends HourglassState {
        public NonModalHourglassState(boolean cancellable) {
            super(cancellable);
        }

        public NonModalHourglassState(boolean cancellable, Runnable cancelCallback) {
            super(cancellable, cancelCallback);
        }

        @Override
        public Dialog createDialog(Activity activity) {
            Dialog dialog = super.createDialog(activity);
            dialog.setCanceledOnTouchOutside(cancellable());
            return dialog;
        }
    }

    /**
     * Message with an OK button; the state clears when the message is closed.
     */
    public class UserMessageState extends AbstractState {
        private String m_message;
        private Runnable m_onClose;

        /**
         * Shows the message; onClose runs once when the message is closed.
         */
        public void showMessage(String message, Runnable onClose) {
            m_onClose = onClose;
            showMessage(message);
        }

        @Override
        public void clear() {
            super.clear();
            Runnable onClose = m_onClose;
            m_onClose = null;
            if (onClose != null) {
                onClose.run();
            }
        }

        public void showMessage(String message) {
            m_message = message;
            startAction();
        }

        public void showUserMessage(String message) {
            showMessage(message);
        }

        public String message() {
            return m_message;
        }

        @Override
        public Dialog createDialog(Activity activity) {
            return new AlertDialog.Builder(activity)
                    .setMessage(m_message)
                    .setPositiveButton(android.R.string.ok, (d, which) -> clear())
                    .setOnCancelListener(d -> clear())
                    .create();
        }
    }

    /**
     * Message state that can be shown from any thread; it is shown on the UI thread.
     */
    public class SyncMessageState extends UserMessageState {
        @Override
        public void showMessage(String message) {
            tryToRunInUI(() -> SyncMessageState.super.showMessage(message));
        }
    }

    /**
     * Question with OK, cancel and optional discard buttons. Text ids of Integer.MAX_VALUE mean
     * no such button.
     */
    public abstract class ConfirmationState extends AbstractState {
        private int m_okTextId;
        private int m_cancelTextId;
        private int m_discardTextId;
        private String m_message;

        public ConfirmationState(int okTextId, int cancelTextId, int discardTextId) {
            m_okTextId = okTextId;
            m_cancelTextId = cancelTextId;
            m_discardTextId = discardTextId;
        }

        public ConfirmationState(int okTextId, int cancelTextId) {
            this(okTextId, cancelTextId, NO_TEXT);
        }

        public void okTextId(int id) {
            m_okTextId = id;
        }

        public void cancelTextId(int id) {
            m_cancelTextId = id;
        }

        public void discardTextId(int id) {
            m_discardTextId = id;
        }

        public void showMessage(String message) {
            m_message = message;
            startAction();
        }

        public String message() {
            return m_message;
        }

        public abstract void onOk();

        public abstract void onCancel();

        public void onDiscard() {
        }

        @Override
        public Dialog createDialog(Activity activity) {
            return createOKCancelDiscardDialog(activity, m_message, m_okTextId, m_cancelTextId, m_discardTextId, () -> {
                clear();
                onOk();
            }, () -> {
                clear();
                onCancel();
            }, () -> {
                clear();
                onDiscard();
            });
        }

        /** The question's dialog: a button for each text id given, running its action; cancelling runs onCancel. */
        public Dialog createOKCancelDiscardDialog(Activity activity, String message, int okLabelId, int cancelLabelId, int discardLabelId,
                                                  Runnable onOk, Runnable onCancel, Runnable onNo) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity).setMessage(message);
            if (okLabelId != NO_TEXT) {
                builder.setPositiveButton(okLabelId, (d, w) -> onOk.run());
            }
            if (cancelLabelId != NO_TEXT) {
                builder.setNegativeButton(cancelLabelId, (d, w) -> onCancel.run());
            }
            if (discardLabelId != NO_TEXT) {
                builder.setNeutralButton(discardLabelId, (d, w) -> onNo.run());
            }
            builder.setOnCancelListener((DialogInterface d) -> onCancel.run());
            return builder.create();
        }
    }

    /**
     * A toast of the message, shown on the first screen that binds; showToast's int is how long it
     * shows, in seconds. The state clears once shown unless changeState says otherwise.
     */
    public class ToastState extends AbstractState {
        private String m_message;
        private int m_duration;
        private Activity m_activity;

        public void showToast(String message, int duration) {
            m_message = message;
            m_duration = duration;
            startAction();
        }

        @Override
        public void show(Activity activity) {
            showImpl(activity);
        }

        public void showImpl(Activity activity) {
            m_activity = activity;
            createToast().show();
            changeState();
        }

        public Toast createToast() {
            Toast toast = Toast.makeText(m_activity, m_message, Toast.LENGTH_LONG);
            toast.setDuration(m_duration);
            return toast;
        }

        /** After the toast shows: by default the state is done. */
        public void changeState() {
            clear();
        }

        @Override
        public Dialog createDialog(Activity activity) {
            return null;
        }
    }

    /**
     * Runs showImpl once on the first screen that binds, then clears itself.
     */
    public abstract class SinglePassUiState<A extends Activity> extends AbstractState {
        public abstract void showImpl(A activity);

        @Override
        @SuppressWarnings("unchecked")
        public void show(Activity activity) {
            clear();
            showImpl((A) activity);
        }

        @Override
        public Dialog createDialog(Activity activity) {
            return null;
        }
    }

    /**
     * Finishes the bound screen (or the next one that binds).
     */
    public class FinishActivityState extends AbstractState {
        @Override
        public void show(Activity activity) {
            clear();
            activity.finish();
        }

        @Override
        public Dialog createDialog(Activity activity) {
            return null;
        }
    }

    /**
     * Hourglass shown on an activity while market data for a contract is requested, before
     * contract details open. It belongs to no subscription.
     */
    public static class MdRequestHourglassState {
        private ProgressDialog m_dialog;

        public void show(Activity activity) {
            hide();
            m_dialog = new ProgressDialog(activity);
            m_dialog.setIndeterminate(true);
            m_dialog.setCancelable(true);
            ProgressDialog dialog = m_dialog;
            m_dialog.setOnCancelListener(d -> {
                if (m_dialog == dialog) {
                    m_dialog = null;
                }
            });
            m_dialog.show();
        }

        public void hide() {
            if (m_dialog != null) {
                m_dialog.dismiss();
                m_dialog = null;
            }
        }

        public boolean isShown() {
            return m_dialog != null;
        }
    }

    /**
     * State showing a dialog that the subclass builds without the activity (it captured what it
     * needs when the state was made).
     */
    public abstract class DialogState extends AbstractState {
        public abstract Dialog createDialog();

        @Override
        public Dialog createDialog(Activity activity) {
            return createDialog();
        }
    }

    /**
     * Shows a short toast with the message on the bound screen (UI thread), if any.
     */
    public void showToast(final String message) {
        tryToRunInUI(() -> {
            Activity activity = getActivity();
            if (activity != null) {
                android.widget.Toast.makeText(activity, message, android.widget.Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * @param global true to register the subscription under its key in the subscription manager
     *               (so the re-created screen finds it); false leaves that to the caller
     */
    public StatefullSubscription(BaseSubscription.SubscriptionKey key, boolean global) {
        super(key);
        if (global) {
            SharedFactory.getSubscriptionMgr().setSubscription(this);
        }
    }

    /** Finishes the bound activity, if any. */
    public final Runnable FINISH_ACTIVITY_TASK = new Runnable() {
        @Override
        public void run() {
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        }
    };

    /**
     * Shows the current state (if any) again on the bound screen, on the UI thread.
     */
    public void notifyUI() {
        tryToRunInUI(this::showCurrentState);
    }

    /**
     * Cancellable hourglass: cancelling it closes the screen.
     */
    public class CloseActivityHourglass extends HourglassState {
        public CloseActivityHourglass() {
            super(true, FINISH_ACTIVITY_TASK);
        }
    }
}
