package atws.shared.activity.orders;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import atws.shared.activity.base.StatefullSubscription;

import java.io.File;

import utils.S;

/**
 * Receives the cost report file prepared from the server's JSON: createFile says where to write
 * it; when it is written (or fails) the hourglass state of the request is cleared and the file is
 * opened (or the error shown) on the subscription's screen.
 */
public abstract class IBKRCostReportCallback {
    private final StatefullSubscription m_subscription;
    private final StatefullSubscription.AbstractState m_hourglassState;

    public IBKRCostReportCallback(StatefullSubscription subscription, StatefullSubscription.AbstractState hourglassState) {
        m_subscription = subscription;
        m_hourglassState = hourglassState;
    }

    public abstract File createFile();

    public void onReportReady(final File file) {
        clearHourglass();
        m_subscription.tryToRunInUI(() -> {
            Activity activity = m_subscription.getActivity();
            if (activity == null) {
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file), "application/pdf");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                activity.startActivity(intent);
            } catch (RuntimeException e) {
                S.err("IBKRCostReportCallback: cannot open " + file, e);
                Toast.makeText(activity, file.getAbsolutePath(), Toast.LENGTH_LONG).show();
            }
        });
    }

    public void onError(final String error) {
        clearHourglass();
        S.err("IBKRCostReportCallback: " + error);
        m_subscription.tryToRunInUI(() -> {
            Activity activity = m_subscription.getActivity();
            if (activity != null) {
                Toast.makeText(activity, error, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void clearHourglass() {
        if (m_hourglassState != null) {
            m_subscription.clearStateSync(m_hourglassState);
        }
    }
}
