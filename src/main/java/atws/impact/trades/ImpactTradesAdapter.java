/*
 * Extends the trades adapter to insert an optional GFis row. That row gets its own view type, its
 * own layout resource and a one-column Layout, while all other rows use the base handling. Row ids
 * come from execution ids, and hasStableIds returns true. The header is off, and the empty text
 * tells loading apart from having no data.
 */
package atws.impact.trades;

import amc.table.BaseTableRow;

import atws.activity.trades.TradesAdapter;
import atws.activity.trades.TradesFragment;
import atws.activity.trades.TradesTableRow;
import atws.app.R;
import atws.shared.i18n.L;
import atws.shared.ui.table.BaseLayoutManager;
import atws.shared.ui.table.GFisColumn;
import atws.shared.ui.table.Layout;

import control.AllowedFeatures;
import control.Control;

import java.util.List;

public class ImpactTradesAdapter extends TradesAdapter {

  public final Layout m_gfisLayout;

  public ImpactTradesAdapter(TradesFragment fragment) {
    // The row layout resource is fixed at construction from the feature flag, so the flag is read
    // only once per adapter.
    super(fragment, AllowedFeatures.useHsbcUi() ? R.layout.impact_hsbc_order_row : R.layout.impact_cd_order_row, BaseLayoutManager.getImpactTradesLayout());
    m_gfisLayout = new Layout(Layout.asList(new GFisColumn()));
  }

  @Override
  public boolean showHeader() {
    return false;
  }

  @Override
  public void addFakeRows(List<TradesTableRow> rows, List<TradesTableRow> dataRows) {
    if (Control.instance().allowedFeatures().showGfisAttribution()) {
      // The GFis row is added before the base class appends its own fake rows.
      rows.add(new ImpactTradeGFisRow());
    }
    super.addFakeRows(rows, dataRows);
  }

  @Override
  public int getViewTypeCount() {
    // One extra slot is reserved for the GFis view type 2 that getItemViewType returns.
    return super.getViewTypeCount() + 1;
  }

  @Override
  public int getItemViewType(TradesTableRow row) {
    if (row instanceof ImpactTradeGFisRow) {
      return 2;
    }
    return super.getItemViewType(row);
  }

  @Override
  public int getRowResourceId(TradesTableRow row) {
    if (row instanceof ImpactTradeGFisRow) {
      return R.layout.gfis_row;
    }
    return super.getRowResourceId(row);
  }

  @Override
  public Layout getRowLayout(TradesTableRow row) {
    if (row instanceof ImpactTradeGFisRow) {
      return m_gfisLayout;
    }
    return super.getRowLayout(row);
  }

  @Override
  public long getItemId(int position) {
    try {
      List<TradesTableRow> rows = getSortedRows();
      TradesTableRow row = rows.get(position);
      // The id is the hash of the row's execution id; any failure, such as a row with no trade,
      // falls back to the base id.
      return row.trade().executionId().hashCode();
    } catch (Exception e) {
      return super.getItemId(position);
    }
  }

  @Override
  public String emptyString() {
    // Shows LOADING until the data model reports a response, then NO_ITEMS_TO_DISPLAY.
    return L.getString((m_dataModel != null && m_dataModel.responseReceived()) ? R.string.NO_ITEMS_TO_DISPLAY : R.string.LOADING);
  }

  @Override
  public boolean hasStableIds() {
    return true;
  }

  @Override
  public boolean supportsNoDataRowType() {
    return true;
  }
}
