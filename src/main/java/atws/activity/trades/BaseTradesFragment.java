/*
 * Base fragment for trades lists. It opens trade details for a row, builds the page configuration
 * menu (currently a single tax optimizer action), and routes filtering and resubscription to its
 * orders/trades subscription. The tax optimizer action depends on a feature flag and, in
 * conid-exchange search mode, on the contract's security type. Subclasses provide the search-mode
 * hooks, filter reset and filter change handling.
 */
package atws.activity.trades;

import amc.datamodel.orders.SymbolFilter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import atws.activity.base.BaseFragment;
import atws.activity.liveorders.OrdersTradesBaseSubscription;
import atws.activity.liveorders.OrdersTradesUtils;
import atws.app.R;
import atws.impact.transactionhistory.ImpactTradeDetailsActivity;
import atws.shared.activity.configmenu.IPageConfigurable;
import atws.shared.activity.configmenu.PageConfigContext;
import atws.shared.activity.selectcontract.ContractSelectedParcelable;
import atws.shared.i18n.L;
import atws.shared.interfaces.SharedFactory;

import contract.ConidEx;
import contract.ContractDetails;
import contract.ContractInfo;
import contract.SecType;

import control.AbstractRecord;
import control.AllowedFeatures;
import control.Control;

import java.util.ArrayList;
import java.util.List;

import trades.Trade;

public abstract class BaseTradesFragment<T extends OrdersTradesBaseSubscription> extends BaseFragment<T> implements IPageConfigurable {
    public abstract void onEnterParameterizedQueryContractSearch();

    public abstract void onExitFromParameterizedQueryContractSearch();

    public abstract void resetFilter();

    public abstract void filterChanged();

    /**
     * Puts the extras BaseTradeDetailsActivity reads (exec id, trade time, liquidation flag) plus
     * display info and sec type; the impact build opens a different details activity.
     */
    public void openTradeDetails(TradesTableRow row) {
        boolean isBond = SecType.isBond(row.secType());
        Trade trade = row.trade();
        Intent intent = new Intent(getActivity(), AllowedFeatures.impactBuild() ? ImpactTradeDetailsActivity.class : TradeDetailsActivity.class);
        intent.putExtra("atws.trade.execId", row.execId());
        // Bonds use the trade's second contract description for both info and symbol instead of
        // the row's values.
        intent.putExtra("atws.trade.info", isBond ? trade.contractDescription2() : row.getInfo());
        intent.putExtra("atws.trade.symbol", isBond ? trade.contractDescription2() : row.getSymbol());
        intent.putExtra("atws.trade.time", trade.tradeTime());
        intent.putExtra("atws.activity.secType", row.secType().toString());
        intent.putExtra("atws.trade.liquidation", row.liquidationTrade());
        startActivity(intent);
    }

    @Override
    public boolean configItemsPresent() {
        // The menu counts as present if the interface default reports items or the tax optimizer
        // action is allowed.
        return IPageConfigurable.super.configItemsPresent()
                || taxOptimizerWebAppAllowed();
    }

    @Override
    public List<PageConfigContext> configItemsList() {
        List<PageConfigContext> configList = new ArrayList<>();
        // The tax optimizer action is the only item ever added, so the list is empty when it is
        // not allowed.
        if (taxOptimizerWebAppAllowed()) {
            Runnable action = () -> {
                Activity activity = getActivity();
                if (activity != null) {
                    // In conid-exchange search mode the webapp opens for that contract; otherwise
                    // it opens through the query-contract intent.
                    if (isSearchByConIdEx()) {
                        final Bundle args = getArguments();
                        if (args == null) {
                            logger().err(".configItemsList Can't open TAX optimizer webapp due arguments missed");
                            return;
                        }
                        String conidEx = args.getString("atws.activity.conidExchange");
                        int conid = ConidEx.parseConid(conidEx);
                        Intent intent;
                        // A contract selected in the hosting activity's intent supplies the symbol
                        // and company name; the company is null when its details are missing.
                        // Otherwise the record for the conid-exchange string supplies the
                        // underlying and company name.
                        ContractSelectedParcelable contract = ContractSelectedParcelable.getFromIntent(activity.getIntent());
                        if (contract != null) {
                            ContractInfo contractInfo = contract.contractInfo();
                            ContractDetails contractDetails = Control.instance().getRecord(contractInfo).contractDetails();
                            intent = SharedFactory.getTaxOptimizerHelper().getStartIntent(activity, conid, contractInfo.symbol(), (contractDetails != null ? contractDetails.companyName() : null), null, null);
                        } else {
                            AbstractRecord record = Control.instance().getRecord(conidEx);
                            intent = SharedFactory.getTaxOptimizerHelper().getStartIntent(activity, conid, record.underlying(), record.companyName(), null, null);
                        }
                        // Both branches start the webapp through the read-write mode switch.
                        roRwSwitchLogic().startActivityRwMode(intent);
                    } else {
                        roRwSwitchLogic().startActivityRwMode(SharedFactory.getTaxOptimizerHelper().getIntentForQueryContract(activity));
                    }
                } else {
                    logger().err(".configItemsList Can't open TAX optimizer webapp due can't get activity to start");
                }
            };
            // Labelled CHANGE_TAX_LOTS, run as an ACTION item, and tagged "WebTaxOptimizer".
            configList.add(new PageConfigContext(L.getString(R.string.CHANGE_TAX_LOTS), PageConfigContext.PageConfigType.ACTION, action, null,
                    "WebTaxOptimizer"));
        }
        return configList;
    }

    private boolean isSearchByConIdEx() {
        Bundle args = getArguments();
        return OrdersTradesUtils.isSearchByConIdEx(args);
    }

    /**
     * True in symbol search mode on this fragment or its parent, or in conid-exchange mode on this
     * fragment.
     */
    private boolean isInSearchByConIdExOrSearchByExactSymbolMode() {
        Bundle args = getArguments();
        Bundle parentArgs = getParentFragment() != null ? getParentFragment().getArguments() : null;
        return OrdersTradesUtils.isSearchBySymbol(args) || (parentArgs != null && OrdersTradesUtils.isSearchBySymbol(parentArgs)) || OrdersTradesUtils.isSearchByConIdEx(args);
    }

    /**
     * The feature flag gates everything. With no arguments, or outside conid-exchange mode, any
     * contract is allowed; in that mode the security type must be in the supported list.
     */
    public boolean taxOptimizerWebAppAllowed() {
        if (!Control.instance().allowedFeatures().allowWebTaxOpt()) {
            return false;
        }

        Bundle args = getArguments();
        if (args == null || !isSearchByConIdEx()) {
            return true;
        }
        List<SecType> taxOptimizerSecTypes = SecType.taxOptimizerSupportedSecTypes();
        SecType secType = SecType.get(args.getString("atws.activity.secType"));
        // An unknown sec type from the arguments is replaced by the sec type of the record found
        // for the conid-exchange string.
        if (secType == SecType.UNKNOWN) {
            String conidEx = args.getString("atws.activity.conidExchange");
            secType = SecType.get(Control.instance().recordManager().getRecord(new ConidEx(conidEx), null, null).secType());
            return taxOptimizerSecTypes.contains(secType);
        } else {
            return taxOptimizerSecTypes.contains(secType);
        }
    }

    /**
     * This and the methods below create the subscription if needed and delegate to it; this one
     * returns the subscription's result.
     */
    public boolean filter(SymbolFilter filter, boolean flag) {
        return ((OrdersTradesBaseSubscription) getOrCreateSubscription()).setFilter(filter, flag);
    }

    public SymbolFilter filter() {
        return ((OrdersTradesBaseSubscription) getOrCreateSubscription()).filter();
    }

    public void resubscribe() {
        ((OrdersTradesBaseSubscription) getOrCreateSubscription()).resubscribe();
    }
}
