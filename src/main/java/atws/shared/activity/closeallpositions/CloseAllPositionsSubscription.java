/*
 * Runs the close-all-positions exchange with the server behind an hourglass state. transmitMessage
 * stores the message, re-arms m_messageSent and starts m_transmitState, whose show() sends the
 * message at most once per transmit. CloseAllPositionsCommand.ok dispatches replies by FIX message
 * type and sub-type: CL/P finishes the activity, CL/R caches the initial response for an
 * ICloseAllPositionsProvider activity, CL/F turns a cost report into a PDF, and R/C opens a
 * confirmation dialog whose answer is sent back. fail clears the hourglass and shows error dialog
 * 113 unless the error is "CANCELLED".
 */
package atws.shared.activity.closeallpositions;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Environment;

import atws.shared.R;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.base.StatefullSubscription;
import atws.shared.activity.orders.BaseConfirmationDialogData;
import atws.shared.activity.orders.IBKRCostReportCallback;
import atws.shared.activity.orders.OrderUtils;
import atws.shared.app.AWorker;
import atws.shared.i18n.L;
import atws.shared.msg.ButtonMessage;
import atws.shared.msg.DetailedErrorDialog;

import closeallpositions.ICloseAllPositionsCommand;

import com.connection.util.BaseUtils;

import command.BaseOkFailCommand;

import contract.PromptMessage;

import control.Control;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import messages.MessageProxy;
import messages.tags.FixTags;

import orders.closeallpositions.CloseAllPositionsMessage;
import orders.closeallpositions.CloseAllPositionsResponse;

import org.json.JSONObject;

import utils.AdvErrorDialogData;
import utils.S;

public class CloseAllPositionsSubscription extends StatefullSubscription {

    /**
     * Makes show() send the pending message only once even if it runs again. It is re-armed by
     * transmitMessage, by every CL reply and by a failure.
     */
    public final AtomicBoolean m_messageSent = new AtomicBoolean(false);
    /**
     * The confirmation dialog state, replaced on each R/C reply.
     */
    public DialogState m_dialogState;
    /**
     * The cached CL/R reply; once it is set, onSubscribe no longer requests it.
     */
    public CloseAllPositionsResponse m_initialResponse;
    /**
     * The message the next show() of m_transmitState will send.
     */
    public CloseAllPositionsMessage m_message;
    public boolean m_shouldRequestIbkrEuCostReportAfterPermissionsChange;
    public final CloseAllPositionsCommand m_command = new CloseAllPositionsCommand();

    /**
     * The runnable clears this hourglass state and finishes the activity if it is still alive.
     */
    public final HourglassState m_transmitState = new HourglassState(true, new Runnable() {
        public void run() {
            clearStateSync(m_transmitState);
            final Activity activity = activity();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }) {
        @Override
        public void show() {
            super.show();
            // compareAndSet changes false to true only for the first caller, so only one show()
            // after a transmit actually sends.
            if (m_messageSent.compareAndSet(false, true)) {
                Control.instance().sendMessage(m_message, m_command);
            }
        }
    };

    public ButtonMessage dialog() {
        return m_dialogState != null ? (ButtonMessage) m_dialogState.dialog() : null;
    }

    public CloseAllPositionsSubscription(BaseSubscription.SubscriptionKey key) {
        super(key);
    }

    @Override
    public void onSubscribe() {
        // A resubscription after the initial reply has arrived reuses the cached reply instead of
        // asking again.
        if (m_initialResponse == null) {
            transmitMessage(CloseAllPositionsMessage.createInitialRequestMessage());
        }
    }

    public void transmitMessage(CloseAllPositionsMessage message) {
        m_message = message;
        // The guard must be reset before startAction, otherwise show() would not send the new
        // message.
        m_messageSent.set(false);
        m_transmitState.startAction();
    }

    @Override
    public void onUnsubscribe() {
    }

    public final void processOrderSubmitFinished() {
        final Activity activity = activity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        });
    }

    public final void processInitialResponse(MessageProxy proxy) {
        // The reply is cached even when no suitable activity is attached, so it can still be read
        // later through initialResponse().
        m_initialResponse = new CloseAllPositionsResponse(proxy);
        final Activity activity = activity();
        if (!(activity instanceof ICloseAllPositionsProvider) || activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            public void run() {
                ((ICloseAllPositionsProvider) activity).processInitialResponse(m_initialResponse);
            }
        });
    }

    public final void processCostReportResponse(MessageProxy proxy) {
        CloseAllPositionsResponse response = new CloseAllPositionsResponse(proxy);
        JSONObject json = response.getEuCostReport();
        // Without a cost report the hourglass, which ok() kept for CL/F, is cleared here. The
        // server's text is shown when present, otherwise a generic error.
        if (json == null) {
            clearStateSync(m_transmitState);
            final String text = response.getText();
            if (BaseUtils.isNotNull(text)) {
                S.err("CloseAllPositionsSubscription.processCostReportResponse: cannot request pdf because message.euCostReport() is missing. Server response: " + text);
                showToast(text);
            } else {
                S.err("CloseAllPositionsSubscription.processCostReportResponse: cannot request pdf because message.euCostReport() is missing");
                showToast(L.getString(R.string.LYNX_COST_REPORT_ERROR2));
            }
            return;
        }
        // With a report, this subscription and the hourglass state go to the callback, which
        // writes the PDF to the file createFile returns.
        OrderUtils.prepareIBKRCostReportJsonToPublish(json, new IBKRCostReportCallback(this, m_transmitState) {
            @Override
            public File createFile() {
                File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                // The name carries seconds since the epoch, so reports made in different seconds
                // get distinct files in the public Downloads directory.
                return new File(directory, "close_all_cost_impact_" + (System.currentTimeMillis() / 1000) + ".pdf");
            }
        });
    }

    public Dialog createErrorDialog(Activity activity, Bundle arguments) {
        // Dialog id 113 matches the one fail() shows; the text comes from the "cap_error_message"
        // argument and defaults to an empty string.
        return new DetailedErrorDialog(activity, 113, new AdvErrorDialogData(arguments.getString("cap_error_message", "")));
    }

    public final CAPConfirmationDialogData createCAPConfirmationDialogData(PromptMessage promptMessage) {
        return new CAPConfirmationDialogData(promptMessage);
    }

    public static class CloseAllPromptMessage extends PromptMessage {

        public CloseAllPromptMessage(MessageProxy messageProxy) {
            super(messageProxy);
        }

        public CloseAllPromptMessage(String requestId, String answerValuesJson, int displayedInstance) {
            super(requestId, answerValuesJson, displayedInstance);
        }

        @Override
        public boolean isEncryptRequired() {
            return true;
        }
    }

    public class CAPConfirmationDialogData extends BaseConfirmationDialogData {

        public CAPConfirmationDialogData(PromptMessage message) {
            super(message);
        }

        @Override
        public ButtonMessage.ISelectionListener createSelectionListener(final ButtonMessage message) {
            // On a selection the dialog state is cleared and the hourglass restarted without
            // resetting m_messageSent, so show() does not resend m_message. Only the answer goes
            // out, on the worker thread.
            return selection -> {
                clearStateSync(m_dialogState);
                m_transmitState.startAction();
                AWorker.instance().addTask(new Runnable() {
                    @Override
                    public void run() {
                        Control.instance().sendMessage(new CloseAllPromptMessage(requestId(), selection, calculateDisplayStatus(message)), null);
                    }
                });
            };
        }
    }

    public class CloseAllPositionsCommand extends BaseOkFailCommand implements ICloseAllPositionsCommand {

        @Override
        public void ok(final MessageProxy messageProxy) {
            // the hourglass stays only while the cost report response is being processed
            final String msgType = messageProxy.tagValue(35);
            // Tag 35 is the FIX MsgType; the sub-type is read from the id map.
            final String submsgType = FixTags.SUBMSG_TYPE.fromStream(messageProxy.idMap());
            // Runs on the calling thread before the worker task. Every reply except CL/F clears
            // the hourglass at once.
            if (!"CL".equals(msgType) || !"F".equals(submsgType)) {
                clearStateSync(m_transmitState);
            }

            AWorker.instance().addTask(new Runnable() {
                @Override
                public void run() {
                    if ("CL".equals(msgType)) {
                        // Any CL reply re-arms the send guard.
                        m_messageSent.set(false);
                        if ("P".equals(submsgType)) {
                            processOrderSubmitFinished();
                        } else if ("R".equals(submsgType)) {
                            processInitialResponse(messageProxy);
                        } else if ("F".equals(submsgType)) {
                            processCostReportResponse(messageProxy);
                        }
                    } else if ("R".equals(msgType) && "C".equals(submsgType)) {
                        final Activity activity = activity();
                        // The confirmation dialog (id 110) is built lazily through DialogState and
                        // is skipped when no activity is attached.
                        if (activity != null) {
                            m_dialogState = new DialogState() {
                                @Override
                                public Dialog createDialog() {
                                    return createCAPConfirmationDialogData(new CloseAllPromptMessage(messageProxy))
                                            .createDialog(activity, 110, false);
                                }
                            };
                            m_dialogState.startAction();
                        }
                    }
                }
            });
        }

        @Override
        public void fail(final String errorMsg) {
            // The hourglass is cleared at once; the error dialog follows on the worker and then
            // the UI thread.
            clearStateSync(m_transmitState);

            AWorker.instance().addTask(new Runnable() {
                @Override
                public void run() {
                    tryToRunInUI(new Runnable() {
                        @Override
                        public void run() {
                            m_messageSent.set(false);

                            final Activity activity = activity();
                            // A "CANCELLED" error, a missing activity or a finishing activity
                            // shows no dialog.
                            if (activity != null && !activity.isFinishing() && !BaseUtils.equals("CANCELLED", errorMsg)) {
                                Bundle b = new Bundle();
                                b.putString("cap_error_message", errorMsg);
                                activity.showDialog(113, b);
                            }
                        }
                    });
                }
            });
        }
    }

    public CloseAllPositionsResponse initialResponse() {
        return m_initialResponse;
    }

    public void shouldRequestIbkrEuCostReportAfterPermissionsChange(boolean value) {
        m_shouldRequestIbkrEuCostReportAfterPermissionsChange = value;
    }

    public boolean shouldRequestIbkrEuCostReportAfterPermissionsChange() {
        return m_shouldRequestIbkrEuCostReportAfterPermissionsChange;
    }
}
