/*
 * Drives the strategies query and turns its results and errors into screen state. onSubscribe
 * reads three settings from Config, builds a key from them and calls APdfManager.queryStrategies
 * only when the key changes. Results and errors arrive through m_listener: strategy updates
 * refresh the activity, performance updates and errors go to the child PdfExpandedRowSubscription.
 * The class also keeps the error toast, the reset confirmation and the expanded row saved for the
 * activity. cleanup removes the listener from APdfManager.
 */
package atws.activity.pdf;

import android.app.Activity;
import android.app.Dialog;
import android.os.CountDownTimer;
import android.widget.Toast;

import atws.app.R;
import atws.app.SubscriptionMgr;
import atws.shared.activity.base.ChildSubscription;
import atws.shared.activity.base.IExpandedRowSubscription;
import atws.shared.activity.base.ParentSubscription;
import atws.shared.activity.base.StatefullSubscription;
import atws.shared.i18n.L;
import atws.shared.msg.SuppressibleDialogEx;
import atws.shared.persistent.Config;

import com.connection.util.BaseUtils;

import messages.MessageProxy;

import pdf.PdfPerformanceScannerType;

import utils.HtmlToText;
import utils.S;

/**
 * PdfQueryStrategies subscription
 */
public class PdfStrategiesSubscription extends ParentSubscription {

    /**
     * The listener hears strategy list updates and performance chart updates.
     */
    public static final String DATA_KEYS[] = new String[]{PdfDataListener.STRATEGIES, PdfDataListener.PERFORMANCE};

    public boolean m_allowedToShow = true;

    public String m_lastSubscribeKey;

    public final StatefullSubscription.UserMessageState m_userMessageState = new StatefullSubscription.UserMessageState();

    public final ConfirmResetState m_confirmResetState = new ConfirmResetState();

    /**
     * Set on a strategies error and cleared by the next strategies update; the activity reads it
     * on resume to hide the loading view.
     */
    public boolean m_strategiesError;

    public final LongToastState m_toastState = new LongToastState();

    public final PdfDataListener m_listener = new PdfDataListener(DATA_KEYS) {
        @Override
        public void onUpdate(String key) {
            PdfStrategiesActivity activity = (PdfStrategiesActivity) activity();
            if (BaseUtils.equals(key, STRATEGIES)) {
                // A fresh result clears an earlier error before the UI is told about it.
                m_strategiesError = false;
                notifyUI();
                if (activity != null) {
                    activity.onStrategiesLoaded();
                }
            } else if (BaseUtils.equals(key, PERFORMANCE)) {
                ((PdfExpandedRowSubscription)childSubscription()).updateIfValid();
            }
        }

        @Override
        public void onError(String key, String message, Integer code, boolean everSucceeded, MessageProxy messageProxy) {
            if (BaseUtils.equals(key, STRATEGIES)) {
                // HTML tags are stripped because the text is shown in a plain toast.
                message = HtmlToText.removeTags(message);
                m_toastState.showToast(message, 11);
                m_strategiesError = true;
                // Strategies errors appear only as the toast, never as a user message.
                return;
            } else if (BaseUtils.equals(key, PERFORMANCE)) {
                // The child decides whether it handles performance errors; those it does not
                // handle fall through to a user message, as do errors for any other key.
                if (((PdfExpandedRowSubscription)childSubscription()).processError(message, code, everSucceeded, messageProxy)){
                    return;
                }
            }

            m_userMessageState.showUserMessage(message);
        }
    };

    public PdfStrategiesTableRow m_expandedRow;

    public PdfStrategiesSubscription(Activity activity) {
        super(activity);

        SubscriptionMgr.setSubscription(this);
    }

    @Override
    public void onSubscribe() {
        boolean deltaNeutral = Config.INSTANCE.pdfDeltaNeutral();
        // The max legs setting is stored as text; text that is not a number makes parseInt throw.
        int numberOfLegs = Integer.parseInt(Config.INSTANCE.pdfMaxLegs());
        boolean includeStockLeg = Config.INSTANCE.pdfIncludeStockLeg();

        S.log("PdfStrategiesSubscription subscribe() deltaNeutral=" + deltaNeutral + "; numberOfLegs=" + numberOfLegs + ", includeStockLeg=" + includeStockLeg, true);

        String currKey = buildCfgStr(deltaNeutral, numberOfLegs, includeStockLeg);
        // Do nothing if the key didn't change
        if (!BaseUtils.equals(currKey, m_lastSubscribeKey)) {
            S.log(" subscribe key changed - subscribing: queryStrategies(" + currKey + ")...", true);
            m_lastSubscribeKey = currKey;
            PdfStrategiesActivity a = (PdfStrategiesActivity) activity();
            // Rows from the old result are collapsed before the new query is sent.
            a.collapseAllRows();
            APdfManager.instance().queryStrategies(m_listener, deltaNeutral, numberOfLegs, includeStockLeg, PdfPerformanceScannerType.PNL);
            super.onSubscribe();
            S.log("PdfStrategiesSubscription subscribed ", true );
        } else {
            S.log(" subscribe key was not changed - do nothing", true);
        }
    }

    @Override
    public void onUnsubscribe() {
        // Do nothing
    }

    /** The closed screen stops hearing the lab's answers. */
    @Override
    public void cleanup(Activity activity) {
        APdfManager.instance().removeListener(m_listener);
    }

    @Override
    public ChildSubscription createChildSubscription() {
        return new PdfExpandedRowSubscription(this);
    }

    public IExpandedRowSubscription expandedRowSubscription() {
        return (IExpandedRowSubscription) childSubscription();
    }

    public void onPause() {
        // The error toast state is cleared on pause, so it is not shown again on return.
        clearStateSync(m_toastState);
    }

    @Override
    public void resubscribe() {
        // Instead of querying again, the screen is marked not allowed to show and closed.
        m_allowedToShow = false;
        notifyUI();
        final Activity a = activity();
        if (a != null) {
            a.finish();
        }
    }

    public PdfDataListener pdfDataListener() {
        return m_listener;
    }

    public void showConfirmResetDlg() {
        S.log("PdfStrategiesSubscription.showConfirmResetDlg()");
        m_confirmResetState.showConfirmMessage();
    }

    /**
     * Toast
     */
    public class LongToastState extends ToastState {

        public Toast m_toast;
        public CountDownTimer m_countDownTimer;

        public LongToastState() {
            super();
        }

        @Override
        public void showImpl(Activity activity) {
            showImpl((PdfStrategiesActivity) activity);
        }

        public void showImpl(PdfStrategiesActivity activity) {
            super.showImpl(activity);
            // Also hides the loading view, since an error means no rows will come.
            activity.onError();
            // keep re-showing the toast every second until the count down finishes
            long countDownInterval = 1000;
            // A timer re-shows the toast each second, so it stays on screen longer than a single
            // toast; when it finishes the state is cleared.
            m_countDownTimer = new CountDownTimer((m_toast.getDuration() - 2) * countDownInterval, countDownInterval) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // hide sets the timer field to null, so a pending tick after hiding shows
                    // nothing.
                    if (m_countDownTimer != null) {
                        m_toast.show();
                    }
                }

                @Override
                public void onFinish() {
                    m_countDownTimer = null;
                    clearStateSync(LongToastState.this);
                }
            };
            m_countDownTimer.start();
        }

        @Override
        public Toast createToast() {
            // Keeps the toast so the timer can re-show it and hide can cancel it.
            m_toast = super.createToast();
            return m_toast;
        }

        @Override
        public void hide() {
            // Stops the timer and the toast, then clears this state so it is not shown again.
            super.hide();
            if (m_countDownTimer != null) {
                m_countDownTimer.cancel();
            }
            m_countDownTimer = null;
            if (m_toast != null) {
                m_toast.cancel();
            }
            clearStateSync(this);
        }

        @Override
        public void changeState() {
        }
    }

    /**
     * Confirm Reset Subscription State
     */
    public final class ConfirmResetState extends ConfirmationState {

        public ConfirmResetState() {
            super(R.string.YES, R.string.NO, Integer.MAX_VALUE);
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onOk() {
            S.log("PdfStrategiesSubscription.ConfirmBackState.onOk()");
            PdfStrategiesActivity a = (PdfStrategiesActivity) activity();
            // Hands the confirmed reset to the activity, which resets the chart and leaves the
            // screen.
            a.resetConfirmed();
        }

        @Override
        public Dialog createOKCancelDiscardDialog(final Activity activity, String message, int okLabelId, int cancelLabelId, int discardLabelId, final Runnable onOk, final Runnable onCancel, final Runnable onNo) {
            // Builds a suppressible dialog; only the OK and cancel actions are passed on, and the
            // labels and discard action go unused.
            return new SuppressibleDialogEx(activity, 79, onOk, onCancel, message);
        }

        public void showConfirmMessage() {
            S.log("PdfStrategiesSubscription.ConfirmBackState.showConfirmMessage()");
            showMessage(L.getString(R.string.ALL_USR_ADJ_WILL_BE_LOST));
        }
    }

    // **** Getters ****

    public PdfStrategiesTableRow expandedRow() {
        return m_expandedRow;
    }

    public boolean allowedToShow() {
        return m_allowedToShow;
    }

    public boolean strategiesError() {
        return m_strategiesError;
    }

    /**
     * Builds unique key for specified PDF params
     */
    public static String buildCfgStr(boolean deltaNeutral, int numberOfLegs, boolean includeStockLeg) {
        // Joins the three settings with ";", for example true, 3, false gives "true;3;false".
        return deltaNeutral + ";" + numberOfLegs + ";" + includeStockLeg;
    }

    // **** Setters ****

    public void expandedRow(PdfStrategiesTableRow expandedRow) {
        m_expandedRow = expandedRow;
    }
}
