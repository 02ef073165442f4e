/*
 * Renders the whole order description cell: symbol, contract details, exchange, side-coloured
 * description, status colour strip and child-order indentation. The layout style chosen at
 * construction decides the path. A style with config columns hides the last-price, fill and
 * description views and shows only a short order summary. Other styles also show the fill and a
 * last price, or bid/ask for combos, with halted-state colouring.
 */
package atws.shared.activity.liveorders;

import amc.datamodel.orders.BaseOrderRow;
import amc.table.BaseTableRow;
import amc.util.TwsColor;

import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;

import atws.shared.R;
import atws.shared.activity.orders.OrderUtils;
import atws.shared.i18n.L;
import atws.shared.ui.table.AdjustableTextView;
import atws.shared.ui.table.BaseContractDetailsViewHolder;
import atws.shared.ui.table.Column;
import atws.shared.ui.table.FixedColumnTextView;
import atws.shared.ui.table.IMeasurableLayout;
import atws.shared.ui.table.LayoutType;
import atws.shared.ui.table.PriceRenderer;
import atws.shared.ui.table.ViewHolder;
import atws.shared.util.BaseUIUtil;
import atws.shared.util.TwsThemeUtils;

import com.connection.util.BaseUtils;

import contract.ConidEx;

import orders.OrderDataRecord;

import utils.SharedUtils;

/**
 * Column with order description. The view holder layout depends on LayoutType.LAYOUT_STYLE.
 */
public class LiveOrderColumn extends Column {
    public final LayoutType.LAYOUT_STYLE m_layoutStyle;

    public LiveOrderColumn(LayoutType.LAYOUT_STYLE layoutStyle) {
        super(100, 3, -1, new String[] { "" });
        // Kept so each created view holder receives the same layout style.
        m_layoutStyle = layoutStyle;
    }

    @Override
    public ViewHolder createViewHolder(View convertView) {
        return new ViewHolderAdvImpl(convertView, m_layoutStyle);
    }

    /**
     * Fills the parts shared by all layouts. Subclasses decide how the symbol line is filled.
     */
    public abstract static class ViewHolderImpl extends BaseContractDetailsViewHolder {
        public final ChildOrderShiftViewHolder m_childOrderShiftViewHolder;
        public final StatusView m_status;
        public final int m_maxDescriptionWidth;

        public ViewHolderImpl(View view) {
            super(view, R.id.text_symbol, R.id.text_add_info, R.id.text_description, 90);
            m_status = (StatusView) view.findViewById(R.id.view_status);
            m_childOrderShiftViewHolder = new ChildOrderShiftViewHolder(view);
            m_maxDescriptionWidth = maxDescriptionWidth(view);
        }

        public int maxDescriptionWidth(View view) {
            // Caps contract-details text at 90% of the display width, so a 1080px-wide screen
            // gives 972px.
            return (int) (BaseUIUtil.getDisplayDimension(view.getContext()).widthPixels * 0.9);
        }

        @Override
        public void update(BaseTableRow row) {
            // Rows that are not order rows leave the views unchanged.
            if (!(row instanceof BaseOrderRow)) {
                return;
            }
            BaseOrderRow r = (BaseOrderRow) row;
            setupStatusColor(r);
            setupSymbol(r);

            OrderDataRecord record = r.record();
            CharSequence exch = BaseUIUtil.getExchangeForDisplay(context(), record);
            // The exchange line is shown only when a display exchange exists; otherwise it is
            // removed from the layout.
            if (BaseUtils.isNotNull(exch)) {
                setAddInfoVisibility(View.VISIBLE);
                addInfoText(exch);
            } else {
                setAddInfoVisibility(View.GONE);
            }
            // A null description is shown as empty text. The text colour follows the order side.
            String desc = r.getDescription() != null ? r.getDescription() : "";
            TextView tv = description();
            tv.setText(desc);
            tv.setTextColor(SharedUtils.getColorBySide(record.side(), tv.getContext()));
            m_childOrderShiftViewHolder.update(r);
        }

        public void setupStatusColor(BaseOrderRow r) {
            int bgColor = r.getBgColor();
            // On a dark theme, PreSubmitted orders get their status colour brightened by 0.2 so
            // they remain distinguishable.
            if (TwsThemeUtils.isDarkTheme(context()) && BaseUtils.equals(r.record().orderStatus(), "PreSubmitted")) {
                bgColor = TwsColor.brighter(bgColor, 0.2d);
            }
            status().setColor(bgColor, true);
        }

        public abstract void setupSymbol(BaseOrderRow r);

        public StatusView status() {
            return m_status;
        }
    }

    /**
     * Adds contract details, fill and last-price views on top of the base holder.
     */
    public static class ViewHolderAdvImpl extends ViewHolderImpl {
        public final AdjustableTextView m_last;
        public final TextView m_labelLast;
        public final TextView m_description;
        public final TextView m_labelFill;
        public final TextView m_contractDetails;
        public final TextView m_fill;
        public LayoutType.LAYOUT_STYLE m_layoutStyle;

        public ViewHolderAdvImpl(View view, LayoutType.LAYOUT_STYLE layoutStyle) {
            super(view);
            m_layoutStyle = layoutStyle;
            m_contractDetails = (TextView) view.findViewById(R.id.text_contract_details);
            m_fill = (TextView) view.findViewById(R.id.text_fill);
            m_last = (AdjustableTextView) view.findViewById(R.id.text_last);

            m_labelLast = (TextView) view.findViewById(R.id.label_last);
            m_labelFill = (TextView) view.findViewById(R.id.label_fill);
            m_description = (TextView) view.findViewById(R.id.DESCRIPTION);

            // In the config-column layout, these views stay hidden for the holder's lifetime. The
            // fill label is reused to show the short order details in secondary text colour.
            if (m_layoutStyle.containsConfigColumns()) {
                m_last.setVisibility(View.GONE);
                m_labelLast.setVisibility(View.GONE);
                m_fill.setVisibility(View.GONE);
                view.findViewById(R.id.order_row_top).setVisibility(View.GONE);
                m_description.setVisibility(View.GONE);

                m_labelFill.setTextColor(BaseUIUtil.getColorFromTheme(view, R.attr.secondary_text));
            }

            // The description view is set to take its full field width. It is linked to its parent
            // only when that parent can measure itself.
            FixedColumnTextView dtv = (FixedColumnTextView) view.findViewById(R.id.text_description);
            dtv.textSize(dtv.getTextSize());
            dtv.fieldWidthPercentage(100);
            ViewParent parent = dtv.getParent();
            if (parent instanceof IMeasurableLayout) {
                dtv.mesurableParent((IMeasurableLayout) parent);
            }
        }

        @Override
        public void setupSymbol(BaseOrderRow row) {
            String desc = row.getDescriptionPart1OrSymbol();
            setSymbolText(desc);

            String contractDetails = OrderUtils.getContractDetailsForOrderRow(row);
            // Contract details are shown only when present, and are shrunk to fit
            // m_maxDescriptionWidth.
            if (BaseUtils.isNotNull(contractDetails)) {
                m_contractDetails.setText(contractDetails);
                BaseUIUtil.adjustText(m_contractDetails, contractDetails, m_maxDescriptionWidth);
                m_contractDetails.setVisibility(View.VISIBLE);
            } else {
                m_contractDetails.setVisibility(View.GONE);
            }
        }

        @Override
        public void update(BaseTableRow textTableRow) {
            BaseOrderRow row = (BaseOrderRow) textTableRow;
            // The compact path skips super.update, so exchange and description are not refreshed
            // here. It updates only the summary, status, symbol and indentation.
            if (m_layoutStyle.containsConfigColumns()) {
                m_labelFill.setText(row.getOrderDetailsShort());
                setupStatusColor(row);
                setupSymbol(row);
                m_childOrderShiftViewHolder.update(row);
                return;
            }

            super.update(textTableRow);
            m_fill.setText(row.getFillString());

            OrderDataRecord rec = row.record();
            ConidEx conidEx = rec.conidExchObj();
            // Combo contracts show bid/ask in the last-price slot instead of the last price.
            boolean drawBidAskInLast = (conidEx != null && conidEx.isCombo());

            if (drawBidAskInLast) {
                StringBuilder sb = new StringBuilder(L.getString(R.string.BID)).append("/").append(L.getString(R.string.ASK)).append(":");
                m_labelLast.setText(sb.toString());
            } else {
                m_labelLast.setText(L.getString(R.string.LAST_LABEL));
            }

            StringBuilder last = new StringBuilder();
            if (drawBidAskInLast) {
                String bid = rec.bidPrice();
                String ask = rec.askPrice();
                // A missing side prints as "--", so bid "1.25" with no ask gives "1.25/--".
                last.append(BaseUtils.isNull(bid) ? "--" : bid).append("/").append(BaseUtils.isNull(ask) ? "--" : ask);
            } else {
                last.append(BaseUtils.notNull(rec.lastPrice()));
            }

            boolean halted = rec.halted();
            // Pips are derived from the final assembled text and the record's price rendering
            // hint.
            int pips = PriceRenderer.pips(last.toString(), rec.priceRenderingHint());
            m_last.pips(pips);
            if (halted) {
                m_last.setTextColor(BaseUIUtil.getColorFromTheme(context(), R.attr.halted_fg));
                m_last.setText(last.toString());
            } else {
                // When not halted, the helper sets both text and colour, based on market data
                // availability.
                BaseUIUtil.setLastPriceAndTextColor(rec.mktDataAvailability(), last.toString(), m_last, defaultFgColor());
            }

            // The background is set on every update, so a row that stops being halted returns to
            // the default background.
            int bgColor = halted ? BaseUIUtil.getColorFromTheme(context(), R.attr.halted_bg) : defaultBgColor();
            m_last.setBackgroundColor(bgColor);
        }
    }
}
