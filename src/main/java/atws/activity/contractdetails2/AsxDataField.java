/*
 * Lists the ASX product data rows shown in contract details. Each constant pairs a label resource
 * with a key that it passes to Record.parseAsxProductData. Only APPROXIMATION_MULTIPLIER declares
 * a tooltip; the others inherit getTooltip's -1. Declaration order sets the row order on screen.
 */
package atws.activity.contractdetails2;

import atws.app.R;

import control.Record;

public enum AsxDataField {
    ECONOMIC_VALUE_RULE_NAME(R.string.ECONOMIC_VALUE_RULE) {
        @Override
        public String value(Record r) {
            return r.parseAsxProductData(ECONOMIC_VALUE_RULE_NAME_ID);
        }
    },
    APPROXIMATION_MULTIPLIER(R.string.APPROXIMATION) {
        @Override
        public String value(Record r) {
            return r.parseAsxProductData(APPROXIMATION_MULTIPLIER_ID);
        }

        @Override
        public int getTooltip() {
            return R.string.ASX_MULTIPLIER_TOOLTIP;
        }
    },
    SETTLEMENT_METHOD(R.string.SETTLEMENT_METHOD) {
        @Override
        public String value(Record r) {
            return r.parseAsxProductData(SETTLEMENT_METHOD_ID);
        }
    };

    private final int m_labelResourceId;

    AsxDataField(int labelResourceId) {
        m_labelResourceId = labelResourceId;
    }

    public abstract String value(Record r);

    /**
     * -1 means no tooltip; callers test for a positive id.
     */
    public int getTooltip() {
        return -1;
    }

    public int labelResourceId() {
        return m_labelResourceId;
    }

    public static final String ECONOMIC_VALUE_RULE_NAME_ID = "economic_value_rule_name";
    public static final String APPROXIMATION_MULTIPLIER_ID = "approximation_multiplier";
    public static final String SETTLEMENT_METHOD_ID = "settlement_method";
}
