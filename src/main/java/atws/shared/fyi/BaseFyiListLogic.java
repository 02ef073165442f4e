package atws.shared.fyi;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import atws.shared.interfaces.SharedFactory;
import atws.shared.util.BaseUIUtil;

import com.connection.util.BaseUtils;

import control.Control;

/**
 * Logic of the FYI list screen: owns the list adapter (made by the build flavour) over the
 * subscription's table model, and opens a requested FYI (from the screen's arguments or a system
 * notification) once the list shows.
 */
public abstract class BaseFyiListLogic {
    /** Extra: the id of the FYI to open. */
    public static final String FYI_LOG_ID = "atws.fyi.log_id";
    /** Extra: the screen was started from a system (push) notification. */
    public static final String FROM_SYSTEM_NOTIFICATION = "atws.fyi.from_system_notification";

    private final IFyiListViewProvider m_provider;
    private BaseFyiTableModelAdapter m_adapter;

    public BaseFyiListLogic(IFyiListViewProvider provider) {
        m_provider = provider;
    }

    public abstract BaseFyiTableModelAdapter createTableModelAdapter(Activity activity, FyiListTableModel tableModel);

    public IFyiListViewProvider provider() {
        return m_provider;
    }

    public FyiListSubscription subscription() {
        return m_provider.subscription();
    }

    /** The list adapter, made on first use over the subscription's table model and set on the screen's list. */
    public BaseFyiTableModelAdapter adapter() {
        if (m_adapter == null) {
            m_adapter = createTableModelAdapter(m_provider.activity(), subscription().tableModel());
            ListView listView = m_provider.listView();
            View contentView = m_provider.contentView();
            if (listView != null && contentView != null) {
                BaseUIUtil.bindEmptyView(contentView, listView, m_adapter);
            }
        }
        return m_adapter;
    }

    /**
     * Opens the FYI requested by the screen (or, failing that, by Control); the request is
     * consumed.
     */
    public void expandRowIfNeeded() {
        String fyiId = m_provider.fyiIdToExpand();
        if (BaseUtils.isNull(fyiId)) {
            fyiId = Control.instance().fyiIdToOpen();
        }
        if (BaseUtils.isNotNull(fyiId)) {
            adapter().expandRowByOrigin(BaseFyiTableModelAdapter.Origin.ON_RESUME_NOTIFICATION, fyiId);
            Control.instance().fyiIdToOpen(null);
        }
    }

    /** The FYI id the activity was started for (extra, or the last segment of its data URI), or null. */
    public static String extractFyiIdToOpen(Activity activity) {
        Intent intent = activity.getIntent();
        if (intent == null) {
            return null;
        }
        String id = intent.getStringExtra(FYI_LOG_ID);
        if (BaseUtils.isNull(id)) {
            Uri data = intent.getData();
            id = data != null ? data.getLastPathSegment() : null;
        }
        return BaseUtils.isNotNull(id) ? id : null;
    }

    /** True when the extras come from a system notification (tapped push message). */
    public static boolean isFromSystemNotification(Bundle extras) {
        return extras != null && extras.getBoolean(FROM_SYSTEM_NOTIFICATION, false);
    }

    /**
     * The intent opening the FYI screen on the FYI the app was started for (pending in Control
     * or named by the activity's intent), or null when there is none.
     */
    public static Intent createFyiIntentIfNeeded(Activity activity) {
        String fyiId = Control.instance().fyiIdToOpen();
        if (BaseUtils.isNull(fyiId)) {
            fyiId = extractFyiIdToOpen(activity);
        }
        if (BaseUtils.isNull(fyiId)) {
            return null;
        }
        Intent intent = new Intent(activity, SharedFactory.getClassProvider().getFyiActivity());
        intent.putExtra("atws.fyi.notification_mode", NotificationMode.FYI.codeName());
        intent.putExtra(FYI_LOG_ID, fyiId);
        return intent;
    }
}
