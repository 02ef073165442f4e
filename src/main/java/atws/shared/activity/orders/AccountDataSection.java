/*
 * Binds the account, buying-power/available-funds, position and funds-on-hold views at the top of
 * an order ticket, all looked up under one root view, and refreshes each through its own update
 * method that the owner calls. The constructor wires the cross-currency disclosure popup, blanks
 * every value and hides funds on hold until an amount arrives. A non-zero position becomes
 * tappable and copies its absolute size into the OrderEntryDataHolder as the order quantity. The
 * disclosure icon shows only while the available-cash figure is flagged as estimated.
 */
package atws.shared.activity.orders;

import account.Account;
import account.AccountAnnotateData;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import atws.shared.R;
import atws.shared.i18n.L;
import atws.shared.ui.AccountAnnotateFieldUtil;
import atws.shared.ui.component.LinkTextViewLogic;
import atws.shared.util.BaseUIUtil;
import atws.shared.util.FAQUtils;

import com.connection.util.BaseUtils;

import control.AllowedFeatures;
import control.Record;

import kotlin.Pair;

import utils.S;
import utils.StringUtils;

/**
 * The section of Order Ticket containing account ID and position at the top of the ticket screen.
 */
public class AccountDataSection {

    /**
     * Upper-cased once and used both as the placeholder text and, compared case-insensitively in
     * updatePosition, to mark a position that cannot be copied.
     */
    public static final String NA = L.getString(R.string.N_A).toUpperCase();

    public final TextView m_account;
    public final TextView m_buyingPowerAvailableFundsLabel;
    public final TextView m_buyingPowerAvailableFundsValue;
    public final TextView m_position;
    public final View m_positionHeader;
    public final View m_fundsOnHoldContainer;
    public final View m_positionValueContainer;
    public final ImageView m_fundsOnHoldWarning;
    public final Drawable m_positionCopyIcon;
    public final TextView m_fundsOnHoldValue;
    public final View m_disclosureIcon;

    public AccountDataSection(final View rootView) {
        m_account = (TextView) rootView.findViewById(R.id.account_value_id);
        m_buyingPowerAvailableFundsLabel = (TextView) rootView.findViewById(R.id.buying_power_available_funds_label);
        m_buyingPowerAvailableFundsValue = (TextView) rootView.findViewById(R.id.buying_power_available_funds_value);
        m_position = (TextView) rootView.findViewById(R.id.position_value_id);
        m_positionHeader = rootView.findViewById(R.id.position_value_header);
        // One drawable instance is reused as the end icon of the position text; auto-mirroring
        // flips the arrow in right-to-left layouts.
        m_positionCopyIcon = AppCompatResources.getDrawable(rootView.getContext(), R.drawable.arrow_use_position);
        m_positionCopyIcon.setAutoMirrored(true);
        m_positionValueContainer = rootView.findViewById(R.id.position_value_container);
        m_fundsOnHoldContainer = rootView.findViewById(R.id.funds_on_hold_container);
        m_fundsOnHoldWarning = (ImageView) rootView.findViewById(R.id.funds_on_hold_warning);
        m_fundsOnHoldValue = (TextView) rootView.findViewById(R.id.funds_on_hold_value);

        m_disclosureIcon = rootView.findViewById(R.id.cross_currency_info);
        // Each tap builds a new popup with the styled disclosure text; a link inside it opens the
        // auto currency conversion FAQ.
        m_disclosureIcon.setOnClickListener(v -> {
            final PopupWindow popup = BaseUIUtil.showTextInPopup(m_disclosureIcon, BaseUIUtil.convertToStyledText(L.getString(R.string.IMPACT_ORDER_PREVIEW_DISCLOSURE_WITH_LINK)));
            // The link callback needs a TextView as popup content; otherwise the popup still
            // shows, but without a working link, and an error is logged.
            if (popup.getContentView() instanceof TextView) {
                TextView textView = (TextView) popup.getContentView();
                new LinkTextViewLogic(textView).linkClickCallback(() -> FAQUtils.openFaq("disclosure_auto_curr_conv", R.string.DISCLOSURE), true);
            } else {
                S.err("AccountDataSection->Cross-Currency disclosure: TextView is expected to open Link.");
            }
        });

        // Initially all fields are empty
        m_account.setText("");
        m_buyingPowerAvailableFundsValue.setText("");
        m_position.setText("");
        m_fundsOnHoldValue.setText("");
        // Stays hidden until updateFundsOnHold receives an amount.
        m_fundsOnHoldContainer.setVisibility(View.GONE);
    }

    public void updateSelectedAccount(final Account selectedAccount) {
        // Both null and the Account.SELECT placeholder display as NA.
        m_account.setText(selectedAccount == null || selectedAccount.equals(Account.SELECT) ? (NA) : selectedAccount.displayName());
    }

    public void updatePosition(final String position, final OrderEntryDataHolder oeDataHolder) {
        // Old listeners are cleared first, so a listener holding an earlier position never
        // outlives a new position that is not copyable.
        m_positionValueContainer.setOnClickListener(null);
        m_positionHeader.setOnClickListener(null);
        m_positionValueContainer.setClickable(false);
        m_positionHeader.setClickable(false);
        // For example, null, "0" or "n/a" leave the section inert with no icon, while "-100" makes
        // header and value clickable and adds the copy arrow.
        if (BaseUtils.isNotNull(position) && !"0".equals(position) && !NA.equalsIgnoreCase(position)) {
            final View.OnClickListener clickListener = createPositionLoadClickListener(position, oeDataHolder);
            m_positionValueContainer.setOnClickListener(clickListener);
            m_positionHeader.setOnClickListener(clickListener);
            m_position.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, m_positionCopyIcon, null);
        } else {
            m_position.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
        }
        // The text is set in every case, so "0" still shows as "0"; only null becomes NA.
        m_position.setText(BaseUtils.isNull(position) ? NA : position);
    }

    public final View.OnClickListener createPositionLoadClickListener(final String position, final OrderEntryDataHolder oeDataHolder) {
        return new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Formatting is removed before parsing, and the absolute value is applied, so a
                // short position of -100 yields a quantity of 100.
                final Double posDouble = BaseUIUtil.parsePosition(StringUtils.removeNonNumericFormatting(position));
                final double val = Math.abs(posDouble);
                // A parsed zero changes nothing in the order data.
                if (val > 0) {
                    oeDataHolder.applyPositionValue(val);
                }
            }
        };
    }

    public void updateBuyingPowerAvailableFunds(OrderAccountRelatedData oard, Record record) {
        // The data object chooses the caption and value for this record, so the label can switch
        // between buying power and available funds.
        Pair<? extends CharSequence, ? extends CharSequence> captionAndValue = oard.getCaptionAndValue(record);
        m_buyingPowerAvailableFundsValue.setText(captionAndValue.getSecond());
        m_buyingPowerAvailableFundsLabel.setText(captionAndValue.getFirst());
        // A null estimation flag counts as false, which keeps the disclosure icon gone.
        boolean isEstimation = S.safeUnbox(oard.getAvailableCashEstimated(), false);
        BaseUIUtil.visibleOrGone(m_disclosureIcon, isEstimation);
    }

    /**
     * Funds On Hold: contains account annotation and amount of funds that are "on hold".
     */
    public void updateFundsOnHold(final String fundsOnHoldAmount, final AccountAnnotateData accountAnnotation) {
        // The text and annotation are set even when the feature flag leaves the container gone, so
        // they are already correct if it becomes visible.
        if (BaseUtils.isNotEmptyNA(fundsOnHoldAmount)) {
            BaseUIUtil.visibleOrGone(m_fundsOnHoldContainer, AllowedFeatures.s_allowFundsOnHold.simulated(true));
            m_fundsOnHoldValue.setText(fundsOnHoldAmount);
            // Applies the account annotation to the container and the warning icon, in the
            // "OrderEntry" context, with the funds-on-hold FAQ title.
            AccountAnnotateFieldUtil.applyAnnotation(accountAnnotation, m_fundsOnHoldContainer, m_fundsOnHoldWarning, "OrderEntry", R.string.FUNDS_ON_HOLD_FAQ_TITLE);
        } else {
            m_fundsOnHoldContainer.setVisibility(View.GONE);
        }
    }
}
