/*
 * Builds and refreshes the market-data and margin panel of a contract details screen. The
 * constructor clears up to three column layouts found under the root, inflates one name/value row
 * per regular field and spreads the rows across those columns, keeping each row's SubAdapter in
 * m_mktFields; it also binds six fixed margin rows to views in the margins panel. updateFromRecord
 * is the per-update entry point: it refreshes the margin title and margins on every call, then,
 * depending on mode, stops, only resets backgrounds, or writes values and applies colours. Theme
 * colours are resolved once in the constructor and reused on every update.
 */
package atws.activity.contractdetails2;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import atws.app.R;
import atws.shared.activity.contractdetails.StringSubAdapter;
import atws.shared.i18n.L;
import atws.shared.ui.component.PrivacyDisplayMode;
import atws.shared.ui.table.ICashPriceSupport;
import atws.shared.ui.table.PriceRenderer;
import atws.shared.util.BaseUIUtil;
import atws.shared.util.FAQUtils;

import com.connection.util.BaseUtils;

import contract.ContractInfo;

import control.Control;
import control.Record;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class MktDataWrapper {

    /**
     * One inflated name/value row. The label is set once here from the field, and the value text
     * is rewritten on each updateFromRecord; the capability checks all delegate to the field.
     */
    public class SubAdapter extends StringSubAdapter {

        public final ContractDetailsMarketField m_marketField;

        public SubAdapter(View group, ContractDetailsMarketField field) {
            super(group, R.id.value, PrivacyDisplayMode.NORMAL);

            m_marketField = field;

            TextView label = BaseUIUtil.findTextView(parent(), R.id.label);

            int labelResId = m_marketField.labelResourceId();
            // A label resource id of zero or less means the field has no label, so the text is
            // blanked rather than keeping whatever the layout holds.
            if (labelResId > 0) {
                label.setText(labelResId);
            } else {
                label.setText("");
            }
        }

        public void updateFromRecord(Record r) {
            String value = recordValue(r);
            // For price-capable fields the renderer is prepared on the value view before the new
            // text is set, using the hint that m_cashPriceSupport reads from the current record.
            if (supportPriceRendering()) {
                PriceRenderer.prepare(m_cashPriceSupport, textView(), value);
            }
            setText(value);
        }

        public String recordValue(Record r) {
            return m_marketField.recordValue(r);
        }

        public boolean supportPriceRendering() {
            return m_marketField.supportPriceRendering();
        }

        public boolean supportColoring() {
            return m_marketField.supportColoring();
        }

        public boolean supportBackgroundColoring() {
            return m_marketField.supportBackgroundColoring();
        }
    }

    /**
     * Pairs the label and value views of one margin field and remembers the last shown string, so
     * updateMargins can measure it when aligning the margin rows.
     */
    public class MarginInfoData {
        public final ContractDetailsMarketField m_field;
        public final TextView m_label;
        public final TextView m_value;
        public String m_lastValue;

        public float textWidth() {
            // Pixel width of the last value drawn with the value view's paint; 0 when the view is
            // missing or the value fails BaseUtils.isNotNull, and updateMargins treats 0 as a row
            // to skip.
            return (m_value != null && BaseUtils.isNotNull(m_lastValue)) ? m_value.getPaint().measureText(m_lastValue) : 0.0f;
        }

        public MarginInfoData(ViewGroup wholeMarginsContainer, ContractDetailsMarketField field, int labelResId, int valueResId) {
            m_field = field;
            m_label = wholeMarginsContainer.findViewById(labelResId);
            m_value = wholeMarginsContainer.findViewById(valueResId);
        }

        public void update(Record r) {
            // A null record leaves the row, including m_lastValue, exactly as it was.
            if (r == null) return;

            // Label and value are shown or set to GONE together, so hidden margin fields take no
            // space.
            boolean visible = m_field.visibleInUI(r);
            BaseUIUtil.visibleOrGone(m_label, visible);
            BaseUIUtil.visibleOrGone(m_value, visible);

            m_lastValue = m_field.recordValue(r);
            if (m_value != null) {
                m_value.setText(m_lastValue);
            }
        }

        public void setStartPadding(int startPadding) {
            // Only the start padding changes; top, end and bottom are kept. It is reached only
            // when textWidth() is above 0, which needs a non-null m_value.
            m_value.setPaddingRelative(startPadding, m_value.getPaddingTop(), m_value.getPaddingEnd(), m_value.getPaddingBottom());
        }
    }

    /**
     * SubAdapter rows in the order they were inflated; updates, colouring and backgrounds all walk
     * this list.
     */
    public final List m_mktFields;

    public final ViewGroup m_wholeMarginsContainer;
    public final TextView m_marginsTitle;

    /**
     * The six margin rows in fixed order; the list cannot be changed after construction.
     */
    public final List m_marginDataList;

    /**
     * Supplies the price-rendering hint to every row; the lambda looks up the record on each call,
     * so it follows the latest record for the contract.
     */
    public final ICashPriceSupport m_cashPriceSupport;

    public final int m_haltedBgColor;
    public final int m_delayBgColor;

    public final int m_textColorPrimary;
    public final int m_haltedColor;
    public final int m_frozenColor;

    public MktDataWrapper(final ICdSectionHelper helper,
                   final ContractInfo contractInfo,
                   List marketFields,
                   ViewGroup root) {

        // The record is fetched when the hint is asked for, not once here.
        m_cashPriceSupport = () -> Control.instance().getRecord(contractInfo).priceRenderingHint();

        Activity a = helper.activity();
        m_haltedBgColor = BaseUIUtil.getColorFromTheme(a, R.attr.halted_bg);
        m_delayBgColor = BaseUIUtil.getColorFromTheme(a, R.attr.delayed_bg);
        m_textColorPrimary = BaseUIUtil.getColorFromTheme(a, R.attr.primary_text);
        m_haltedColor = BaseUIUtil.getColorFromTheme(a, R.attr.halted_fg);
        m_frozenColor = BaseUIUtil.getColorFromTheme(a, R.attr.frozen_fg);

        m_mktFields = new ArrayList();

        // Hooks the info sign to its FAQ topic.
        FAQUtils.setupViewForFAQ_WL(root.findViewById(R.id.infoSign), "android_margin_info");

        m_wholeMarginsContainer = root.findViewById(R.id.margins_panel);
        m_marginsTitle = root.findViewById(R.id.marginsTitle);

        m_marginDataList = Collections.unmodifiableList(Arrays.asList(
                new MarginInfoData(m_wholeMarginsContainer, ContractDetailsMarketField.MARGIN_INITIAL, R.id.label_margin_initial, R.id.value_margin_initial),
                new MarginInfoData(m_wholeMarginsContainer, ContractDetailsMarketField.MARGIN_INITIAL_LONG, R.id.label_margin_initial_long, R.id.value_margin_initial_long),
                new MarginInfoData(m_wholeMarginsContainer, ContractDetailsMarketField.MARGIN_INITIAL_SHORT, R.id.label_margin_initial_short, R.id.value_margin_initial_short),
                new MarginInfoData(m_wholeMarginsContainer, ContractDetailsMarketField.MARGIN_MAINTENANCE, R.id.label_margin_maintenance, R.id.value_margin_maintenance),
                new MarginInfoData(m_wholeMarginsContainer, ContractDetailsMarketField.MARGIN_MAINTENANCE_LONG, R.id.label_margin_maintenance_long, R.id.value_margin_maintenance_long),
                new MarginInfoData(m_wholeMarginsContainer, ContractDetailsMarketField.MARGIN_MAINTENANCE_SHORT, R.id.label_margin_maintenance_short, R.id.value_margin_maintenance_short)
        ));

        // Columns are gathered in order 1, 2, 3 and any one missing from the layout is skipped, so
        // the list holds zero to three columns.
        List columns = new ArrayList();

        ViewGroup col = root.findViewById(R.id.mktdata_column1);
        if (col != null) {
            columns.add(col);
        }
        col = root.findViewById(R.id.mktdata_column2);
        if (col != null) {
            columns.add(col);
        }
        col = root.findViewById(R.id.mktdata_column3);
        if (col != null) {
            columns.add(col);
        }

        for (Object column : columns) {
            final ViewGroup currCol = (ViewGroup) column;
            // Existing children are removed first, so building again does not duplicate rows.
            currCol.removeAllViews();
        }

        // GAP_FILLER is kept only for a two-column layout; this removes it from the caller's list
        // itself.
        if (columns.size() != 2) {
            marketFields.remove(ContractDetailsMarketField.GAP_FILLER);
        }

        // Only REGULAR fields get rows; fields of any other type are dropped here.
        List actualMarketFields = new ArrayList();
        for (Object marketField : marketFields) {
            ContractDetailsMarketField marketField1 = (ContractDetailsMarketField) marketField;
            if (marketField1.fieldType() == ContractDetailsMarketField.FieldType.REGULAR) {
                actualMarketFields.add(marketField1);
            }
        }

        // now depending on the number of columns, populate the column layouts with the fields for that column
        LayoutInflater inflater = helper.getLayoutInflater();

        // Rows are split evenly by index. With 2 columns and 7 fields the cut is 7 / 2.0 = 3.5, so
        // indices 0 to 3 go left and 4 to 6 right; with 3 columns the cuts are 2.33 and 4.67,
        // giving 0 to 2 left, 3 to 4 centre, 5 to 6 right.
        for (int i = 0; i < actualMarketFields.size(); i++) {
            final ViewGroup column2;
            final ContractDetailsMarketField field = (ContractDetailsMarketField) actualMarketFields.get(i);

            // With a single column every row goes into it.
            if (columns.size() < 2) {
                column2 = (ViewGroup) columns.get(0); // only single column
            } else if (columns.size() < 3) {
                if (i < (actualMarketFields.size() / 2.0)) {
                    column2 = (ViewGroup) columns.get(0); // 2 columns on left
                } else {
                    column2 = (ViewGroup) columns.get(1); // 2 columns on right
                }
            } else {
                // 3 columns in 3 places on left, center, right
                if (i < (actualMarketFields.size() / 3.0)) {
                    column2 = (ViewGroup) columns.get(0); // 3 columns on left
                } else if (i < (2 * actualMarketFields.size() / 3.0)) {
                    column2 = (ViewGroup) columns.get(1); // 3 columns in center
                } else {
                    column2 = (ViewGroup) columns.get(2); // 3 columns on right
                }
            }
            inflateRowViewAndPopulateAdapter(inflater, column2, field);
        }
    }

    public final void inflateRowViewAndPopulateAdapter(LayoutInflater inflater,
                                                  ViewGroup column,
                                                  ContractDetailsMarketField field) {
        // Inflated with attachToRoot false so the column's layout params apply, then added
        // explicitly; rows therefore appear top-down in field order.
        View group = inflater.inflate(R.layout.contract_details_name_value_new, column, false);
        column.addView(group);
        // The inner SubAdapter shares this wrapper's m_cashPriceSupport.
        m_mktFields.add(new SubAdapter(group, field));
    }

    /**
     * Default background, read from the colour resource on each call.
     */
    public final int getDefMdBgColor() {
        return L.getColor(R.color.transparent_black);
    }

    /**
     * Margins are refreshed whatever the mode. Mode 4 stops there, mode 2 only resets row
     * backgrounds and leaves values untouched, and every other mode writes values and then
     * decorations.
     */
    public void updateFromRecord(Record r, int mode) {
        updateMarginTitle(r);
        updateMargins(r);
        if (mode == 4) {
            return;
        } else if (mode == 2) {
            setMdBgColor(getDefMdBgColor());
            return;
        }
        updateValues(r);
        updateDecorations(mode);
    }

    public final void updateMarginTitle(Record r) {
        final String targetCurrency = ContractDetailsMarketField.getMarginHeader(r);
        // Without a non-null currency header the title keeps its previous text; otherwise it
        // becomes the localized requirements title, a space and the currency.
        if (m_marginsTitle != null && BaseUtils.isNotNull(targetCurrency)) {
            String marginTitle = L.getString(R.string.MARGIN_REQUIREMENTS);
            m_marginsTitle.setText(marginTitle + " " + targetCurrency);
        }
    }

    public final void updateValues(Record r) {
        for (Object m_mktField : m_mktFields) {
            ((SubAdapter) m_mktField).updateFromRecord(r);
        }
    }

    /**
     * A record with no margin object hides the whole panel and skips the rows, so they keep their
     * old values.
     */
    public final void updateMargins(Record r) {
        final JSONObject margin = r.margin();
        final boolean marginAvailable = margin != null;
        BaseUIUtil.visibleOrGone(m_wholeMarginsContainer, marginAvailable);
        if (!marginAvailable) return;

        // update all margin values
        for (Object aM_marginDataList : m_marginDataList) {
            ((MarginInfoData) aM_marginDataList).update(r);
        }

        // now we know which of the margin fields is visible
        // find the most-wide of visible fields
        // then set padding of all visible fields to have paddings for the begins of the text lines to be aligned
        float fullHelpWidth = 0.0f;
        // Finds the widest value among rows that show text.
        for (Object aM_marginDataList : m_marginDataList) {
            MarginInfoData field = (MarginInfoData) aM_marginDataList;
            float helpWidth = field.textWidth();
            if (helpWidth > fullHelpWidth) {
                fullHelpWidth = helpWidth;
            }
        }

        // Each row with text gets start padding equal to the widest width minus its own: widths
        // 120 and 80 give paddings 0 and 40. The cast drops fractions, and rows of width 0 keep
        // their previous padding.
        for (Object aM_marginDataList : m_marginDataList) {
            MarginInfoData field = (MarginInfoData) aM_marginDataList;
            float helpWidth = field.textWidth();
            if (helpWidth > 0.0f) {
                field.setStartPadding((int) (fullHelpWidth - helpWidth));
            }
        }
    }

    public final void updateDecorations(int mode) {
        // The halted look applies only when mode is 5 and allowHalted() returns false.
        final boolean halted = mode == 5 && !Control.instance().allowedFeatures().allowHalted();

        setMdBgColor(mdBackground(halted, mode));

        // Every row's colour is first set to the halted or primary colour; when not halted, rows
        // that support colouring then get the frozen colour in mode 6, or primary otherwise.
        int labelsTextColor = halted ? m_haltedColor : m_textColorPrimary;
        for (Object m_mktField : m_mktFields) {
            ((SubAdapter) m_mktField).setColor(labelsTextColor);
        }

        if (!halted) {
            int fieldsTextColor = (mode == 6) ? m_frozenColor : m_textColorPrimary;
            for (Object m_mktField : m_mktFields) {
                if (((SubAdapter) m_mktField).supportColoring()) {
                    ((SubAdapter) m_mktField).setColor(fieldsTextColor);
                }
            }
        }
    }

    /**
     * Only rows whose field supports background colouring are changed.
     */
    public final void setMdBgColor(int mdBgColor) {
        for (Object m_mktField : m_mktFields) {
            if (((SubAdapter) m_mktField).supportBackgroundColoring()) {
                ((SubAdapter) m_mktField).setBackgroundColor(mdBgColor);
            }
        }
    }

    /**
     * Mode 1 gives the delayed background before halted is checked; otherwise halted gives its
     * background, and anything else gets the default.
     */
    public final int mdBackground(boolean halted, int mode) {
        if (mode == 1) {
            return m_delayBgColor;
        } else if (halted) {
            return m_haltedBgColor;
        } else {
            return getDefMdBgColor();
        }
    }
}
