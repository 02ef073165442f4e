/*
 * Renders a trade detail list whose rows are either name/value pairs or contract clarification
 * placeholders. For a TradeTableRow, TradeViewHolder shows both text views and applies direction,
 * privacy mode, colour and a tooltip dialog, then resets the clarification UI. For a
 * ContractClarificationRow, it hides the texts and asks ContractClarificationUILogic to request a
 * clarification through the row's listener. Because holders are reused, every update sets each
 * visual property it touches for its branch.
 */
package atws.activity.trades;

import amc.table.BaseTableRow;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import atws.app.R;
import atws.shared.crypto.ContractClarificationUILogic;
import atws.shared.ui.component.FormattedTextView;
import atws.shared.ui.component.PrivacyDisplayMode;
import atws.shared.ui.table.Column;
import atws.shared.ui.table.ViewHolder;
import atws.shared.util.BaseUIUtil;

import crypto.ContractClarificationOrigin;

public class TradeDetailColumn extends Column {

    public TradeDetailColumn(String[] headers) {
        super(100, 8388611, R.id.column_0, headers);
    }

    @Override
    public ViewHolder createViewHolder(View itemView) {
        return new TradeViewHolder(itemView);
    }

    public static class TradeViewHolder extends ViewHolder {
        public final View m_rowView;
        public final TextView m_name;
        public final FormattedTextView m_value;
        public final ImageView m_tooltipIcon;
        public final int m_actionTextColor;
        public final int m_defaultTextColor;
        public final ContractClarificationUILogic m_contractClarificationUILogic;

        public TradeViewHolder(View itemView) {
            super(itemView);
            m_rowView = itemView;
            m_name = (TextView) itemView.findViewById(R.id.name);
            m_value = (FormattedTextView) itemView.findViewById(R.id.value);
            // Both colours are resolved from the theme once per holder, so update only has to
            // choose between them.
            m_actionTextColor = BaseUIUtil.getAccentTextColor(itemView);
            m_defaultTextColor = BaseUIUtil.getColorFromTheme(itemView, R.attr.primary_text);
            m_contractClarificationUILogic = new ContractClarificationUILogic(itemView, -1);
            m_tooltipIcon = (ImageView) itemView.findViewById(R.id.tooltip_icon);
        }

        @Override
        public void update(BaseTableRow tableRow) {
            if (tableRow instanceof TradeTableRow) {
                m_name.setVisibility(View.VISIBLE);
                m_value.setVisibility(View.VISIBLE);

                TradeTableRow tradeTableRow = (TradeTableRow) tableRow;

                m_name.setText(tradeTableRow.name());
                // When the row asks for it, the value is wrapped to force left-to-right text
                // direction; otherwise it is shown unchanged.
                m_value.setText(tradeTableRow.forceLtr() ? BaseUIUtil.forceLTRTextDirection(tradeTableRow.value()) : tradeTableRow.value());

                initTooltipIcon(tradeTableRow.tooltipSharedDialogId());

                PrivacyDisplayMode privacyMode = tradeTableRow.privacyDisplayMode();
                m_value.initPrivacyDisplayMode(privacyMode);

                // The default colour is set explicitly in the else branch so that an accent colour
                // left by an earlier liquidation row does not carry over.
                if (tradeTableRow.resolveLiquidationTrade()) {
                    m_value.setTextColor(m_actionTextColor);
                } else {
                    m_value.setTextColor(m_defaultTextColor);
                }

                // The clarification state is cleaned up and then hidden, so a holder last used for
                // a clarification row shows no leftover UI.
                m_contractClarificationUILogic.cleanUp();
                m_contractClarificationUILogic.hideUI();
            } else if (tableRow instanceof ContractClarificationRow) {
                m_name.setVisibility(View.GONE);
                m_value.setVisibility(View.GONE);
                // Passing null removes the row click listener and hides the tooltip icon.
                initTooltipIcon(null);

                ContractClarificationRow contractClarificationRow = (ContractClarificationRow)tableRow;

                // The listener is attached before the request is made; it is null unless the row's
                // setter was called.
                m_contractClarificationUILogic.onClarificationListener(contractClarificationRow.contractClarificationListener());
                m_contractClarificationUILogic.requestClarification(contractClarificationRow.contractClarificationType(), ContractClarificationOrigin.POSITION);
            }
        }

        /**
         * A non-null id makes the whole row clickable. A click opens that shared dialog through
         * Activity.showDialog, and does nothing if the view's context is not an Activity. A null
         * id clears the listener. The icon's visibility always follows the same test.
         */
        public final void initTooltipIcon(final Integer sharedDialogId) {
            boolean showTooltipIcon = sharedDialogId != null;
            if (showTooltipIcon) {
                m_rowView.setOnClickListener(view -> {
                    Context context = view.getContext();
                    if (context instanceof Activity) {
                        ((Activity)context).showDialog(sharedDialogId);
                    }
                });
            } else {
                m_rowView.setOnClickListener(null);
            }
            BaseUIUtil.visibleOrGone(m_tooltipIcon, showTooltipIcon);
        }
    }

    /**
     * The clarification type is fixed at construction, while the listener stays mutable and is
     * null until set.
     */
    public static class ContractClarificationRow extends BaseTradeRow {
        public final String m_contractClarificationType;
        public ContractClarificationUILogic.OnClarificationListener m_contractClarificationListener;

        public ContractClarificationRow(String contractClarificationType) {
            m_contractClarificationType = contractClarificationType;
        }

        public ContractClarificationUILogic.OnClarificationListener contractClarificationListener() {
            return m_contractClarificationListener;
        }

        public void contractClarificationListener(ContractClarificationUILogic.OnClarificationListener listener) {
            m_contractClarificationListener = listener;
        }

        public String contractClarificationType() {
            return m_contractClarificationType;
        }
    }

    /**
     * resolveLiquidationTrade defaults to false, so a row gets the accent value colour only if a
     * subclass overrides it.
     */
    public static abstract class BaseTradeRow extends BaseTableRow {
        public boolean resolveLiquidationTrade() {
            return false;
        }
    }
}
