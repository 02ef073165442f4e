/*
 * Renders rows of the trades list. It is a Column that supplies market data field ids and creates
 * an ImpactTradeRowViewHolder for each row view. The holder's update(position, row) handles two
 * kinds of TradesTableRow. A non-trade row shows only its title, and every other field is blanked.
 * A trade row gets its date and time formatted from the trade time and its descriptions filled by
 * setDescriptions and setLegsDescription. Those two helpers are static and take any TextViews, and
 * each skips a null view.
 */
package atws.impact.trades;

import amc.table.BaseTableRow;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import atws.activity.trades.TradesTableRow;
import atws.app.R;
import atws.impact.contractdetails3.components.ImpactContractOrderViewHolder;
import atws.shared.i18n.L;
import atws.shared.ui.table.Column;
import atws.shared.ui.table.IMktDataColumn;
import atws.shared.ui.table.ViewHolder;
import atws.shared.util.AccessibilityUtils;
import atws.shared.util.BaseUIUtil;

import com.connection.util.BaseUtils;

import control.AllowedFeatures;
import control.Side;

import java.util.Calendar;
import java.util.Date;

import trades.Trade;

import utils.DateFormatHelper;
import utils.TimeUtilities;

public class ImpactTradeColumn extends Column implements IMktDataColumn {

  @Override
  public Integer[] getMktDataField() {
    // Returns a new array holding a fixed list of ten field ids on every call.
    return new Integer[]{4, 6, 1, 15, 16, 10, 18, 17, 5, 38};
  }

  @Override
  public ViewHolder createViewHolder(View view) {
    return new ImpactTradeRowViewHolder(view);
  }

  /**
   * The first view gets the primary description in bold, with the listing exchange text appended
   * after the bold part. The second view gets the secondary description, or an average price label
   * when that is empty but a price exists. Its content description is the long price label
   * whenever a price is present, and otherwise matches the visible text.
   */
  public static void setDescriptions(Context c, Trade trade, TextView descriptionView1, TextView descriptionView2) {
    if (descriptionView1 != null) {
      CharSequence txt = trade.impactPrimaryTradeDescription();
      Side side = Side.get(trade.side());
      // With no primary description, the text is built from the side's action name, size and
      // symbol joined by spaces, e.g. action Buy, size 100, symbol ABC gives "Buy 100 ABC".
      if (BaseUtils.isNull(txt)) {
        txt = TextUtils.concat(side.tradeActionName(), " ", trade.size(), " ", trade.symbol());
      }
      SpannableString spannable = new SpannableString(txt);
      // The bold span covers only the text built so far, so the exchange suffix concatenated next
      // keeps its own styling.
      spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, spannable.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
      txt = BaseUtils.isNotNull(trade.listingExchange()) ?
          TextUtils.concat(spannable, BaseUIUtil.getDescriptionExchangeForDisplay("", trade.listingExchange())) :
          spannable;
      descriptionView1.setText(txt);
    }
    if (descriptionView2 != null) {
      String txt = trade.impactSecondaryTradeDescription();
      String accessibilityText = txt;
      if (BaseUtils.isNotNull(trade.price())) {
        String avgPriceText = L.getString(R.string.AVG_PX_LABEL_LONG_FORMAT, trade.price());
        // With a price present, screen readers hear the long average price label even when the
        // visible text is the secondary description.
        accessibilityText = avgPriceText;
        if (BaseUtils.isNull(txt)) {
          txt = L.getString(R.string.IMPACT_AVG_PRICE_X, trade.price());
        }
      }

      descriptionView2.setText(txt);
      descriptionView2.setContentDescription(accessibilityText);
      // The view is hidden entirely when neither the secondary description nor a price gives any
      // text.
      BaseUIUtil.visibleOrGone(descriptionView2, BaseUtils.isNotNull(txt));
    }
  }

  /**
   * Shows contractDescription2 when it is present; otherwise the view is set to GONE so it takes
   * no space.
   */
  public static void setLegsDescription(Trade trade, TextView descriptionView) {
    if (descriptionView != null) {
      if (BaseUtils.isNotNull(trade.contractDescription2())) {
        descriptionView.setVisibility(View.VISIBLE);
        descriptionView.setText(trade.contractDescription2());
      } else {
        descriptionView.setVisibility(View.GONE);
      }
    }
  }

  public static class ImpactTradeRowViewHolder extends ViewHolder {

    public final TextView m_date;
    public final TextView m_time;
    public final TextView m_status;
    public final TextView m_mainDescription;
    public final TextView m_secondaryDescription;
    public final TextView m_legsDescription;
    public final TextView m_extPosHolder;

    public final ImageView m_statusIcon;
    public final View m_separator;

    /**
     * One Calendar is shared by every holder as the scratch calendar passed to toLocalCalendar.
     * Calendar is not thread-safe, so row updates must not run concurrently.
     */
    public static final Calendar s_calendar = Calendar.getInstance();

    public ImpactTradeRowViewHolder(View view) {
      super(view);
      m_date = BaseUIUtil.findTextView(view, R.id.date);
      m_time = BaseUIUtil.findTextView(view, R.id.time);
      m_status = BaseUIUtil.findTextView(view, R.id.status);
      m_mainDescription = BaseUIUtil.findTextView(view, R.id.description_1);
      m_secondaryDescription = BaseUIUtil.findTextView(view, R.id.description_2);
      m_legsDescription = BaseUIUtil.findTextView(view, R.id.description_legs);
      m_extPosHolder = BaseUIUtil.findTextView(view, R.id.ext_pos_holder);

      m_separator = view.findViewById(R.id.impact_orders_separator);
      // m_status and m_statusIcon are null-checked in update, so a row layout may leave them out.
      m_statusIcon = (ImageView) view.findViewById(R.id.status_icon);

      // Screen reader traversal follows the same id order used by the contract order rows.
      AccessibilityUtils.setOrderedAccessibilityDelegate(view, ImpactContractOrderViewHolder.IDS_ORDER_FOR_SCREEN_READER);
    }

    @Override
    public void update(BaseTableRow row) {
    }

    @Override
    public void update(int position, BaseTableRow row) {
      if (!(row instanceof TradesTableRow)) {
        return;
      }
      // Hidden on the first row, so a separator appears only between rows.
      BaseUIUtil.visibleOrGone(position != 0, m_separator);

      TradesTableRow tradesRow = (TradesTableRow) row;
      // Holders are recycled, so a non-trade row clears every trade field; otherwise stale trade
      // data would stay visible under the title.
      if (!tradesRow.isTradeRow()) {
        String title = ((TradesTableRow.NoDataRow) row).title();
        m_mainDescription.setText(title);
        m_secondaryDescription.setText("");
        m_date.setText("");
        m_time.setText("");
        m_extPosHolder.setVisibility(View.GONE);
        m_legsDescription.setVisibility(View.GONE);
        if (m_status != null) {
          m_status.setText("");
          // INVISIBLE rather than GONE keeps the status space reserved.
          m_status.setVisibility(View.INVISIBLE);
        }
        if (m_statusIcon != null) {
          m_statusIcon.setVisibility(View.INVISIBLE);
        }
      } else {
        Trade trade = tradesRow.trade();
        if (trade != null) {
          // Any exception while binding replaces the main description with the error string;
          // fields set before the failure keep their new values.
          try {
            Date dt = TimeUtilities.toLocalCalendar(trade.tradeTime(), s_calendar).getTime();
            m_date.setText(DateFormatHelper.SHORT_DATE_FORMAT.format(dt));
            m_time.setText(DateFormatHelper.TIME_FORMAT.format(dt));
            setDescriptions(context(), trade, m_mainDescription, m_secondaryDescription);
            setLegsDescription(trade, m_legsDescription);
            // Every trade row shows the Filled status, and it is then hidden when the alternate UI
            // flag is on.
            ImpactContractOrderViewHolder.setStatus(m_status, m_statusIcon, "Filled", L.getString(R.string.FILLED_));
            BaseUIUtil.visibleOrGone(m_status, !AllowedFeatures.useHsbcUi());
            BaseUIUtil.updateExtPosHolder(m_extPosHolder, trade.extPosHolder());
          } catch (Exception e) {
            m_mainDescription.setText(L.getString(R.string.ERROR));
          }
        }
      }
    }
  }
}
