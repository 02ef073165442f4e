/*
 * Runs an interactive key recovery as a chain of callbacks on one IBKey instance: eligibility
 * check, UserName and Password prompts, startRecovery, smsResponse and PIN prompts,
 * finishRecovery, then reportToServer. Key calls are queued with AWorker while dialogs are posted
 * through BaseTwsPlatform.invokeInUIThread, so control alternates between the two at each
 * hand-off. Each step starts only from the success callback of the step before, fixing the order.
 * Any failure, whether a fail callback or a thrown exception, ends the chain with a long toast via
 * manager.showToastInUi.
 */
package atws.activity.base;

import AlvoVik.BasicBinaryCallback;
import AlvoVik.CheckScanAccount;
import AlvoVik.DirectDebitsAccount;
import AlvoVik.IBKey;
import AlvoVik.KeyCallbackError;
import AlvoVik.PhoneReportCallback;
import AlvoVik.RecoveryEligibilityCallback;

import android.app.Activity;
import android.widget.Toast;

import atws.shared.app.AWorker;
import atws.shared.app.BaseTwsPlatform;

import com.ib.ibkey.model.IbKeyBaseTransactionModel;

import java.util.ArrayList;

import utils.S;

public class RecoverKeyAction implements PrivateHotKeyManager.ActivityRunnable {
    /**
     * Supplies the EditTextDialog prompts and showToastInUi used at every step; the dialogs are
     * inner classes created with manager.new, so they need this instance.
     */
    final private PrivateHotKeyManager manager;

    public RecoverKeyAction(PrivateHotKeyManager manager_) {
        manager = manager_;
    }

    /**
     * Only queues the first step and returns; the activity is captured by every later callback for
     * its dialogs and toasts.
     */
    public void run(final Activity activity) {
        // The eligibility check is queued with AWorker rather than run directly in the caller.
        AWorker.instance().addTask(new Runnable() {
            @Override
            public void run() {
                try {
                    // One key instance is created per run and captured as final, so startRecovery,
                    // finishRecovery and reportToServer all act on the object that passed the
                    // eligibility check.
                    final IBKey key = IbKeyBaseTransactionModel.createIBKeyInstance();
                    key.checkRecoveryEligibility(true, new RecoveryEligibilityCallback() {
                        @Override
                        public void success(boolean eligibility, boolean fromStandalone) {
                            // The chain continues for either value of eligibility; the flag and
                            // fromStandalone are only passed to S.err.
                            S.err("checkRecoveryEligibility.success() eligibility=" + eligibility + ";fromStandalone=" + fromStandalone);
                            // The success callback is not assumed to be on the UI thread, so the
                            // dialog is posted there before it is built.
                            BaseTwsPlatform.invokeInUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Nothing further happens unless this dialog's onOK fires; the
                                    // Password prompt is created only from inside it.
                                    manager.new EditTextDialog(activity, "UserName") {
                                        @Override
                                        public void onOK(final String userName) {
                                            manager.new EditTextDialog(activity, "Password") {
                                                @Override
                                                public void onOK(final String password) {

                                                    // Back to AWorker for startRecovery, since the
                                                    // dialogs ran on the UI thread; userName and
                                                    // password reach it only through the captured
                                                    // finals.
                                                    AWorker.instance().addTask(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            try {
                                                                key.startRecovery(true, userName, password, new BasicBinaryCallback() {
                                                                    @Override
                                                                    public void success(boolean result) {
                                                                        // Any success callback moves on to the next prompts,
                                                                        // whatever result holds.
                                                                        S.err("startRecovery.success() result=" + result);
                                                                        // Again posted to the UI thread because the dialogs
                                                                        // below are built from a callback.
                                                                        BaseTwsPlatform.invokeInUIThread(new Runnable() {
                                                                            @Override
                                                                            public void run() {
                                                                                // smsResponse is asked first and PIN second; both
                                                                                // are held as finals and passed to finishRecovery
                                                                                // together.
                                                                                manager.new EditTextDialog(activity, "smsResponse") {
                                                                                    @Override
                                                                                    public void onOK(final String smsResponse) {
                                                                                        manager.new EditTextDialog(activity, "PIN") {
                                                                                            @Override
                                                                                            public void onOK(final String pin) {

                                                                                                // finishRecovery is queued with AWorker for the same
                                                                                                // reason as startRecovery: the prompts ended on the
                                                                                                // UI thread.
                                                                                                AWorker.instance().addTask(new Runnable() {
                                                                                                    @Override
                                                                                                    public void run() {
                                                                                                        try {
                                                                                                            key.finishRecovery(true, smsResponse, pin, new BasicBinaryCallback() {
                                                                                                                @Override
                                                                                                                public void success(boolean result) {
                                                                                                                    // As with startRecovery, result is not checked
                                                                                                                    // before reporting.
                                                                                                                    S.err("finishRecovery.success() result=" + result);
                                                                                                                    // reportToServer is called straight from this
                                                                                                                    // callback rather than through AWorker, reusing the
                                                                                                                    // PIN typed into the last dialog.
                                                                                                                    key.reportToServer(true, pin, new PhoneReportCallback() {
                                                                                                                        @Override
                                                                                                                        public void success(boolean hasAssociatedDebitCard, ArrayList debitCards, ArrayList debitCardMerchants,
                                                                                                                                            boolean eligibleForDirectDebits, boolean hasAssociatedDirectDebitsAccount, DirectDebitsAccount[] directDebitsAccounts,
                                                                                                                                            boolean hasAssociatedCheckScanAccount, CheckScanAccount[] checkScanAccounts) {
                                                                                                                            // Of the eight callback values only the debit card
                                                                                                                            // flag and the two lists are passed to S.err; the
                                                                                                                            // direct debits and check scan values are not used.
                                                                                                                            S.err("reportToServer.success() hasAssociatedDebitCard=" + hasAssociatedDebitCard);
                                                                                                                            S.err(" debitCards=" + debitCards);
                                                                                                                            S.err(" debitCardMerchants=" + debitCardMerchants);
                                                                                                                            // The only path that reports completion, reached
                                                                                                                            // only after all four key calls succeed.
                                                                                                                            manager.showToastInUi(activity, "Recovery DONE", Toast.LENGTH_LONG);
                                                                                                                        }

                                                                                                                        @Override
                                                                                                                        public void fail(KeyCallbackError error) {
                                                                                                                            // Each fail callback ends the chain at its own step
                                                                                                                            // and puts the error text, prefixed with the step's
                                                                                                                            // name, in a long toast.
                                                                                                                            S.err("reportToServer.fail() error=" + error);
                                                                                                                            manager.showToastInUi(activity, "reportToServer.fail() error=" + error, Toast.LENGTH_LONG);
                                                                                                                        }

                                                                                                                    });
                                                                                                                }

                                                                                                                @Override
                                                                                                                public void fail(KeyCallbackError error) {
                                                                                                                    // A finishRecovery failure means reportToServer is
                                                                                                                    // never called.
                                                                                                                    S.err("finishRecovery.fail() error=" + error);
                                                                                                                    manager.showToastInUi(activity, "finishRecovery.fail() error=" + error, Toast.LENGTH_LONG);
                                                                                                                }

                                                                                                            });
                                                                                                        } catch (Exception e) {
                                                                                                            // Catches exceptions thrown synchronously by
                                                                                                            // finishRecovery, as distinct from errors delivered
                                                                                                            // to fail, so they do not escape the worker task.
                                                                                                            S.err("finishRecovery exception=" + e, e);
                                                                                                            manager.showToastInUi(activity, "finishRecovery exception: " + e, Toast.LENGTH_LONG);
                                                                                                        }
                                                                                                    }
                                                                                                });
                                                                                            }
                                                                                        };
                                                                                    }
                                                                                };
                                                                            }
                                                                        });
                                                                    }

                                                                    @Override
                                                                    public void fail(KeyCallbackError error) {
                                                                        // Stops before the SMS and PIN prompts are shown.
                                                                        S.err("startRecovery.fail() error=" + error);
                                                                        manager.showToastInUi(activity, "startRecovery.fail() error=" + error, Toast.LENGTH_LONG);
                                                                    }
                                                                });
                                                            } catch (Exception e) {
                                                                // Like the finishRecovery catch: a synchronous
                                                                // exception from startRecovery ends the flow with a
                                                                // toast.
                                                                S.err("startRecovery exception=" + e, e);
                                                                manager.showToastInUi(activity, "startRecovery exception: " + e, Toast.LENGTH_LONG);
                                                            }
                                                        }
                                                    });
                                                }
                                            };
                                        }
                                    };
                                }
                            });
                        }

                        @Override
                        public void fail(KeyCallbackError error) {
                            // An eligibility failure ends the flow before any dialog is opened.
                            S.err("checkRecoveryEligibility.fail() error=" + error);
                            manager.showToastInUi(activity, "checkRecoveryEligibility.fail() error=" + error, Toast.LENGTH_LONG);
                        }
                    });
                } catch (Exception e) {
                    // Also catches a failure of createIBKeyInstance, since it runs inside the same
                    // try.
                    S.err("checkRecoveryEligibility exception=" + e, e);
                    manager.showToastInUi(activity, "checkRecoveryEligibility exception: " + e, Toast.LENGTH_LONG);
                }
            }
        });
        // Shown by the caller once addTask returns, not when recovery finishes; a duration of 0
        // matches Toast.LENGTH_SHORT.
        Toast.makeText(activity, "recover started", 0).show();
    }
}
