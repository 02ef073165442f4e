/*
 * Hourglass state of an FyiListSubscription that fetches the extended HTML body of one FYI row,
 * found by id, and shows it in a dialog. doAction moves to the UI thread, resolves the row's data
 * record and calls FYIManager.requestExtendedHTML with the record id; the reply is handled back on
 * the UI thread. The HTML is stored on the record. If the subscription still has a current state,
 * the state is cleared and either the activity opens the dialog or a toast says the HTML is
 * unavailable. Errors, a missing row, a missing manager and cancelling all clear the state.
 */
package atws.shared.fyi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import atws.shared.R;
import atws.shared.activity.base.StatefullSubscription;
import atws.shared.interfaces.SharedFactory;

import com.connection.util.BaseUtils;

import feature.fyi.lib.communication.IFYIHtmlResponseCallback;
import feature.fyi.lib.model.HtmlMsgResp;

import fyi.FYIManager;
import fyi.FyiDataRecord;

import utils.S;

public class ExtendedHtmlState extends StatefullSubscription.HourglassState {

    public String m_expandedRowId;
    public FyiListSubscription m_subscription;

    public ExtendedHtmlState(String expandedRowId, final FyiListSubscription subscription) {
        subscription.super(true);
        cancelCallback(new Runnable() {
            @Override
            public void run() {
                subscription.clearStateSync(ExtendedHtmlState.this);
            }
        });
        m_subscription = subscription;
        m_expandedRowId = expandedRowId;
    }

    @Override
    public void doAction() {
        m_subscription.tryToRunInUI(
                new Runnable() {
                    @Override
                    public void run() {
                        requestHtml();
                    }
                });
    }

    public final void requestHtml() {
        BaseFyiTableModelAdapter adapter = ((BaseFyiTableModelAdapter) m_subscription.tableModel().adapter());
        FyiTableRow row = adapter != null
                ? adapter.getRowById(m_expandedRowId)
                : null;
        final FyiDataRecord dr = row != null
                ? row.dataRecord()
                : null;
        // With no adapter or no row for that id there is nothing to request, so the hourglass ends
        // at once.
        if (dr == null) {
            m_subscription.clearStateSync(ExtendedHtmlState.this);
            return;
        }
        FYIManager fyiManager = SharedFactory.getClient().fyiManager();
        if (fyiManager != null) {
            fyiManager.requestExtendedHTML(dr.id(), new IFYIHtmlResponseCallback() {
                @Override
                public void process(final HtmlMsgResp html) {
                    m_subscription.tryToRunInUI(new Runnable() {
                        @Override
                        public void run() {
                            processResponse(html);
                        }
                    });
                }

                private void processResponse(HtmlMsgResp html) {
                    String htmlResponse = html.htmlDetails();
                    // Stored on the record before the state check, so a reply that arrives late
                    // still fills it.
                    dr.extendedHtml(htmlResponse);

                    if (m_subscription.currentState() != null) {
                        m_subscription.clearStateSync(ExtendedHtmlState.this);
                        if (BaseUtils.isNull(htmlResponse)) {
                            showErrorToast();
                        } else {
                            Activity activity = m_subscription.activity();
                            // Without an attached activity, the HTML stays only on the record.
                            if (activity != null) {
                                Bundle bundle = new Bundle();
                                bundle.putString("extended_html", htmlResponse);
                                // Activity.showDialog passes the id and bundle to the activity's
                                // onCreateDialog and onPrepareDialog; the HTML reaches them only
                                // under the key extended_html.
                                activity.showDialog(99, bundle);
                            }
                        }
                    }
                }

                @Override
                public void onOK(int disclaimerSize) {
                }

                @Override
                public void error(String err) {
                    m_subscription.clearStateSync(ExtendedHtmlState.this);
                    S.err(err);
                }
            });
        } else {
            m_subscription.clearStateSync(ExtendedHtmlState.this);
        }
    }

    final void showErrorToast() {
        Toast.makeText(SharedFactory.getTwsApp().instance(), R.string.EXTENDED_HTML_UNAVAILABLE, Toast.LENGTH_LONG).show();
    }
}
