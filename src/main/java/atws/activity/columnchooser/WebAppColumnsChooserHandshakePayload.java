/*
 * Builds the column chooser handshake data under a "CLM" object. It holds the table name mapped
 * from the layout type, the optional security type, a PnL-percent support flag, and an "SLC" array
 * of descriptor IDs for the layout's current columns. Columns are looked up by layout type and id,
 * and each is mapped through the columns descriptor.
 */
package atws.activity.columnchooser;

import atws.shared.columnchooser.WebAppColumnsDescriptorUtil;
import atws.shared.ui.table.BaseLayoutManager;
import atws.shared.ui.table.Column;
import atws.shared.ui.table.Layout;

import column.WebAppColumnsDescriptorWrapper;

import com.connection.util.BaseUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.S;

import webdrv.WebAppDescriptorsMetaData;
import webdrv.WebDrivenHandshakePayload;

public class WebAppColumnsChooserHandshakePayload extends WebDrivenHandshakePayload {

    public final String m_layoutId;
    public final String m_layoutType;
    public final String m_secType;

    public WebAppColumnsChooserHandshakePayload(String layoutId, String layoutType, String secType) {
        super("1", null);
        m_layoutId = layoutId;
        m_layoutType = layoutType;
        m_secType = secType;
    }

    @Override
    public void putExtrasToPayload(JSONObject handshakeData) throws JSONException {
        final JSONObject clmPayload = new JSONObject();
        // CLM is attached before it is filled; later puts still show up in the handshake because
        // the object itself is stored.
        handshakeData.put("CLM", clmPayload);

        String tbl = (String) WebAppColumnsDescriptorUtil.layoutTypeTableMap().get(m_layoutType);
        // TBL is left out when the layout type has no table mapping.
        if (BaseUtils.isNotNull(tbl)) {
            clmPayload.put("TBL", tbl);
        }

        if (BaseUtils.isNotNull(m_secType)) {
            clmPayload.put("secType", m_secType);
        }

        clmPayload.put("supports_pnl_pct", true);

        //add selected columns for layout to subscription payload
        final Layout layout = BaseLayoutManager.instance().getLayout(m_layoutType, m_layoutId);
        // The first columns come ahead of the regular ones, so SLC keeps this order; a null
        // first-column list is skipped.
        final List<Column> clmns = layout.webAppFirstColumns();
        final List<Column> allColumns = new ArrayList<>();
        if (!S.isNull(clmns)) {
            allColumns.addAll(clmns);
        }
        allColumns.addAll(layout.webAppColumns());

        final JSONArray slcArray = new JSONArray();
        clmPayload.put("SLC", slcArray);

        WebAppColumnsDescriptorWrapper wrapper = WebAppColumnsDescriptorWrapper.instance();

        // Each column goes through descriptorColumnID to a descriptor and then its id. A column
        // with no descriptor id, or whose id is not in the descriptor map, is logged and left out.
        // For example, three columns with one unmapped yield a two-element SLC.
        for (Column column : allColumns) {
            String descriptorId = column.descriptorColumnID();

            if (BaseUtils.isNotNull(descriptorId)) {
                WebAppColumnsDescriptorWrapper.ColumnDescriptor cd = (WebAppColumnsDescriptorWrapper.ColumnDescriptor) wrapper.columnsMap().get(descriptorId);
                if (cd != null) {
                    slcArray.put(cd.id());
                } else {
                    S.err(String.format("WebAppColumnsChooserHandshakePayload.putExtrasToPayload: failed to add selected column \"%s\" since no mapping to ID in \"%s\"",
                            descriptorId, WebAppDescriptorsMetaData.COLUMNS.encryptUserFileName()));
                }
            } else {
                S.err(String.format("WebAppColumnsChooserHandshakePayload.putExtrasToPayload: failed to provide legacy column \"%s\"(%s) into Web App since not found in \"%s\"",
                        descriptorId, column.getClass().getName(), WebAppDescriptorsMetaData.COLUMNS.encryptUserFileName()));
            }
        }
    }
}
