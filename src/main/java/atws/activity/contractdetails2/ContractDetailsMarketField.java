package atws.activity.contractdetails2;

import atws.app.R;

import com.connection.util.BaseUtils;

import control.Record;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mktdata.FlagsHolder;
import mktdata.MktDataField;

import org.json.JSONObject;

/**
 * A value of the contract details market data panel: a REGULAR row (label and the record's field),
 * the empty GAP_FILLER row that evens out two columns, or a MARGIN value read from the record's
 * margin JSON (keys "init", "initLong", "initShort", "maint", "maintLong", "maintShort" and the
 * "currency" the margin header names). A margin value is shown only when the JSON has it.
 */
public enum ContractDetailsMarketField {
    BID(R.string.BID, MktDataField.BID_PRICE, true),
    ASK(R.string.ASK, MktDataField.ASK_PRICE, true),
    BID_SIZE(R.string.BID_SIZE, MktDataField.BID_SIZE, false),
    ASK_SIZE(R.string.ASK_SIZE, MktDataField.ASK_SIZE, false),
    HIGH(R.string.HIGH, MktDataField.HIGH, true),
    LOW(R.string.LOW, MktDataField.LOW, true),
    OPEN(R.string.OPEN, MktDataField.OPEN, true),
    CLOSE(R.string.CLOSE, MktDataField.CLOSE, true),
    VOLUME(R.string.VOLUME, MktDataField.VOLUME, false),
    GAP_FILLER(0, null, false),
    MARGIN_INITIAL(R.string.MARGIN_INITIAL, "init"),
    MARGIN_INITIAL_LONG(R.string.MARGIN_INITIAL_LONG, "initLong"),
    MARGIN_INITIAL_SHORT(R.string.MARGIN_INITIAL_SHORT, "initShort"),
    MARGIN_MAINTENANCE(R.string.MARGIN_MAINTENANCE, "maint"),
    MARGIN_MAINTENANCE_LONG(R.string.MARGIN_MAINTENANCE_LONG, "maintLong"),
    MARGIN_MAINTENANCE_SHORT(R.string.MARGIN_MAINTENANCE_SHORT, "maintShort");

    public enum FieldType {
        REGULAR,
        GAP,
        MARGIN
    }

    private final int m_labelResourceId;
    private final Integer m_mktDataField;
    private final String m_marginKey;
    private final boolean m_price;
    private final FieldType m_fieldType;

    ContractDetailsMarketField(int labelResourceId, Integer mktDataField, boolean price) {
        m_labelResourceId = labelResourceId;
        m_mktDataField = mktDataField;
        m_price = price;
        m_marginKey = null;
        m_fieldType = mktDataField == null ? FieldType.GAP : FieldType.REGULAR;
    }

    ContractDetailsMarketField(int labelResourceId, String marginKey) {
        m_labelResourceId = labelResourceId;
        m_mktDataField = MktDataField.MARGIN;
        m_price = false;
        m_marginKey = marginKey;
        m_fieldType = FieldType.MARGIN;
    }

    /** The fields of the market data panel, margins included (a new, changeable list). */
    public static List<ContractDetailsMarketField> panelFields() {
        return new ArrayList<>(Arrays.asList(values()));
    }

    /** Market data the fields need. */
    public static FlagsHolder flags(List<ContractDetailsMarketField> fields) {
        FlagsHolder flags = new FlagsHolder(MktDataField.MARKET_DATA_AVAILABILITY, MktDataField.PRICE_RENDIRING_HINT);
        for (ContractDetailsMarketField field : fields) {
            if (field.m_mktDataField != null && !flags.contains(field.m_mktDataField)) {
                flags.add(field.m_mktDataField);
            }
        }
        return flags;
    }

    /** Currency of the margin requirements; null without margin data. */
    public static String getMarginHeader(Record r) {
        JSONObject margin = r != null ? r.margin() : null;
        return margin != null ? margin.optString("currency", null) : null;
    }

    public String recordValue(Record r) {
        if (m_fieldType == FieldType.MARGIN) {
            JSONObject margin = r.margin();
            return margin != null ? margin.optString(m_marginKey, null) : null;
        }
        return m_mktDataField != null ? r.value(m_mktDataField) : "";
    }

    public boolean visibleInUI(Record r) {
        return BaseUtils.isNotNull(recordValue(r));
    }

    public int labelResourceId() {
        return m_labelResourceId;
    }

    public FieldType fieldType() {
        return m_fieldType;
    }

    public boolean supportPriceRendering() {
        return m_price;
    }

    public boolean supportColoring() {
        return m_fieldType == FieldType.REGULAR;
    }

    public boolean supportBackgroundColoring() {
        return m_fieldType == FieldType.REGULAR;
    }
}
