/*
 * Regular portfolio adapter that lets its model request a viewport sync: forceViewportCheck posts
 * work to the UI thread and, if the adapter is still bound when that work runs, calls
 * viewportSynch on the portfolio context.
 */
package atws.activity.portfolio;

import atws.shared.ui.table.BaseTableModel;
import atws.shared.ui.table.IBaseTableAdapterContext;
import atws.shared.ui.table.Layout;

import uportfolio.UPortfolioType;

public abstract class BaseRegularPortfolioAdapter extends BasePortfolioAdapter {

    public BaseRegularPortfolioAdapter(IBaseTableAdapterContext context, UPortfolioType portfolioType, final BaseTableModel tableModel, int specialColumnPos, int groupBkgColor, int subgroupColor, Layout layout) {
        super(context, portfolioType, tableModel, specialColumnPos, groupBkgColor, subgroupColor, layout);
    }

    public void forceViewportCheck(final boolean force) {
        runOnUiThread(() -> {
            // Bound is checked inside the posted runnable because the adapter may be unbound
            // before the runnable executes.
            if (bound()) {
                getPortfolioContext().viewportSynch(force);
            }
        });
    }

    private IBasePortfolioTableContext getPortfolioContext() {
        return (IBasePortfolioTableContext) getContext();
    }

    public BaseRegularPortfolioTableModel regularPortfolioModel() {
        return (BaseRegularPortfolioTableModel) tableModel();
    }
}
