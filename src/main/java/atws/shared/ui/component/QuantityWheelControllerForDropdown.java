package atws.shared.ui.component;

import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import atws.shared.R;
import atws.shared.i18n.L;

import com.connection.util.BaseUtils;

/**
 * Quantity drop down. Above the wheel it can show a unit selector (cash in the currency, or
 * shares) and a row with the current position, a click on which makes the position size the
 * result.
 */
public class QuantityWheelControllerForDropdown extends DoubleWheelControllerForDropDown {

    /**
     * Told when the user switches the unit.
     */
    public interface IUnitSelectorListener {
        void onUnitSelected(boolean cashMode);
    }

    private static final String UNIT_SELECTOR_TAG = "qty_unit_selector";
    private static final String POSITION_ROW_TAG = "qty_position_row";

    private LinearLayout m_unitSelector;
    private TextView m_cashUnit;
    private TextView m_sharesUnit;
    private TextView m_positionRow;
    private IUnitSelectorListener m_unitListener;
    private boolean m_cashMode;
    private boolean m_newMode;

    public QuantityWheelControllerForDropdown(ViewGroup parent) {
        super(parent, 1);
    }

    /**
     * Shows the unit selector (cash in the currency / shares) when allowed, hides it otherwise.
     */
    public void unitSelectorEnabled(IUnitSelectorListener listener, String currency, boolean isNewMode, boolean allowed) {
        m_unitListener = listener;
        m_newMode = isNewMode;
        if (!allowed) {
            if (m_unitSelector != null) {
                m_unitSelector.setVisibility(View.GONE);
            }
            return;
        }
        if (m_unitSelector == null) {
            removeOldRow(UNIT_SELECTOR_TAG);
            m_unitSelector = new LinearLayout(context());
            m_unitSelector.setTag(UNIT_SELECTOR_TAG);
            m_unitSelector.setOrientation(LinearLayout.HORIZONTAL);
            m_cashUnit = createRow();
            m_sharesUnit = createRow();
            m_unitSelector.addView(m_cashUnit, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            m_unitSelector.addView(m_sharesUnit, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            m_cashUnit.setOnClickListener(v -> selectUnit(true));
            m_sharesUnit.setOnClickListener(v -> selectUnit(false));
            parent().addView(m_unitSelector, 0);
        }
        m_cashUnit.setText(BaseUtils.notNull(currency));
        m_sharesUnit.setText(L.getString(R.string.SHARES));
        m_unitSelector.setVisibility(View.VISIBLE);
        unitSelectionToggled(m_cashMode, isNewMode);
    }

    /**
     * Marks the selected unit: bold with the selection background.
     */
    public void unitSelectionToggled(boolean cashMode, boolean isNewMode) {
        m_cashMode = cashMode;
        m_newMode = isNewMode;
        if (m_unitSelector == null) {
            return;
        }
        markUnit(m_cashUnit, cashMode);
        markUnit(m_sharesUnit, !cashMode);
    }

    public boolean cashMode() {
        return m_cashMode;
    }

    public boolean newMode() {
        return m_newMode;
    }

    /**
     * Shows the position row when there is a position and it can be used as a size (its units are
     * the ones being edited); hides it otherwise.
     */
    public void updatePosition(String position, boolean usePositionUnitsSizing) {
        boolean show = BaseUtils.isNotNull(position) && usePositionUnitsSizing;
        if (m_positionRow == null) {
            if (!show) {
                return;
            }
            removeOldRow(POSITION_ROW_TAG);
            m_positionRow = createRow();
            m_positionRow.setTag(POSITION_ROW_TAG);
            int index = m_unitSelector != null && m_unitSelector.getParent() == parent() ? 1 : 0;
            parent().addView(m_positionRow, index);
        }
        if (show) {
            final String pos = position.trim();
            m_positionRow.setText(L.getString(R.string.POSITION) + ": " + pos);
            // A short position (e.g. "-100") gives a size of 100.
            m_positionRow.setOnClickListener(v -> onItemClicked(pos.startsWith("-") ? pos.substring(1) : pos));
        }
        m_positionRow.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void selectUnit(boolean cashMode) {
        if (cashMode == m_cashMode) {
            return;
        }
        unitSelectionToggled(cashMode, m_newMode);
        if (m_unitListener != null) {
            m_unitListener.onUnitSelected(cashMode);
        }
    }

    /**
     * A controller created anew for the same parent replaces the rows an earlier one added.
     */
    private void removeOldRow(String tag) {
        View old = parent().findViewWithTag(tag);
        if (old != null && old.getParent() == parent()) {
            parent().removeView(old);
        }
    }

    private TextView createRow() {
        TextView row = new TextView(context());
        int pad = Math.round(8 * context().getResources().getDisplayMetrics().density);
        row.setPadding(pad * 2, pad, pad * 2, pad);
        row.setGravity(Gravity.CENTER);
        return row;
    }

    private void markUnit(TextView unit, boolean selected) {
        unit.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
        unit.setSelected(selected);
        if (selected) {
            unit.setBackgroundResource(R.drawable.oe_drop_down_popup_selection_bg);
        } else {
            unit.setBackground(null);
        }
    }
}
