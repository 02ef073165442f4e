package atws.impact.contractdetails3.components;

import amc.datamodel.orders.BaseOrderRow;
import amc.table.BaseTableRow;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import atws.app.R;
import atws.shared.activity.liveorders.LiveOrderRow;
import atws.shared.activity.liveorders.LiveOrdersTableModel;
import atws.shared.ui.table.ViewHolder;
import atws.shared.util.AccessibilityUtils;
import atws.shared.util.BaseUIUtil;

import com.connection.util.BaseUtils;

import control.AllowedFeatures;
import control.Side;

import orders.AbstractOrderData;
import orders.OrderDataRecord;

import utils.SharedUtils;

/**
 * Order card of the impact order lists (transaction history, contract details): the order's
 * description in its side's colour, its fill, status (text and coloured icon), combo legs and
 * external position holder. The trades list uses the same card layout.
 */
public class ImpactContractOrderViewHolder extends ViewHolder {
    /** Order in which the screen reader visits the card's views. */
    public static final int[] IDS_ORDER_FOR_SCREEN_READER = {R.id.description_1, R.id.description_2, R.id.description_legs,
            R.id.status, R.id.date, R.id.time, R.id.ext_pos_holder};

    public final TextView m_date;
    public final TextView m_time;
    public final TextView m_status;
    public final TextView m_mainDescription;
    public final TextView m_secondaryDescription;
    public final TextView m_legsDescription;
    public final TextView m_extPosHolder;
    public final ImageView m_statusIcon;
    public final View m_separator;
    /** In contract details the contract is known, so the description leaves it out. */
    public final boolean m_contractDetailsMode;
    public final LiveOrdersTableModel m_model;

    public ImpactContractOrderViewHolder(View view) {
        this(view, false, null);
    }

    public ImpactContractOrderViewHolder(View view, boolean contractDetailsMode, LiveOrdersTableModel model) {
        super(view);
        m_contractDetailsMode = contractDetailsMode;
        m_model = model;
        m_date = BaseUIUtil.findTextView(view, R.id.date);
        m_time = BaseUIUtil.findTextView(view, R.id.time);
        m_status = BaseUIUtil.findTextView(view, R.id.status);
        m_mainDescription = BaseUIUtil.findTextView(view, R.id.description_1);
        m_secondaryDescription = BaseUIUtil.findTextView(view, R.id.description_2);
        m_legsDescription = BaseUIUtil.findTextView(view, R.id.description_legs);
        m_extPosHolder = BaseUIUtil.findTextView(view, R.id.ext_pos_holder);
        m_separator = view.findViewById(R.id.impact_orders_separator);
        m_statusIcon = (ImageView) view.findViewById(R.id.status_icon);
        AccessibilityUtils.setOrderedAccessibilityDelegate(view, IDS_ORDER_FOR_SCREEN_READER);
    }

    /** The table model of the list the card belongs to; null when built without one. */
    public LiveOrdersTableModel model() {
        return m_model;
    }

    /**
     * Shows the status text, and the status icon tinted in the status colour; views may be null.
     *
     * @param statusCode status as the server names it ("Filled", "Submitted"...)
     * @param statusText text shown for it
     */
    public static void setStatus(TextView statusView, ImageView statusIcon, String statusCode, String statusText) {
        String color = AbstractOrderData.statusBgColor(statusCode);
        if (statusView != null) {
            statusView.setText(BaseUtils.notNull(statusText));
            statusView.setVisibility(View.VISIBLE);
        }
        if (statusIcon != null) {
            if (color != null) {
                statusIcon.setImageTintList(ColorStateList.valueOf(Color.parseColor(color)));
                statusIcon.setVisibility(View.VISIBLE);
            } else {
                statusIcon.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void update(BaseTableRow row) {
        update(1, row);
    }

    @Override
    public void update(int position, BaseTableRow row) {
        BaseUIUtil.visibleOrGone(position != 0, m_separator);
        if (!(row instanceof BaseOrderRow) || row.auxiliary()) {
            return;
        }
        BaseOrderRow orderRow = (BaseOrderRow) row;
        OrderDataRecord record = orderRow.record();
        Character sideCode = orderRow.getSide();
        Side side = sideCode != null ? Side.get(sideCode) : null;
        String description = m_contractDetailsMode && BaseUtils.isNotNull(orderRow.getOrderDetailsShort())
                ? orderRow.getOrderDetailsShort() : orderRow.getDescription();
        if (m_mainDescription != null) {
            m_mainDescription.setText(SharedUtils.colorSideOfDescription(m_mainDescription.getContext(), BaseUtils.notNull(description), side));
        }
        if (m_secondaryDescription != null) {
            String fill = orderRow.getFillString();
            m_secondaryDescription.setText(BaseUtils.notNull(fill));
            BaseUIUtil.visibleOrGone(m_secondaryDescription, BaseUtils.isNotNull(fill));
        }
        if (m_legsDescription != null) {
            String legs = record != null && orderRow.containsComboLegs() ? record.contractDescription2() : null;
            m_legsDescription.setText(BaseUtils.notNull(legs));
            BaseUIUtil.visibleOrGone(m_legsDescription, BaseUtils.isNotNull(legs));
        }
        if (m_date != null) {
            m_date.setText("");
        }
        if (m_time != null) {
            m_time.setText("");
        }
        setStatus(m_status, m_statusIcon, orderRow.getStatus(), record != null ? record.orderStatusDescription() : orderRow.getStatus());
        BaseUIUtil.visibleOrGone(m_status, !AllowedFeatures.useHsbcUi());
        BaseUIUtil.updateExtPosHolder(m_extPosHolder, row instanceof LiveOrderRow ? ((LiveOrderRow) row).extPosHolder() : null);
    }
}
