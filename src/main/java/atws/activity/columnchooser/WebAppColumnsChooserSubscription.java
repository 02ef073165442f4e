/*
 * Web-driven subscription behind the column chooser page. The fragment sets the layout id, layout
 * type and security type, which then feed the handshake payload and the save of the chosen
 * columns. Subscribing first downloads the columns descriptor, because both the handshake and the
 * save look columns up in it. Messages from the web app are filtered here. A "selection" action
 * saves the columns into the layout, persists all layouts and finishes the activity.
 */
package atws.activity.columnchooser;

import android.widget.Toast;

import atws.activity.webdrv.IWebDrivenContextProvider;
import atws.activity.webdrv.WebDrivenSubscription;
import atws.app.R;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.storage.WatchlistSyncHelper;
import atws.shared.app.ADeviceInfo;
import atws.shared.columnchooser.WebAppColumn;
import atws.shared.columnchooser.WebAppColumnsDescriptorUtil;
import atws.shared.i18n.L;
import atws.shared.ui.table.BaseLayoutManager;
import atws.shared.ui.table.Layout;
import atws.shared.ui.table.LayoutType;

import column.WebAppColumnsDescriptorWrapper;

import com.connection.util.BaseUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.BaseDeviceInfo;
import utils.S;

import webdrv.WebDrivenCommand;
import webdrv.WebDrivenHandshakePayload;

public class WebAppColumnsChooserSubscription extends WebDrivenSubscription {

    /**
     * Set through layoutData and secType before subscribing, and read by handshakePayload and the
     * "selection" handling.
     */
    public String m_layoutId;
    public String m_layoutType;
    public String m_secType;

    public WebAppColumnsChooserSubscription(BaseSubscription.SubscriptionKey parent) {
        super(parent);
    }

    @Override
    public WebDrivenCommand.Type screenType() {
        return WebDrivenCommand.Type.COLUMN;
    }

    @Override
    public void onSubscribeImpl() {
        // the handshake ("SLC") and the saved selection read the columns descriptor: it comes first
        WebAppColumnsDescriptorWrapper.instance().download(super::onSubscribeImpl);
    }

    @Override
    public WebDrivenHandshakePayload handshakePayload() {
        final WebAppColumnsChooserHandshakePayload payload = new WebAppColumnsChooserHandshakePayload(m_layoutId, m_layoutType, m_secType);
        if (S.extLogEnabled()) {
            logger().log(".handshakePayload: " + payload.toString());
        }
        return payload;
    }

    @Override
    public String preProcessReceivedData(JSONObject wrapperObj) {
        String payload = null;
        try {
            final JSONObject data = wrapperObj.getJSONObject("P");
            final String msgType = wrapperObj.getString("T");

            if (S.extLogEnabled()) {
                logger().log(String.format(".preProcessReceivedData: %s)", wrapperObj));
            }

            if (S.equalsIgnoreCase(msgType, "BT")) {
                payload = data.toString();
            } else if (BaseUtils.equals(msgType, "HS")) {
                payload = null;
            } else {
                logger().err(String.format(".preProcessReceivedData: unexpected message type=\"%s\", %s", msgType, wrapperObj));
                payload = null;
            }
        } catch (JSONException e) {
            logger().log(e.getMessage(), true);
        }
        return payload;
    }

    @Override
    public String preProcessCustomSentData(JSONObject msg, String action) throws JSONException {
        if (S.extLogEnabled()) {
            logger().log(String.format(".preProcessCustomSentData: %s ", msg), true);
        }
        final JSONObject data = msg.optJSONObject("data");
        final String responseString = null;

        if (BaseUtils.equals(action, "selection")) {
            final WebAppColumnsChooserActivity activity = (WebAppColumnsChooserActivity) activity();
            final JSONArray selectedColumns = (data != null) ? data.optJSONArray("selected_columns") : null;
            // A missing or empty selection is refused with a toast, except for the
            // MARKET_DATA_PANEL layout type, where an empty array is saved.
            if (!(selectedColumns != null && selectedColumns.length() > 0) && !"MARKET_DATA_PANEL".equals(m_layoutType)) { //empty selection for layout
                logger().err(String.format(".saveSelectedColumns failed: empty structure \"%s->%s\"-> %s", m_layoutId, m_layoutType, msg));

                if (activity != null) {
                    Toast.makeText(activity, L.getString(R.string.FAILED_TO_SAVE_COLUMNS), Toast.LENGTH_LONG).show();
                }
            } else { // not empty selection, saving
                saveSelectedColumns(m_layoutId, m_layoutType, (selectedColumns != null) ? selectedColumns : new JSONArray());
            }

            // The activity finishes whether the selection was saved or refused.
            if (activity != null) {
                onFinishWebApp(activity);
            }
        } else if (BaseUtils.equals(action, "beep")) {
            // skipping the responding for action == beep request
        } else if (BaseUtils.equals(action, "logEntry")) {
            logger().log(".preProcessCustomSentData " + data.getString("message"), true);
        } else if (!BaseUtils.isNull(action)) {
            logger().err(String.format(".preProcessCustomSentData: ignoring \"%s\"", msg));
        }

        return responseString;
    }

    @Override
    public void processClientStartedMessage(JSONObject currentCommand, JSONObject msg) throws JSONException {
        super.processClientStartedMessage(currentCommand, msg);
        String devId = BaseDeviceInfo.instance().deviceIdentifier();
        // Only on daily or dev builds, and only for device identifiers starting with either
        // prefix, the web app is asked to turn on extended logging.
        if (ADeviceInfo.isDailyOrDev() && (devId.startsWith("SM-G960") || devId.startsWith("SM-G965"))) {
            //Samsung Galaxy S9, S9+
            turnExtendedLoggingOn();
        }
    }

    /**
     * Each array entry is a descriptor id. Entries with no column descriptor, or that throw, are
     * logged and skipped while the rest are kept. For example, ["a","x","b"] with "x" unknown
     * keeps a and b. The list then passes through the required-column helper, replaces the
     * layout's web app columns, and all layouts are saved.
     */
    public void saveSelectedColumns(String layoutId, String layoutType, JSONArray array) {
        final List<WebAppColumn> columns = new ArrayList<>();

        for (int i = 0; i < array.length(); i++) {
            String descriptorId = null;
            try {
                descriptorId = array.getString(i);
                WebAppColumn webAppColumn = new WebAppColumn(descriptorId, LayoutType.get(layoutType));
                if (webAppColumn.columnDescriptor() != null) {
                    columns.add(webAppColumn);
                } else {
                    logger().err(String.format(".saveSelectedColumns: failed to save \"%s\" since already gone from column descriptor.", descriptorId));
                }
            } catch (Exception e) {
                logger().err(e);
            }
        }

        logger().log(String.format(".saveSelectedColumns: \"%s->%s\"-> %s", layoutId, layoutType, columns), true);

        // Runs after filtering, so the helper sees only the columns that will actually be stored.
        WebAppColumnsDescriptorUtil.injectRequiredColumnsIfNeeded(columns, layoutType, loggerName() + ".saveSelectedColumns");

        final Layout layout = BaseLayoutManager.instance().getLayout(layoutType, layoutId);
        layout.setWebAppColumns(columns);

        WatchlistSyncHelper.currentStorage().saveLayouts();
    }

    public final void turnExtendedLoggingOn() throws JSONException {
        // Sends a "logger" action with logLevel "S9"; without a context provider nothing is sent.
        JSONObject msg = new JSONObject();
        JSONObject data = new JSONObject();

        msg.put("action", "logger");
        data.put("logLevel", "S9");
        msg.put("data", data);

        IWebDrivenContextProvider contextProvider = contextProvider();
        if (contextProvider != null) {
            contextProvider.sendToWebApp(msg.toString());
        }
    }

    @Override
    public String fileName() {
        // Name of the page the web view loads for this screen.
        return "columns.html";
    }

    public void layoutData(String layoutId, String layoutType) {
        m_layoutId = layoutId;
        m_layoutType = layoutType;
    }

    @Override
    public String loggerName() {
        return "WebAppColumnsChooserSubscription";
    }

    public void secType(String secType) {
        m_secType = secType;
    }
}
