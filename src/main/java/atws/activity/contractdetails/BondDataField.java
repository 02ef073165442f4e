package atws.activity.contractdetails;

import atws.app.R;

import com.connection.util.BaseUtils;

import control.Record;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import mktdata.FlagsHolder;
import mktdata.MktDataField;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A value of a bond's data: the record's bond data (a JSON object) holds it under the field's key.
 * Value fields show text; the features (CALLABLE, PUTABLE, CONVERTIBLE) hold "true" or "false"
 * and show as an icon with a label.
 */
public enum BondDataField {
    ISSUER(R.string.ISSUER, "issuer"),
    MATURITY(R.string.MATURITY, "maturity"),
    COUPON(R.string.COUPON, "coupon"),
    RATINGS(R.string.RATINGS, "ratings"),
    ISSUE_DATE(R.string.ISSUE_DATE, "issueDate"),
    FACE_VALUE(R.string.FACE_VALUE, "faceValue"),
    BOND_TYPE(R.string.BOND_TYPE, "bondType"),
    COUNTRY(R.string.COUNTRY, "country"),
    CALLABLE(R.string.CALLABLE, "callable"),
    PUTABLE(R.string.PUTABLE, "putable"),
    CONVERTIBLE(R.string.CONVERTIBLE, "convertible");

    public static final List<BondDataField> GENERAL_REDUCED = Collections.unmodifiableList(Arrays.asList(ISSUER, MATURITY, COUPON));
    public static final List<BondDataField> GENERAL_EXTENDED = Collections.unmodifiableList(Arrays.asList(ISSUER, MATURITY, COUPON, RATINGS, ISSUE_DATE, FACE_VALUE));
    public static final List<BondDataField> FEATURES = Collections.unmodifiableList(Arrays.asList(CALLABLE, PUTABLE, CONVERTIBLE));
    public static final List<BondDataField> ORDER_ENTRY_DESCRIPTION = Collections.unmodifiableList(Arrays.asList(ISSUER, MATURITY, COUPON, RATINGS));
    private static final List<BondDataField> DESCRIPTION_REDUCED = Arrays.asList(BOND_TYPE, COUNTRY);
    private static final List<BondDataField> DESCRIPTION_EXTENDED = Arrays.asList(BOND_TYPE, COUNTRY, ISSUER, FACE_VALUE);

    private final int m_labelResourceId;
    private final String m_key;

    BondDataField(int labelResourceId, String key) {
        m_labelResourceId = labelResourceId;
        m_key = key;
    }

    /** Description fields; with a record only those it holds a value for. */
    public static List<BondDataField> descriptionSectionReducedList(Record record) {
        return heldBy(record, DESCRIPTION_REDUCED);
    }

    public static List<BondDataField> descriptionSectionExtendedList(Record record) {
        return heldBy(record, DESCRIPTION_EXTENDED);
    }

    private static List<BondDataField> heldBy(Record record, List<BondDataField> fields) {
        List<BondDataField> list = new ArrayList<>();
        for (BondDataField field : fields) {
            if (record == null || BaseUtils.isNotNull(field.value(record))) {
                list.add(field);
            }
        }
        return list;
    }

    /** Market data the fields are read from: the bond data, none for no field. */
    public static FlagsHolder createFlagsList(List<BondDataField> fields) {
        return fields == null || fields.isEmpty() ? new FlagsHolder() : new FlagsHolder(MktDataField.BOND_DATA);
    }

    /** The field's value in the record's bond data; null when it has none. */
    public String value(Record record) {
        String bondData = record != null ? record.bondData() : null;
        if (BaseUtils.isNull(bondData)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(bondData);
            return json.isNull(m_key) ? null : json.optString(m_key, null);
        } catch (JSONException e) {
            return null;
        }
    }

    public int labelResourceId() {
        return m_labelResourceId;
    }

    /** Icon of a feature field; 0 for value fields. */
    public int imgResourceId() {
        return FEATURES.contains(this) ? R.drawable.status_dot : 0;
    }
}
