package atws.activity.portfolio;

import amc.datamodel.portfolio.IUportfolioTableModel;

import atws.activity.base.BaseActivity;
import atws.shared.ui.table.BaseTableModel;
import atws.shared.ui.table.IBaseTableModelAdapter;
import atws.shared.uportfolio.UPortfolioBaseLogic;

public abstract class BaseRegularPortfolioTableModel extends BasePortfolioTableModel implements IUportfolioTableModel {

    /**
     * Must be set through helper(...) before subscribe, unsubscribe, detach or viewport calls, all
     * of which dereference it without a check.
     */
    public UPortfolioBaseLogic m_helper;

    @Override
    public BaseTableModel tableModel() {
        return this;
    }

    @Override
    public void forceViewportCheck(boolean useDelay) {
        // No-op while no adapter is attached. The flag is passed on as the adapter's force
        // argument.
        BaseRegularPortfolioAdapter a = (BaseRegularPortfolioAdapter) adapter();
        if (a != null) {
            a.forceViewportCheck(useDelay);
        }
    }

    public void onViewportPositionChanged(int portfolioFirstRow, boolean force) {
        m_helper.viewportPositionChanged(portfolioFirstRow, force);
    }

    public BaseRegularPortfolioTableModel(BasePortfolioAdapter adapter) {
        super(adapter);
    }

    @Override
    public void subscribeData() {
        m_helper.subscribeData();
    }

    @Override
    public void unsubscribeData() {
        super.unsubscribeData(); // we can have also pending actions in portfolio model, so need to call super.unsubscribe as well
        m_helper.unsubscribeData();
    }

    @Override
    public void adapter(IBaseTableModelAdapter a) {
        // super first, so queued tasks run as soon as an adapter is attached. The helper is
        // unbound only on detach.
        super.adapter(a);

        if (a == null) {
            m_helper.unbind(); // reset helper state once the adapter is detached
        }
    }

    /**
     * Re-subscribes the portfolio data.
     */
    public void resubscribeData() {
        // Passes true, unlike resubscribeDataIfNeeded, which lets the helper decide.
        helper().resubscribeData(true);
    }

    /**
     * Re-subscribes the portfolio data if and only if it is necessary.
     */
    public void resubscribeDataIfNeeded() {
        helper().resubscribeDataIfNeeded();
    }

    @Override
    public void onData() {
        BaseActivity.notifyOnData();
    }

    public UPortfolioBaseLogic helper() {
        return m_helper;
    }

    public void helper(UPortfolioBaseLogic aHelper) {
        m_helper = aHelper;
    }
}
