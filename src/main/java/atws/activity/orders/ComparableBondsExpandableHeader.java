/*
 * Shows a list of comparable municipal bonds inside an expandable order entry header.
 * updateFromMuniCompliance rebuilds the list from a MuniCompliance result, hiding the whole header
 * when it has no comparables, and loadBondData fills one inflated row per bond. Each row shows the
 * description, the last trade with an optional yield, and the opposite side's quote colored by
 * order side. Tapping a row opens contract details for that bond. The colors and the inflater come
 * from the context once, in the constructor.
 */
package atws.activity.orders;

import amc.persistent.QuotePersistentItem;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import atws.app.R;
import atws.shared.activity.selectcontract.ContractSelectedParcelable;
import atws.shared.i18n.L;
import atws.shared.interfaces.SharedFactory;
import atws.shared.ui.OrderEntryExpandableHeader;
import atws.shared.util.BaseUIUtil;

import com.connection.util.BaseUtils;

import contract.ConidEx;

import java.util.List;

import messages.tags.FixTags;

import orders.MuniCompliance;

public class ComparableBondsExpandableHeader extends OrderEntryExpandableHeader {
  public final Context m_context;
  public final int m_negativeRed;
  public final int m_buyBlue;
  public final LayoutInflater m_layoutInflater;
  /**
   * Looked up in initComponents, so updateFromMuniCompliance must not be called before that.
   */
  public LinearLayout m_comparableBondsHolder;

  public ComparableBondsExpandableHeader(Context context, View container, int expandableHeaderID, int expandableHeaderRootID, String title, boolean initialState) {
    super(container, expandableHeaderID, expandableHeaderRootID, title, initialState);
    m_context = context;
    m_layoutInflater = LayoutInflater.from(m_context);
    m_negativeRed = BaseUIUtil.getColorFromTheme(m_context, R.attr.common_red_100);
    m_buyBlue = BaseUIUtil.getColorFromTheme(m_context, R.attr.buy_blue_100);
  }

  @Override
  public void initComponents() {
    super.initComponents();
    hideNumIcon();
    m_comparableBondsHolder = (LinearLayout) container().findViewById(R.id.comparable_bonds_holder);
  }

  public void updateFromMuniCompliance(MuniCompliance  muniCompliance, final char side) {
    // A null result leaves the rows and visibility from the previous call as they are.
    if (muniCompliance == null) {
      return;
    }
    // Old rows are removed first so repeated updates replace the list rather than append to it.
    m_comparableBondsHolder.removeAllViews();
    List<MuniCompliance.ComparableBond> comparables = muniCompliance.comparables();
    container().setVisibility(comparables.size() > 0 ? View.VISIBLE : View.GONE);
    for (MuniCompliance.ComparableBond comparableBond : comparables) {
      View itemView = m_layoutInflater.inflate(R.layout.comparable_bond_item, m_comparableBondsHolder, false);
      loadBondData(comparableBond, itemView, side);
      m_comparableBondsHolder.addView(itemView);
    }
  }

  /**
   * The side char decides which quote is shown: 'B' selects the ask label, the no-asks text and
   * the red color. Any other char, not only a sell, selects the bid label, the no-bids text and
   * blue.
   */
  public final void loadBondData(final MuniCompliance.ComparableBond comparableBond, View itemView, final char side) {
    // A buyer is shown the ask side, a seller the bid side
    final boolean isSideBuy = 'B' == side;
    TextView title = (TextView) itemView.findViewById(R.id.title);
    TextView description = (TextView) itemView.findViewById(R.id.description);
    TextView lastText = (TextView) itemView.findViewById(R.id.last);
    TextView bidAsk = (TextView) itemView.findViewById(R.id.bid_ask);
    title.setText(BaseUtils.notNull(comparableBond.mdFieldData(FixTags.CONTRACT_DESCRIPTION_1)) + BaseUtils.notNull(comparableBond.mdFieldData(FixTags.CONTRACT_DESCRIPTION_2)));
    description.setText(comparableBond.mdFieldData(FixTags.DEBT_CLASS));

    // Built as the LAST label, ": ", the last price, then "(yield) " only when a last yield
    // exists, and the last trade date at the end.
    StringBuilder lastString = new StringBuilder().append(L.getString(R.string.LAST)).append(": ").
        append(BaseUtils.notNull(comparableBond.last())).append(" ");
    if (BaseUtils.isNotNull(comparableBond.lastYield())) {
      lastString.append("(").append(BaseUtils.notNull(comparableBond.lastYield())).append(") ");
    }
    lastText.setText(lastString.append(BaseUtils.notNull(comparableBond.lastTradeDate())).toString());

    // A quote is shown only when both price and size are present; otherwise the row gets the
    // no-asks or no-bids text.
    if (comparableBond.price() != null && comparableBond.size() != null) {
      StringBuilder ask = new StringBuilder().append(L.getString(isSideBuy ? R.string.ASK : R.string.BID)).append(": ");
      // Marks where the label ends so the color span covers only the quote. For example, if the
      // label is "Ask", then "Ask: " has length 5 and the span runs from index 5 to the end of
      // "Ask: 99.5@100 (3.1)".
      int startingLength = ask.length();
      ask.append(BaseUtils.notNull(comparableBond.price())).append("@").append(BaseUtils.notNull(comparableBond.size()));

      if (BaseUtils.isNotNull(comparableBond.yield())) {
        ask.append(" (").append(BaseUtils.notNull(comparableBond.yield())).append(")");
      }
      String priceText = ask.toString();

      SpannableString priceWithColor = new SpannableString(priceText);
      priceWithColor.setSpan(new ForegroundColorSpan(isSideBuy ? m_negativeRed : m_buyBlue), startingLength, priceText.length(),
          Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      bidAsk.setText(priceWithColor);
    } else {
      bidAsk.setText(L.getString(isSideBuy ? R.string.NO_ASKS : R.string.NO_BIDS));
    }
    // The listener keeps comparableBond, so each row opens its own bond.
    itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Builds a minimal quote item from the bond's conidEx, security type and first description
        // line. This is what the contract details screen receives through the intent extra.
        QuotePersistentItem persistentItem = new QuotePersistentItem.Builder(new ConidEx(comparableBond.conidEx()))
            .secType(comparableBond.mdFieldData(FixTags.SEC_TYPE))
            .description(comparableBond.mdFieldData(FixTags.CONTRACT_DESCRIPTION_1), null, null, null).build();
        ContractSelectedParcelable data = new ContractSelectedParcelable(persistentItem);
        Intent intent = new Intent(m_context, SharedFactory.getClassProvider().getContractDetailsActivity());
        intent.putExtra("atws.contractdetails.data", data);
        m_context.startActivity(intent);
      }
    });
  }
}
