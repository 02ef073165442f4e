package atws.shared.msg;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import atws.shared.R;
import atws.shared.app.AppCompatBaseDialog;
import atws.shared.app.BaseClient;
import atws.shared.i18n.L;

import com.connection.util.BaseUtils;

import cqe.CqeServiceResponse;

/**
 * Dialog explaining something with a client-portal (CQE) message: it shows a default explanation
 * and, while the CQE answer is awaited, a loading indicator. When the answer arrives (updateUi) it
 * offers the answer's link; when none will come, removeLoading leaves the default text alone.
 */
public class CqeDialog extends AppCompatBaseDialog {
    private final Activity m_activity;
    private final ProgressBar m_loading;
    private final TextView m_message;
    private final TextView m_link;
    private CqeServiceResponse m_response;

    public CqeDialog(Activity activity, String defaultText) {
        super(activity);
        m_activity = activity;
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding);
        m_message = new TextView(activity);
        m_message.setText(defaultText);
        content.addView(m_message);
        m_link = new TextView(activity);
        m_link.setText(L.getString(R.string.LEARN_MORE));
        m_link.setPadding(0, padding, 0, 0);
        m_link.setVisibility(View.GONE);
        m_link.setOnClickListener(v -> openLink());
        content.addView(m_link);
        m_loading = new ProgressBar(activity);
        content.addView(m_loading);
        setView(content);
        setButton(DialogInterface.BUTTON_POSITIVE, L.getString(R.string.OK), (dialog, which) -> dismiss());
        setCancelable(true);
    }

    /**
     * @param defaultText explanation shown until (and unless) a CQE answer offers more
     * @param response    CQE answer already at hand, or null when it is still to come
     * @param onDismiss   run when the dialog goes away (may be null)
     */
    public static CqeDialog createDefaultCqeDialog(Activity activity, String defaultText, CqeServiceResponse response, final Runnable onDismiss) {
        CqeDialog dialog = new CqeDialog(activity, defaultText);
        if (response != null) {
            dialog.updateUi(response);
        }
        if (onDismiss != null) {
            dialog.setOnDismissListener(d -> onDismiss.run());
        }
        return dialog;
    }

    /** No CQE answer will come: the loading indicator goes, the default explanation stays. */
    public void removeLoading() {
        m_loading.setVisibility(View.GONE);
    }

    /** Shows the CQE answer: its link is offered under the explanation. */
    public void updateUi(CqeServiceResponse response) {
        m_response = response;
        removeLoading();
        m_link.setVisibility(response != null && BaseUtils.isNotNull(response.disclaimerUrl()) ? View.VISIBLE : View.GONE);
    }

    public CqeServiceResponse response() {
        return m_response;
    }

    private void openLink() {
        CqeServiceResponse response = m_response;
        if (response != null && BaseUtils.isNotNull(response.disclaimerUrl())) {
            BaseClient.instance().openCQELink(m_activity, response.disclaimerUrl());
        }
    }
}
