/*
 * Hourglass state of an FyiListSubscription that fetches the disclaimer text for one FYI row,
 * found by id. doAction moves to the UI thread, looks up the row's data record and asks FYIManager
 * for the disclaimer of the record's type; the reply is handled on the UI thread too. The text is
 * stored on the record. If the subscription still has a current state, this state is cleared and
 * the text goes to updateDisclaimerText with the original Origin, or a toast reports it
 * unavailable. Each failure path, and cancelling, clears the state so the hourglass ends.
 */
package atws.shared.fyi;

import android.widget.Toast;

import atws.shared.R;
import atws.shared.activity.base.StatefullSubscription;
import atws.shared.interfaces.SharedFactory;

import com.connection.util.BaseUtils;

import feature.fyi.lib.model.DisclaimerMessageList;
import feature.fyi.lib.model.IFYIDisclaimerResponseProcessor;

import fyi.FYIManager;
import fyi.FyiDataRecord;

import utils.S;

/**
 * Hourglass state that loads the disclaimer text for an expanded FYI row.
 */
public class DisclaimerState extends StatefullSubscription.HourglassState {

    public BaseFyiTableModelAdapter.Origin m_origin;
    public String m_expandedRowId;
    public FyiListSubscription m_subscription;

    public DisclaimerState(final BaseFyiTableModelAdapter.Origin origin, String expandedRowId, final FyiListSubscription subscription) {
        // Qualified super call: HourglassState is an inner class of StatefullSubscription, so the
        // subscription becomes its enclosing instance.
        subscription.super(true);
        cancelCallback(new Runnable() {
            @Override
            public void run() {
                subscription.clearStateSync(DisclaimerState.this);
            }
        });
        m_subscription = subscription;
        m_origin = origin;
        m_expandedRowId = expandedRowId;
    }

    @Override
    public void doAction() {
        m_subscription.tryToRunInUI(
                new Runnable() {
                    @Override
                    public void run() {
                        requestDisclaimer();
                    }
                });
    }

    public final void requestDisclaimer() {
        BaseFyiTableModelAdapter adapter = ((BaseFyiTableModelAdapter) m_subscription.tableModel().adapter());
        FyiTableRow row = adapter != null
                ? adapter.getRowById(m_expandedRowId)
                : null;
        final FyiDataRecord dr = row != null
                ? row.dataRecord()
                : null;
        // With no adapter or no row for that id there is nothing to fetch, so the hourglass is
        // dropped at once.
        if (dr == null) {
            m_subscription.clearStateSync(DisclaimerState.this);
            return;
        }
        FYIManager fyiManager = SharedFactory.getClient().fyiManager();
        if (fyiManager != null) {
            fyiManager.getOrRequestDisclaimer(dr.type(), new IFYIDisclaimerResponseProcessor() {
                @Override
                public void response(DisclaimerMessageList list) {
                    m_subscription.tryToRunInUI(new Runnable() {
                        @Override
                        public void run() {
                            processResponse(list);
                        }
                    });
                }

                private void processResponse(DisclaimerMessageList list) {
                    // The text is stored on the record before the state check, so a reply that
                    // arrives after cancelling still fills the record.
                    String disclaimerText = FYIManager.getDisclaimerMessageTextByType(list, dr.type());
                    dr.disclaimerMessage(disclaimerText);

                    // When no current state is left, for example after cancelling, only the record
                    // is updated and nothing is shown.
                    if (m_subscription.currentState() != null) {
                        m_subscription.clearStateSync(DisclaimerState.this);
                        if (BaseUtils.isNull(disclaimerText)) {
                            showErrorToast();
                        } else {
                            BaseFyiTableModelAdapter fyiTableModelAdapter = (BaseFyiTableModelAdapter) m_subscription.tableModel().adapter();
                            if (fyiTableModelAdapter != null) {
                                m_subscription.updateDisclaimerText(fyiTableModelAdapter, disclaimerText, m_origin, m_expandedRowId);
                            }
                        }
                    }
                }

                @Override
                public void onOK(int disclaimerSize) {
                }

                @Override
                public void error(String err) {
                    m_subscription.clearStateSync(DisclaimerState.this);
                    S.err(err);
                }
            });
        } else {
            // Without an FYI manager no request can be made, so the state is cleared.
            m_subscription.clearStateSync(DisclaimerState.this);
        }
    }

    public final void showErrorToast() {
        Toast.makeText(SharedFactory.getTwsApp().instance(), R.string.DISCLAIMER_MESSAGE_UNAVAILABLE, Toast.LENGTH_LONG).show();
    }
}
