/*
 * Defines one LayoutType constant per phone table, each an anonymous subclass whose
 * createDefaultLayout builds a Layout from three column groups: a lead group (a single column or a
 * list), a selected or left list, and a right or add-on list. Every call builds new lists, so no
 * two default layouts share a list object. Several methods read runtime state at build time: the
 * account tier, the contract PnL permission, an AllowedFeatures flag, and integer and string
 * resources read through L. The same type can therefore yield different defaults as that state
 * changes. Layout names come in three ways: the passed layoutId unchanged, layoutId made unique
 * through BaseLayoutManager.getUniquelayoutId, or a fixed base string made unique, which ignores
 * layoutId entirely.
 */
package atws.ui.table;

import atws.activity.carbonoffsets.ImpactCarbonTransactionHistoryColumn;
import atws.activity.combo.OptionChainAskColumn;
import atws.activity.combo.OptionChainBidColumn;
import atws.activity.combo.OptionChainLastColumn;
import atws.activity.contractdetails2.RelatedPositionSymbolColumn;
import atws.activity.contractdetails4.section.related.RelatedPositionsCD4Column;
import atws.activity.exercise.OptionExerciseDescriptionColumn;
import atws.activity.exercise.OptionExerciseSymbolColumn;
import atws.activity.liveorders.OrdersActionColumn;
import atws.activity.liveorders.OrdersContractDetailsColumn;
import atws.activity.liveorders.OrdersFillPriceColumn;
import atws.activity.liveorders.OrdersTypeColumn;
import atws.activity.partitions.PartitionedPortfolioColumn;
import atws.activity.portfolio.PortfolioCashColumn;
import atws.activity.portfolio.PortfolioLastColumn;
import atws.activity.portfolio.PortfolioOrderColumn;
import atws.activity.portfolio.PortfolioSymbolColumn;
import atws.activity.portfolio.PortfolioValueUPnLColumn;
import atws.activity.quotes.QuotesDescriptionColumn;
import atws.activity.quotes.QuotesSymbolColumn;
import atws.activity.recurringinvesttment.ImpactRecurringInvestmentColumn;
import atws.activity.recurringinvesttment.TwsRecurringInvestmentColumn;
import atws.activity.scanners.ScannerMktCapPeDivColumn;
import atws.activity.scanners.ScannerPriceChangeColumn;
import atws.activity.scanners.ScannerSelectionColumn;
import atws.activity.scanners.ScannerSymbolColumn;
import atws.activity.selectcontract.CompanyNameColumn;
import atws.activity.selectcontract.RecentQuotesSymbolColumn;
import atws.activity.trades.CustomTradeAmountPnlColumn;
import atws.activity.trades.CustomTradeCommissionColumn;
import atws.activity.trades.CustomTradeDetailsColumn;
import atws.activity.trades.TradeActionColumn;
import atws.activity.trades.TradeAvgPriceColumn;
import atws.activity.trades.TradeColumn;
import atws.activity.trades.TradeCommissionColumn;
import atws.activity.trades.TradeExchangeColumn;
import atws.activity.trades.TradeQtyColumn;
import atws.activity.trades.TradeSymbolColumn;
import atws.activity.trades.TradeTimeColumn;
import atws.activity.trades.unlimited.UnlimitedTradesHeaderAccountColumn;
import atws.activity.trades.unlimited.UnlimitedTradesHeaderDateColumn;
import atws.activity.trades.unlimited.UnlimitedTradesHeaderPnlColumn;
import atws.activity.trades.unlimited.UnlimitedTradesPnlColumn;
import atws.activity.trades.unlimited.UnlimitedTradesPriceAmtCommColumn;
import atws.activity.trades.unlimited.UnlimitedTradesTradeColumn;
import atws.app.Client;
import atws.app.R;
import atws.impact.dividends.DividendDeclarationDateColumn;
import atws.impact.dividends.DividendExDividendDateColumn;
import atws.impact.dividends.DividentAmountColumn;
import atws.impact.options.ImpactOptionChainAskSizeColumn;
import atws.impact.options.ImpactOptionChainBidAskColumn;
import atws.impact.options.ImpactOptionChainBidSizeColumn;
import atws.impact.options.ImpactOptionChainBreakEvenColumn;
import atws.impact.options.ImpactOptionChainIvChgColumn;
import atws.impact.options.ImpactOptionChainStrikePriceColumn;
import atws.impact.options.ImpactOptionChainVolOpIntColumn;
import atws.impact.options.ImpactOptionLastColumn;
import atws.impact.options.ImpactOptionSymbolColumn;
import atws.impact.options.ImpactOptionsDescriptionColumn;
import atws.impact.portfolio.ImpactPartitionedPortfolioColumn;
import atws.impact.portfolio.ImpactPortfolioCashMktValueColumn;
import atws.impact.portfolio.ImpactPortfolioEmptyColumn;
import atws.impact.portfolio.ImpactPortfolioMktDataIconsColumn;
import atws.impact.portfolio.ImpactPortfolioMktValueColumn;
import atws.impact.portfolio.ImpactPortfolioMoreColumn;
import atws.impact.portfolio.ImpactPortfolioSymbolCashColumn;
import atws.impact.portfolio.ImpactPortfolioSymbolColumn;
import atws.impact.portfolio.ImpactPortfolioTripleColumn;
import atws.impact.quotes.ImpactChangeColumn;
import atws.impact.quotes.ImpactLastColumn;
import atws.impact.quotes.ImpactMktDataIconsColumn;
import atws.impact.quotes.ImpactQuotesDescriptionColumn;
import atws.impact.quotes.ImpactSymbolColumn;
import atws.impact.search.ImpactSearchAddColumn;
import atws.impact.search.ImpactSearchEffectColumn;
import atws.impact.search.ImpactSearchPriceChangeColumn;
import atws.impact.search.ImpactSearchSymbolColumn;
import atws.impact.search.ImpactSearchSymbolWithIconColumn;
import atws.impact.search.ImpactStaticQuotesDescriptionColumn;
import atws.impact.search.ImpactStaticSymbolColumn;
import atws.impact.search.columns.ImpactSearchIVPercentileColumn;
import atws.impact.search.columns.ImpactSearchOptionVolColumn;
import atws.impact.trades.ImpactTradeColumn;
import atws.impact.transactionhistory.ImpactOrderColumn;
import atws.shared.activity.liveorders.LiveOrderColumn;
import atws.shared.activity.liveorders.OrdersFillQtyColumn;
import atws.shared.i18n.L;
import atws.shared.ui.table.AddContractColumn;
import atws.shared.ui.table.AskColumn;
import atws.shared.ui.table.BaseLayoutManager;
import atws.shared.ui.table.BidColumn;
import atws.shared.ui.table.ChangePercentColumn;
import atws.shared.ui.table.ChangePriceColumn;
import atws.shared.ui.table.DailyPnlColumn;
import atws.shared.ui.table.GreekColumn;
import atws.shared.ui.table.LastColumn;
import atws.shared.ui.table.Layout;
import atws.shared.ui.table.LayoutType;
import atws.shared.ui.table.MktDataColumn;
import atws.shared.ui.table.PositionColumn;
import atws.shared.ui.table.UnrealizedPnlColumn;
import atws.shared.ui.table.VolumeColumn;
import atws.shared.ui.table.portfolio.PortfolioChangePriceColumn;
import atws.shared.ui.table.portfolio.PortfolioDailyPnlColumn;
import atws.shared.ui.table.portfolio.PortfolioGreekColumn;
import atws.shared.ui.table.portfolio.PortfolioPositionColumn;

import com.connection.util.BaseUtils;

import control.AllowedFeatures;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Holds possible Layouts for each table
 * {@link atws.shared.ui.table.LayoutType} and is responsible for creating the default ones
 */
public class PhoneLayoutType {

    /**
     * Default watchlist: QuotesSymbolColumn leads, four configurable market data columns form the
     * left list, and the right list depends on the account tier. The name is layoutId passed
     * through getUniquelayoutId, unlike IMPACT_WATCHLIST, which uses layoutId unchanged.
     */
    public static LayoutType WATCHLIST = new LayoutType("WATCHLIST") {
        public Layout createDefaultLayout(String layoutId) {
            QuotesSymbolColumn additionalColumn = new QuotesSymbolColumn();
            ArrayList leftColumns = new ArrayList();
            leftColumns.add(LastColumn.configurable());
            leftColumns.add(ChangePriceColumn.configurable());
            leftColumns.add(ChangePercentColumn.configurable());
            leftColumns.add(VolumeColumn.configurable());

            ArrayList rightColumns = new ArrayList();
            rightColumns.add(new QuotesDescriptionColumn());
            // The tier check runs each time a default is built. A free user gets only the
            // description and add-contract columns on the right, two entries. Any other user also
            // gets position, unrealized PnL and daily PnL, five entries in all.
            if (!Client.instance().isFreeUser()) {
                rightColumns.add(new PositionColumn());
                rightColumns.add(new UnrealizedPnlColumn());
                rightColumns.add(new DailyPnlColumn());
            }
            // Appended after the tier-dependent block, so the add-contract column is last in both
            // cases.
            rightColumns.add(new AddContractColumn());

            // getUniquelayoutId receives this type and the caller's id. The Layout is created
            // under the returned name, which need not equal layoutId.
            String layoutName = BaseLayoutManager.instance().getUniquelayoutId(this, layoutId);
            return new Layout(layoutName, this, additionalColumn, leftColumns, rightColumns);
        }
    };

    /**
     * The string given to LayoutType is MARKET_DATA_PANEL, not the field name. The default has no
     * columns at all: an empty lead list plus empty selected and add-on lists. layoutId is used
     * unchanged.
     */
    public static LayoutType CONTRACT = new LayoutType("MARKET_DATA_PANEL") {
        public Layout createDefaultLayout(String layoutId) {
            ArrayList selectedColumns = new ArrayList();
            ArrayList aodColumns = new ArrayList();
            return new Layout(layoutId, this, new ArrayList(), selectedColumns, aodColumns);
        }
    };

    /**
     * True is passed as the second LayoutType argument here and for the other IMPACT_ and GLOBAL_
     * search types. RECENT_CONTRACTS and SCANNER_INSTRUMENTS pass false explicitly, and the rest
     * use the one-argument constructor.
     */
    public static LayoutType IMPACT_WATCHLIST = new LayoutType("IMPACT_WATCHLIST", true) {
        public Layout createDefaultLayout(String layoutId) {
            // Every width in this layout comes from an integer resource read through L at build
            // time. The numbers can therefore vary with the resource configuration the platform
            // selects, without code changes.
            ImpactSymbolColumn additionalColumn = new ImpactSymbolColumn("q.sy", L.getInteger(R.integer.impact_symbol_column_width_perc));

            ArrayList leftColumns = new ArrayList();
            leftColumns.add(new ImpactLastColumn("iq.l", L.getInteger(R.integer.impact_last_column_width_perc)));
            leftColumns.add(new ImpactChangeColumn("iq.c", L.getInteger(R.integer.impact_change_column_width_perc)));

            ArrayList rightColumns = new ArrayList();
            // The right list holds the description, the market data icons and the add-contract
            // column, in that order.
            rightColumns.add(new ImpactQuotesDescriptionColumn());
            rightColumns.add(new ImpactMktDataIconsColumn());
            rightColumns.add(new AddContractColumn());

            return new Layout(layoutId, this, additionalColumn, leftColumns, rightColumns);
        }
    };

    /**
     * Recent search results use the plain ImpactSearchSymbolColumn, with effect and add columns on
     * the left and ImpactQuotesDescriptionColumn on the right. The INDUSTRY variant swaps in the
     * icon symbol column and the static description column. The NO_ADD variants drop the add
     * column. All of them use layoutId unchanged.
     */
    public static LayoutType IMPACT_SEARCH_CONTRACTS_RECENT = new LayoutType("IMPACT_SEARCH_CONTRACTS_RECENT", true) {
        public Layout createDefaultLayout(String layoutId) {
            ImpactSearchSymbolColumn additionalColumn = new ImpactSearchSymbolColumn("q.sy", L.getInteger(R.integer.impact_search_contract_column_width_perc));

            ArrayList leftColumns = new ArrayList();
            leftColumns.add(new ImpactSearchEffectColumn("is.e", L.getInteger(R.integer.impact_search_effect_column_width_perc)));
            leftColumns.add(new ImpactSearchAddColumn("is.a", L.getInteger(R.integer.impact_search_add_column_width_perc)));

            ArrayList rightColumns = new ArrayList();
            rightColumns.add(new ImpactQuotesDescriptionColumn());

            return new Layout(layoutId, this, additionalColumn, leftColumns, rightColumns);
        }
    };

    /**
     * Unlike the neighbouring search types, widths here are literals: symbol 50 plus IV percentile
     * 25 plus option volume 25 gives 100. The symbol column also receives the localized SYMBOL
     * string as a third argument. The registered string contains CONTRACTS, while the field name
     * has CONTRACT.
     */
    public static final LayoutType IMPACT_SEARCH_CONTRACT_RECENT_OPTIONS = new LayoutType("IMPACT_SEARCH_CONTRACTS_RECENT_OPTIONS", true) {
        public Layout createDefaultLayout(String layoutId) {
            ImpactSearchSymbolColumn additionalColumn = new ImpactSearchSymbolColumn("is.s.s",
                    50,
                    L.getString(R.string.SYMBOL));

            ArrayList leftColumns = new ArrayList();
            leftColumns.add(new ImpactSearchIVPercentileColumn("is.iv.p", 25));
            leftColumns.add(new ImpactSearchOptionVolColumn("is.opt.vol.avg", 25));

            ArrayList rightColumns = new ArrayList();
            rightColumns.add(new ImpactQuotesDescriptionColumn());
            rightColumns.add(new ImpactMktDataIconsColumn());

            return new Layout(layoutId, this, additionalColumn, leftColumns, rightColumns);
        }
    };

    /**
     * Same left columns and widths as IMPACT_SEARCH_CONTRACTS_RECENT, but the lead is
     * ImpactSearchSymbolWithIconColumn and the right list uses
     * ImpactStaticQuotesDescriptionColumn.
     */
    public static LayoutType IMPACT_SEARCH_CONTRACTS_INDUSTRY = new LayoutType("IMPACT_SEARCH_CONTRACTS_INDUSTRY", true) {
        public Layout createDefaultLayout(String layoutId) {
            ImpactSearchSymbolWithIconColumn additionalColumn = new ImpactSearchSymbolWithIconColumn("q.sy", L.getInteger(R.integer.impact_search_contract_column_width_perc));

            ArrayList leftColumns = new ArrayList();
            leftColumns.add(new ImpactSearchEffectColumn("is.e", L.getInteger(R.integer.impact_search_effect_column_width_perc)));
            leftColumns.add(new ImpactSearchAddColumn("is.a", L.getInteger(R.integer.impact_search_add_column_width_perc)));

            ArrayList rightColumns = new ArrayList();
            rightColumns.add(new ImpactStaticQuotesDescriptionColumn());

            return new Layout(layoutId, this, additionalColumn, leftColumns, rightColumns);
        }
    };

    /**
     * IMPACT_SEARCH_CONTRACTS_RECENT minus ImpactSearchAddColumn. The left list holds only the
     * effect column, while the symbol keeps its usual width resource, so the shown widths no
     * longer include the add slot.
     */
    public static LayoutType IMPACT_SEARCH_CONTRACTS_RECENT_NO_ADD = new LayoutType("IMPACT_SEARCH_CONTRACTS_RECENT_NO_ADD", true) {
        public Layout createDefaultLayout(String layoutId) {
            ImpactSearchSymbolColumn additionalColumn = new ImpactSearchSymbolColumn("q.sy", L.getInteger(R.integer.impact_search_contract_column_width_perc));

            ArrayList leftColumns = new ArrayList();
            leftColumns.add(new ImpactSearchEffectColumn("is.e", L.getInteger(R.integer.impact_search_effect_column_width_perc)));

            ArrayList rightColumns = new ArrayList();
            rightColumns.add(new ImpactQuotesDescriptionColumn());

            return new Layout(layoutId, this, additionalColumn, leftColumns, rightColumns);
        }
    };

    /**
     * Industry counterpart of the previous type: icon symbol column and static description, with
     * the effect column alone on the left.
     */
    public static LayoutType IMPACT_SEARCH_CONTRACTS_INDUSTRY_NO_ADD = new LayoutType("IMPACT_SEARCH_CONTRACTS_INDUSTRY_NO_ADD", true) {
        public Layout createDefaultLayout(String layoutId) {
            ImpactSearchSymbolWithIconColumn additionalColumn = new ImpactSearchSymbolWithIconColumn("q.sy", L.getInteger(R.integer.impact_search_contract_column_width_perc));

            ArrayList leftColumns = new ArrayList();
            leftColumns.add(new ImpactSearchEffectColumn("is.e", L.getInteger(R.integer.impact_search_effect_column_width_perc)));

            ArrayList rightColumns = new ArrayList();
            rightColumns.add(new ImpactStaticQuotesDescriptionColumn());

            return new Layout(layoutId, this, additionalColumn, leftColumns, rightColumns);
        }
    };

    /**
     * Swap search: the symbol column takes the _small width resource and the left list holds price
     * change ahead of effect. The right list adds market data icons after the static description.
     */
    public static LayoutType IMPACT_SEARCH_CONTRACTS_FOR_SWAP = new LayoutType("IMPACT_SEARCH_CONTRACTS_FOR_SWAP", true) {
        public Layout createDefaultLayout(String layoutId) {
            ImpactSearchSymbolWithIconColumn additionalColumn = new ImpactSearchSymbolWithIconColumn("q.sy", L.getInteger(R.integer.impact_search_contract_column_width_perc_small));

            ArrayList leftColumns = new ArrayList();
            leftColumns.add(new ImpactSearchPriceChangeColumn("is.pc", L.getInteger(R.integer.impact_search_last_column_width_perc)));
            leftColumns.add(new ImpactSearchEffectColumn("is.e", L.getInteger(R.integer.impact_search_effect_column_width_perc)));

            ArrayList rightColumns = new ArrayList();
            rightColumns.add(new ImpactStaticQuotesDescriptionColumn());
            rightColumns.add(new ImpactMktDataIconsColumn());

            return new Layout(layoutId, this, additionalColumn, leftColumns, rightColumns);
        }
    };

    /**
     * Identical to IMPACT_SEARCH_CONTRACTS_FOR_SWAP except that the lead is
     * ImpactStaticSymbolColumn instead of the search symbol-with-icon column.
     */
    public static LayoutType IMPACT_SWAP_HOLDINGS_CONTRACTS = new LayoutType("IMPACT_SWAP_HOLDINGS_CONTRACTS", true) {
        public Layout createDefaultLayout(String layoutId) {
            ImpactStaticSymbolColumn additionalColumn = new ImpactStaticSymbolColumn("q.sy", L.getInteger(R.integer.impact_search_contract_column_width_perc_small));

            ArrayList leftColumns = new ArrayList();
            leftColumns.add(new ImpactSearchPriceChangeColumn("is.pc", L.getInteger(R.integer.impact_search_last_column_width_perc)));
            leftColumns.add(new ImpactSearchEffectColumn("is.e", L.getInteger(R.integer.impact_search_effect_column_width_perc)));

            ArrayList rightColumns = new ArrayList();
            rightColumns.add(new ImpactStaticQuotesDescriptionColumn());
            rightColumns.add(new ImpactMktDataIconsColumn());

            return new Layout(layoutId, this, additionalColumn, leftColumns, rightColumns);
        }
    };

    /**
     * The GLOBAL_ search types mirror the IMPACT_ ones but size the symbol with
     * global_search_contract_column_width_perc and never include the effect column. Here only the
     * add column remains on the left.
     */
    public static LayoutType GLOBAL_SEARCH_CONTRACTS_RECENT = new LayoutType("GLOBAL_SEARCH_CONTRACTS_RECENT", true) {
        public Layout createDefaultLayout(String layoutId) {
            ImpactSearchSymbolColumn additionalColumn = new ImpactSearchSymbolColumn("q.sy", L.getInteger(R.integer.global_search_contract_column_width_perc));

            ArrayList leftColumns = new ArrayList();
            leftColumns.add(new ImpactSearchAddColumn("is.a", L.getInteger(R.integer.impact_search_add_column_width_perc)));

            ArrayList rightColumns = new ArrayList();
            rightColumns.add(new ImpactQuotesDescriptionColumn());

            return new Layout(layoutId, this, additionalColumn, leftColumns, rightColumns);
        }
    };

    /**
     * Industry counterpart of GLOBAL_SEARCH_CONTRACTS_RECENT: icon symbol column and static
     * description, with add as the only left column.
     */
    public static LayoutType GLOBAL_SEARCH_CONTRACTS_INDUSTRY = new LayoutType("GLOBAL_SEARCH_CONTRACTS_INDUSTRY", true) {
        public Layout createDefaultLayout(String layoutId) {
            ImpactSearchSymbolWithIconColumn additionalColumn = new ImpactSearchSymbolWithIconColumn("q.sy", L.getInteger(R.integer.global_search_contract_column_width_perc));

            ArrayList leftColumns = new ArrayList();
            leftColumns.add(new ImpactSearchAddColumn("is.a", L.getInteger(R.integer.impact_search_add_column_width_perc)));

            ArrayList rightColumns = new ArrayList();
            rightColumns.add(new ImpactStaticQuotesDescriptionColumn());

            return new Layout(layoutId, this, additionalColumn, leftColumns, rightColumns);
        }
    };

    /**
     * With both effect and add gone, the left list stays empty, leaving only the symbol lead and
     * the description on the right.
     */
    public static LayoutType GLOBAL_SEARCH_CONTRACTS_RECENT_NO_ADD = new LayoutType("GLOBAL_SEARCH_CONTRACTS_RECENT_NO_ADD", true) {
        public Layout createDefaultLayout(String layoutId) {
            ImpactSearchSymbolColumn additionalColumn = new ImpactSearchSymbolColumn("q.sy", L.getInteger(R.integer.global_search_contract_column_width_perc));

            ArrayList leftColumns = new ArrayList();

            ArrayList rightColumns = new ArrayList();
            rightColumns.add(new ImpactQuotesDescriptionColumn());

            return new Layout(layoutId, this, additionalColumn, leftColumns, rightColumns);
        }
    };

    /**
     * Industry form of the previous type: icon symbol lead, empty left list, static description on
     * the right.
     */
    public static LayoutType GLOBAL_SEARCH_CONTRACTS_INDUSTRY_NO_ADD = new LayoutType("GLOBAL_SEARCH_CONTRACTS_INDUSTRY_NO_ADD", true) {
        public Layout createDefaultLayout(String layoutId) {
            ImpactSearchSymbolWithIconColumn additionalColumn = new ImpactSearchSymbolWithIconColumn("q.sy", L.getInteger(R.integer.global_search_contract_column_width_perc));

            ArrayList leftColumns = new ArrayList();

            ArrayList rightColumns = new ArrayList();
            rightColumns.add(new ImpactStaticQuotesDescriptionColumn());

            return new Layout(layoutId, this, additionalColumn, leftColumns, rightColumns);
        }
    };

    /**
     * GLOBAL_ swap search: price change is the only left column, because the effect column of
     * IMPACT_SEARCH_CONTRACTS_FOR_SWAP is omitted. The symbol still uses the _small width
     * resource.
     */
    public static LayoutType GLOBAL_SEARCH_CONTRACTS_FOR_SWAP = new LayoutType("GLOBAL_SEARCH_CONTRACTS_FOR_SWAP", true) {
        public Layout createDefaultLayout(String layoutId) {
            ImpactSearchSymbolWithIconColumn additionalColumn = new ImpactSearchSymbolWithIconColumn("q.sy", L.getInteger(R.integer.impact_search_contract_column_width_perc_small));

            ArrayList leftColumns = new ArrayList();
            leftColumns.add(new ImpactSearchPriceChangeColumn("is.pc", L.getInteger(R.integer.impact_search_last_column_width_perc)));

            ArrayList rightColumns = new ArrayList();
            rightColumns.add(new ImpactStaticQuotesDescriptionColumn());
            rightColumns.add(new ImpactMktDataIconsColumn());

            return new Layout(layoutId, this, additionalColumn, leftColumns, rightColumns);
        }
    };

    /**
     * Same as GLOBAL_SEARCH_CONTRACTS_FOR_SWAP except that ImpactStaticSymbolColumn replaces the
     * icon symbol column as lead.
     */
    public static LayoutType GLOBAL_SWAP_HOLDINGS_CONTRACTS = new LayoutType("GLOBAL_SWAP_HOLDINGS_CONTRACTS", true) {
        public Layout createDefaultLayout(String layoutId) {
            ImpactStaticSymbolColumn additionalColumn = new ImpactStaticSymbolColumn("q.sy", L.getInteger(R.integer.impact_search_contract_column_width_perc_small));

            ArrayList leftColumns = new ArrayList();
            leftColumns.add(new ImpactSearchPriceChangeColumn("is.pc", L.getInteger(R.integer.impact_search_last_column_width_perc)));

            ArrayList rightColumns = new ArrayList();
            rightColumns.add(new ImpactStaticQuotesDescriptionColumn());
            rightColumns.add(new ImpactMktDataIconsColumn());

            return new Layout(layoutId, this, additionalColumn, leftColumns, rightColumns);
        }
    };

    /**
     * Portfolio rows reuse the watchlist width resources for the symbol, last and change slots,
     * filled here with market value and triple columns. The triple column gets the id iq.c, the
     * same id ImpactChangeColumn gets in IMPACT_WATCHLIST.
     */
    public static LayoutType IMPACT_PORTFOLIO = new LayoutType("IMPACT_PORTFOLIO", true) {
        public Layout createDefaultLayout(String layoutId) {
            ImpactPortfolioSymbolColumn additionalColumn = new ImpactPortfolioSymbolColumn("q.sy", L.getInteger(R.integer.impact_symbol_column_width_perc));

            ArrayList leftColumns = new ArrayList();
            leftColumns.add(new ImpactPortfolioMktValueColumn("ip.m", L.getInteger(R.integer.impact_last_column_width_perc)));
            leftColumns.add(new ImpactPortfolioTripleColumn("iq.c", L.getInteger(R.integer.impact_change_column_width_perc)));

            ArrayList rightColumns = new ArrayList();
            rightColumns.add(new ImpactPortfolioMktDataIconsColumn());

            return new Layout(layoutId, this, additionalColumn, leftColumns, rightColumns);
        }
    };

    /**
     * Same shape as IMPACT_PORTFOLIO, but every width comes from the _for_pp resource.
     * ImpactPartitionedPortfolioColumn is appended to the right list after the icons.
     */
    public static LayoutType IMPACT_PARTITIONED_PORTFOLIO = new LayoutType("IMPACT_PARTITIONED_PORTFOLIO", true) {
        public Layout createDefaultLayout(String layoutId) {
            ImpactPortfolioSymbolColumn additionalColumn = new ImpactPortfolioSymbolColumn("q.sy", L.getInteger(R.integer.impact_symbol_column_width_perc_for_pp));

            ArrayList leftColumns = new ArrayList();
            leftColumns.add(new ImpactPortfolioMktValueColumn("ip.m", L.getInteger(R.integer.impact_last_column_width_perc_for_pp)));
            leftColumns.add(new ImpactPortfolioTripleColumn("iq.c", L.getInteger(R.integer.impact_change_column_width_perc_for_pp)));

            ArrayList rightColumns = new ArrayList();
            rightColumns.add(new ImpactPortfolioMktDataIconsColumn());
            rightColumns.add(new ImpactPartitionedPortfolioColumn());

            return new Layout(layoutId, this, additionalColumn, leftColumns, rightColumns);
        }
    };

    /**
     * There is no lead column. Collections.emptyList() fills that slot, and the three dividend
     * columns (declaration date, ex-dividend date, amount) form the selected list, with an empty
     * add-on list.
     */
    public static final LayoutType IMPACT_DIVIDENDS = new LayoutType("IMPACT_DIVIDENDS", true) {
        public Layout createDefaultLayout(String layoutId) {
            List aods = new ArrayList();
            aods.add(new DividendDeclarationDateColumn());
            aods.add(new DividendExDividendDateColumn());
            aods.add(new DividentAmountColumn());

            // Collections.emptyList() returns an immutable list, so nothing can be added to the
            // lead slot through this list object.
            return new Layout(layoutId, this, Collections.emptyList(), aods, new ArrayList());
        }
    };

    /**
     * Only a RecentQuotesSymbolColumn sized by the global search width resource. Both other lists
     * start empty, and false is passed explicitly as the second LayoutType argument.
     */
    public static LayoutType RECENT_CONTRACTS = new LayoutType("RECENT_CONTRACTS", false) {
        public Layout createDefaultLayout(String layoutId) {
            RecentQuotesSymbolColumn additionalColumn = new RecentQuotesSymbolColumn("q.sy", L.getInteger(R.integer.global_search_contract_column_width_perc));

            ArrayList leftColumns = new ArrayList();

            ArrayList rightColumns = new ArrayList();

            return new Layout(layoutId, this, additionalColumn, leftColumns, rightColumns);
        }
    };

    /**
     * The fourth selected column depends on Client.allowContractPnl. When it is true, the daily
     * PnL column is added; otherwise PortfolioValueUPnLColumn is added. Either way the selected
     * list holds exactly four columns after the symbol lead.
     */
    public static LayoutType PORTFOLIO = new LayoutType("PORTFOLIO") {
        public Layout createDefaultLayout(String layoutId) {
            ArrayList selectedcolumns = new ArrayList();
            PortfolioSymbolColumn additionalColumn = new PortfolioSymbolColumn();
            selectedcolumns.add(PortfolioLastColumn.configurable());
            selectedcolumns.add(PortfolioChangePriceColumn.configurable());
            selectedcolumns.add(PortfolioPositionColumn.configurable());
            if (Client.instance().allowContractPnl())
                selectedcolumns.add(PortfolioDailyPnlColumn.configurable());
            else
                selectedcolumns.add(PortfolioValueUPnLColumn.configurable());

            // The base id is the fixed string PORTFOLIO, so the layoutId argument is ignored and
            // every call derives its name from the same base.
            String layoutName = BaseLayoutManager.instance().getUniquelayoutId(this, "PORTFOLIO");

            // Passes null rather than a list for the add-on argument, as RELATED_POSITIONS and
            // RELATED_POSITIONS_CD4 also do.
            return new Layout(layoutName, this, additionalColumn, selectedcolumns, null);
        }
    };

    /**
     * The lead here is a list of two columns, time then symbol, passed through the List-accepting
     * form of the Layout constructor instead of a single column.
     */
    public static LayoutType TRADES = new LayoutType("TRADES") {
        public Layout createDefaultLayout(String layoutId) {
            List additionColumns = new ArrayList();
            additionColumns.add(new TradeTimeColumn());
            additionColumns.add(new TradeSymbolColumn());

            List selectedColumns = new ArrayList();
            selectedColumns.add(new TradeActionColumn());
            selectedColumns.add(new TradeQtyColumn());
            selectedColumns.add(new TradeAvgPriceColumn());
            selectedColumns.add(new TradeExchangeColumn());
            selectedColumns.add(new TradeCommissionColumn());

            List aodColumns = new ArrayList();
            // TradeColumn receives an empty String array as its only argument.
            aodColumns.add(new TradeColumn(new String[0]));
            String layoutName = BaseLayoutManager.instance().getUniquelayoutId(this, layoutId);
            return new Layout(layoutName, this, additionColumns, selectedColumns, aodColumns);
        }
    };

    /**
     * The three custom trade columns go into the lead slot. The selected slot gets the immutable
     * Collections.EMPTY_LIST, and the add-on list is an empty ArrayList.
     */
    public static LayoutType TRADES_NEW = new LayoutType("TRADES_NEW") {
        public Layout createDefaultLayout(String layoutId) {
            List selectedColumns = new ArrayList();
            selectedColumns.add(new CustomTradeDetailsColumn());
            selectedColumns.add(new CustomTradeCommissionColumn());
            selectedColumns.add(new CustomTradeAmountPnlColumn());

            List aodColumns = new ArrayList();
            String layoutName = BaseLayoutManager.instance().getUniquelayoutId(this, layoutId);
            return new Layout(layoutName, this, selectedColumns, Collections.EMPTY_LIST, aodColumns);
        }
    };

    /**
     * Lead list holds only TradeSymbolColumn, no columns are selected, and ImpactTradeColumn is
     * the sole add-on.
     */
    public static LayoutType IMPACT_TRADES = new LayoutType("IMPACT_TRADES") {
        public Layout createDefaultLayout(String layoutId) {
            List additionColumns = new ArrayList();
            additionColumns.add(new TradeSymbolColumn());

            List aodColumns = new ArrayList();
            aodColumns.add(new ImpactTradeColumn());
            String layoutName = BaseLayoutManager.instance().getUniquelayoutId(this, layoutId);
            return new Layout(layoutName, this, additionColumns, Collections.EMPTY_LIST, aodColumns);
        }
    };

    /**
     * Empty lead list, immutable empty selected list, and the transaction history column as the
     * only add-on. IMPACT_RECURRING_INVESTMENTS and RECURRING_INVESTMENTS follow the same shape,
     * each with its own single add-on column.
     */
    public static LayoutType IMPACT_CARBON_OFFSETS = new LayoutType("IMPACT_CARBON_OFFSETS") {
        public Layout createDefaultLayout(String layoutId) {
            List additionColumns = new ArrayList();

            List aodColumns = new ArrayList();
            aodColumns.add(new ImpactCarbonTransactionHistoryColumn());
            String layoutName = BaseLayoutManager.instance().getUniquelayoutId(this, layoutId);
            return new Layout(layoutName, this, additionColumns, Collections.EMPTY_LIST, aodColumns);
        }
    };

    /**
     * Same shape as IMPACT_CARBON_OFFSETS, with ImpactRecurringInvestmentColumn as the one add-on
     * column.
     */
    public static LayoutType IMPACT_RECURRING_INVESTMENTS = new LayoutType("IMPACT_RECURRING_INVESTMENTS") {
        public Layout createDefaultLayout(String layoutId) {
            List additionColumns = new ArrayList();

            List aodColumns = new ArrayList();
            aodColumns.add(new ImpactRecurringInvestmentColumn());
            String layoutName = BaseLayoutManager.instance().getUniquelayoutId(this, layoutId);
            return new Layout(layoutName, this, additionColumns, Collections.EMPTY_LIST, aodColumns);
        }
    };

    /**
     * Same shape again, with TwsRecurringInvestmentColumn as the one add-on column.
     */
    public static LayoutType RECURRING_INVESTMENTS = new LayoutType("RECURRING_INVESTMENTS") {
        public Layout createDefaultLayout(String layoutId) {
            List additionColumns = new ArrayList();

            List aodColumns = new ArrayList();
            aodColumns.add(new TwsRecurringInvestmentColumn());
            String layoutName = BaseLayoutManager.instance().getUniquelayoutId(this, layoutId);
            return new Layout(layoutName, this, additionColumns, Collections.EMPTY_LIST, aodColumns);
        }
    };

    /**
     * The contract details column leads. Action, type, filled quantity and fill price are
     * selected, and one LiveOrderColumn is the add-on.
     */
    public static LayoutType ORDERS = new LayoutType("ORDERS") {
        public Layout createDefaultLayout(String layoutId) {
            OrdersContractDetailsColumn additionColumn = new OrdersContractDetailsColumn();

            ArrayList selectedColumns = new ArrayList();
            selectedColumns.add(new OrdersActionColumn());
            selectedColumns.add(new OrdersTypeColumn());
            selectedColumns.add(new OrdersFillQtyColumn());
            selectedColumns.add(new OrdersFillPriceColumn());

            ArrayList aodColumns = new ArrayList();
            // LiveOrderColumn is built with the CONFIGURABLE_COLUMNS_STYLE constant from
            // LayoutType.LAYOUT_STYLE.
            aodColumns.add(new LiveOrderColumn(LayoutType.LAYOUT_STYLE.CONFIGURABLE_COLUMNS_STYLE));

            String layoutName = BaseLayoutManager.instance().getUniquelayoutId(this, layoutId);
            return new Layout(layoutName, this, additionColumn, selectedColumns, aodColumns);
        }
    };

    /**
     * Same lead column as ORDERS, no selected columns, and ImpactOrderColumn as the only add-on.
     */
    public static LayoutType IMPACT_ORDERS = new LayoutType("IMPACT_ORDERS") {
        public Layout createDefaultLayout(String layoutId) {
            OrdersContractDetailsColumn additionColumn = new OrdersContractDetailsColumn();

            ArrayList aodColumns = new ArrayList();
            aodColumns.add(new ImpactOrderColumn());

            String layoutName = BaseLayoutManager.instance().getUniquelayoutId(this, layoutId);
            return new Layout(layoutName, this, additionColumn, Collections.EMPTY_LIST, aodColumns);
        }
    };

    /**
     * Mirrors PORTFOLIO, but builds every column through its forPartition() factory. It makes the
     * same allowContractPnl choice for the fourth column, uses the fixed base
     * PARTITIONED_PORTFOLIO, and adds PartitionedPortfolioColumn as the add-on.
     */
    public static LayoutType PARTITIONED_PORTFOLIO = new LayoutType("PARTITIONED_PORTFOLIO") {
        public Layout createDefaultLayout(String layoutId) {
            ArrayList selectedcolumns = new ArrayList();
            PortfolioSymbolColumn additionColumn = PortfolioSymbolColumn.forPartition();
            selectedcolumns.add(PortfolioLastColumn.forPartition());
            selectedcolumns.add(PortfolioChangePriceColumn.forPartition());
            selectedcolumns.add(PortfolioPositionColumn.forPartition());

            if (Client.instance().allowContractPnl())
                selectedcolumns.add(PortfolioDailyPnlColumn.forPartition());
            else
                selectedcolumns.add(PortfolioValueUPnLColumn.forPartition());

            String layoutName = BaseLayoutManager.instance().getUniquelayoutId(this, "PARTITIONED_PORTFOLIO");

            ArrayList aodColumns = new ArrayList();
            aodColumns.add(new PartitionedPortfolioColumn());
            return new Layout(layoutName, this, additionColumn, selectedcolumns, aodColumns);
        }
    };

    /**
     * Registered under the string CASH_ROW. layoutId only decides which cash column is built; the
     * name always comes from the fixed base.
     */
    public static LayoutType CASH_ROW_LAYOUT = new LayoutType("CASH_ROW") {
        public Layout createDefaultLayout(String layoutId) {
            List selectedColumns = new ArrayList();
            // Example: layoutId PARTITIONED_PORTFOLIO_CASH_ROW yields
            // PortfolioCashColumn.forPartition(), PORTFOLIO_CASH_ROW yields a plain
            // PortfolioCashColumn, and any other id leaves the list empty. In every case the name
            // is made unique from the base CASH_ROW.
            if (BaseUtils.equals("PARTITIONED_PORTFOLIO_CASH_ROW", layoutId)) {
                selectedColumns.add(PortfolioCashColumn.forPartition());
            } else if (BaseUtils.equals("PORTFOLIO_CASH_ROW", layoutId)) {
                selectedColumns.add(new PortfolioCashColumn());
            }
            String id = BaseLayoutManager.instance().getUniquelayoutId(this, "CASH_ROW");
            // The chosen cash column goes into the add-on slot, while the lead and selected slots
            // are the immutable Collections.EMPTY_LIST.
            return new Layout(id, this, Collections.EMPTY_LIST, Collections.EMPTY_LIST, selectedColumns);
        }
    };

    /**
     * The contract details column leads and PortfolioOrderColumn is the lone add-on. layoutId is
     * ignored in favour of the fixed base PORTFOLIO_ORDER_ROW.
     */
    public static LayoutType PORTFOLIO_ORDER_ROW_LAYOUT = new LayoutType("PORTFOLIO_ORDER_ROW") {
        public Layout createDefaultLayout(String layoutId) {
            ArrayList selectedcolumns = new ArrayList();
            OrdersContractDetailsColumn additionColumn = new OrdersContractDetailsColumn();
            selectedcolumns.add(new PortfolioOrderColumn());

            String layoutName = BaseLayoutManager.instance().getUniquelayoutId(this, "PORTFOLIO_ORDER_ROW");
            return new Layout(layoutName, this, additionColumn, Collections.EMPTY_LIST, selectedcolumns);
        }
    };

    /**
     * The AllowedFeatures flag is read twice: once to order the selected columns and once for the
     * symbol column, which receives its negation. Under the flag the order is an empty
     * placeholder, then the cash value. Otherwise it is the cash value, then a more column, which
     * receives true here and false in IMPACT_CASH_ROW_LAYOUT.
     */
    public static LayoutType IMPACT_PARTITIONED_CASH_ROW_LAYOUT = new LayoutType("IMPACT_PARTITIONED_CASH_ROW") {
        public Layout createDefaultLayout(String layoutId) {
            List selectedColumns = new ArrayList();
            if (AllowedFeatures.useHsbcUi()) {
                // In this branch the placeholder uses impact_cash_more_column_width_perc without
                // the _for_pp suffix, while the more column in the other branch uses the _for_pp
                // resource. Both columns take the id ip.e.
                selectedColumns.add(new ImpactPortfolioEmptyColumn("ip.e", L.getInteger(R.integer.impact_cash_more_column_width_perc)));
                selectedColumns.add(new ImpactPortfolioCashMktValueColumn("ip.cm", L.getInteger(R.integer.impact_cash_value_column_width_perc_for_pp)));
            } else {
                selectedColumns.add(new ImpactPortfolioCashMktValueColumn("ip.cm", L.getInteger(R.integer.impact_cash_value_column_width_perc_for_pp)));
                selectedColumns.add(new ImpactPortfolioMoreColumn("ip.e", L.getInteger(R.integer.impact_cash_more_column_width_perc_for_pp), true));
            }
            String id = BaseLayoutManager.instance().getUniquelayoutId(this, layoutId);

            List aodColumns = new ArrayList();
            // The partitioned marker column is the add-on here; IMPACT_CASH_ROW_LAYOUT passes an
            // empty list in this slot instead.
            aodColumns.add(new ImpactPartitionedPortfolioColumn());

            return new Layout(id, this, new ImpactPortfolioSymbolCashColumn("ic.s",
                    L.getInteger(R.integer.impact_cash_symbol_column_width_perc_for_pp), !AllowedFeatures.useHsbcUi()),
                    selectedColumns, aodColumns);
        }
    };

    /**
     * Non-partitioned twin of IMPACT_PARTITIONED_CASH_ROW_LAYOUT. It uses the same flag logic and
     * order, takes widths from resources without _for_pp, passes false to
     * ImpactPortfolioMoreColumn, and has no add-on column.
     */
    public static LayoutType IMPACT_CASH_ROW_LAYOUT = new LayoutType("IMPACT_CASH_ROW") {
        public Layout createDefaultLayout(String layoutId) {
            List selectedColumns = new ArrayList();
            if (AllowedFeatures.useHsbcUi()) {
                selectedColumns.add(new ImpactPortfolioEmptyColumn("ip.e", L.getInteger(R.integer.impact_cash_more_column_width_perc)));
                selectedColumns.add(new ImpactPortfolioCashMktValueColumn("ip.cm", L.getInteger(R.integer.impact_cash_value_column_width_perc)));
            } else {
                selectedColumns.add(new ImpactPortfolioCashMktValueColumn("ip.cm", L.getInteger(R.integer.impact_cash_value_column_width_perc)));
                selectedColumns.add(new ImpactPortfolioMoreColumn("ip.e", L.getInteger(R.integer.impact_cash_more_column_width_perc), false));
            }
            String id = BaseLayoutManager.instance().getUniquelayoutId(this, layoutId);

            return new Layout(id, this, new ImpactPortfolioSymbolCashColumn("ic.s",
                    L.getInteger(R.integer.impact_cash_symbol_column_width_perc), !AllowedFeatures.useHsbcUi()),
                    selectedColumns, Collections.EMPTY_LIST);
        }
    };

    /**
     * Empty lead list, configurable bid, ask and last columns selected, and an empty add-on list.
     * The name is layoutId made unique.
     */
    public static LayoutType OPTION_CHAIN = new LayoutType("OPTION_CHAIN") {
        public Layout createDefaultLayout(String layoutId) {
            ArrayList leftColumns = new ArrayList();
            ArrayList selectedColumns = new ArrayList();
            selectedColumns.add(OptionChainBidColumn.configurable());
            selectedColumns.add(OptionChainAskColumn.configurable());
            selectedColumns.add(OptionChainLastColumn.configurable());
            ArrayList aodColumns = new ArrayList();
            String layoutName = BaseLayoutManager.instance().getUniquelayoutId(this, layoutId);
            return new Layout(layoutName, this, leftColumns, selectedColumns, aodColumns);
        }
    };

    /**
     * Position and delta Greek columns are selected, the option exercise symbol column leads, and
     * the description column is the add-on. The fixed base OPTION_EXERCISE means layoutId is
     * ignored.
     */
    public static LayoutType OPTION_EXERCISE = new LayoutType("OPTION_EXERCISE") {
        public Layout createDefaultLayout(String layoutId) {
            ArrayList selectedcolumns = new ArrayList();
            selectedcolumns.add(PortfolioPositionColumn.configurable());
            selectedcolumns.add(PortfolioGreekColumn.configurable(GreekColumn.GreekColumnType.DELTA));
            String layoutName = BaseLayoutManager.instance().getUniquelayoutId(this, "OPTION_EXERCISE");

            OptionExerciseSymbolColumn additionColumn = new OptionExerciseSymbolColumn();
            ArrayList aodColumns = new ArrayList();
            aodColumns.add(new OptionExerciseDescriptionColumn());
            return new Layout(layoutName, this, additionColumn, selectedcolumns, aodColumns);
        }
    };

    /**
     * layoutId is used unchanged, and all three widths come from *_options_with_perc resources.
     * The market value column reuses ImpactPortfolioMktValueColumn with the id ip.m, as the
     * portfolio layouts do.
     */
    public static LayoutType IMPACT_OPTION_EXPIRATION = new LayoutType("IMPACT_OPTION_EXPIRATION") {
        public Layout createDefaultLayout(String layoutId) {

            ArrayList selectedColumns = new ArrayList();
            selectedColumns.add(new ImpactPortfolioMktValueColumn("ip.m", L.getInteger(R.integer.impact_mkt_value_column_options_with_perc)));
            selectedColumns.add(new ImpactOptionLastColumn("io.l", L.getInteger(R.integer.impact_last_column_options_with_perc)));

            List aodColumns = new ArrayList();
            aodColumns.add(new ImpactOptionsDescriptionColumn());

            return new Layout(layoutId, this, new ImpactOptionSymbolColumn("q.sy", L.getInteger(R.integer.impact_symbol_column_options_with_perc)),
                    selectedColumns, aodColumns);
        }
    };

    /**
     * Overrides getPossibleColumns with four related-positions columns (position, last, bid, ask).
     * Each call builds a new list.
     */
    public static LayoutType RELATED_POSITIONS = new LayoutType("RELATED_POSITIONS") {
        public List getPossibleColumns() {
            List columns = new ArrayList();
            columns.add(PositionColumn.forRelatedPositions());
            columns.add(LastColumn.forRelatedPositions());
            columns.add(BidColumn.forRelatedPositions());
            columns.add(AskColumn.forRelatedPositions());
            return columns;
        }

        public Layout createDefaultLayout(String layoutId) {
            // The default selection is exactly the full possible list, so adding a column to
            // getPossibleColumns above also makes it selected by default.
            List selectedColumns = getPossibleColumns();
            String layoutName = BaseLayoutManager.instance().getUniquelayoutId(this, "RELATED_POSITIONS");

            RelatedPositionSymbolColumn additionColumn = new RelatedPositionSymbolColumn();
            return new Layout(layoutName, this, additionColumn, selectedColumns, null);
        }
    };

    /**
     * getPossibleColumns returns an empty list, so the default selection is empty and
     * RelatedPositionsCD4Column is the only column in the layout.
     */
    public static LayoutType RELATED_POSITIONS_CD4 = new LayoutType("RELATED_POSITIONS_CD4") {
        public List getPossibleColumns() {
            return new ArrayList();
        }

        public Layout createDefaultLayout(String layoutId) {
            List selectedColumns = getPossibleColumns();
            String layoutName = BaseLayoutManager.instance().getUniquelayoutId(this, "RELATED_POSITIONS_CD4");

            RelatedPositionsCD4Column additionColumn = new RelatedPositionsCD4Column();
            return new Layout(layoutName, this, additionColumn, selectedColumns, null);
        }
    };

    /**
     * Built in one expression: a strike price lead, break-even and bid/ask columns in a fixed-size
     * Arrays.asList list, and an empty add-on list. Its width resources end in 2, separate from
     * those of IMPACT_OPTION_CHAIN_DETAILED.
     */
    public static LayoutType IMPACT_OPTION_CHAIN_SIMPLE = new LayoutType("IMPACT_OPTION_CHAIN_SIMPLE", true) {
        public Layout createDefaultLayout(String layoutId) {
            return new Layout(layoutId, this,
                    new ImpactOptionChainStrikePriceColumn("io.st", L.getInteger(R.integer.impact_option_strike_width_perc2)),
                    Arrays.asList(new MktDataColumn[]{
                            new ImpactOptionChainBreakEvenColumn("io.be", L.getInteger(R.integer.impact_option_break_width_perc2)),
                            new ImpactOptionChainBidAskColumn("io.ba", L.getInteger(R.integer.impact_option_bidask_width_perc2))
                    }),
                    new ArrayList());
        }
    };

    /**
     * Same strike lead type but with a different width resource. The IV change column uses the
     * _first width, and the other three columns share impact_option_detailed_width_perc.
     */
    public static LayoutType IMPACT_OPTION_CHAIN_DETAILED = new LayoutType("IMPACT_OPTION_CHAIN_DETAILED", true) {
        public Layout createDefaultLayout(String layoutId) {
            List selectedColumns = new ArrayList();
            selectedColumns.add(new ImpactOptionChainIvChgColumn("io.ic", L.getInteger(R.integer.impact_option_detailed_width_perc_first)));
            selectedColumns.add(new ImpactOptionChainVolOpIntColumn("io.vo", L.getInteger(R.integer.impact_option_detailed_width_perc)));
            selectedColumns.add(new ImpactOptionChainBidSizeColumn("io.bs", L.getInteger(R.integer.impact_option_detailed_width_perc)));
            selectedColumns.add(new ImpactOptionChainAskSizeColumn("io.as", L.getInteger(R.integer.impact_option_detailed_width_perc)));
            return new Layout(layoutId, this,
                    new ImpactOptionChainStrikePriceColumn("io.st", L.getInteger(R.integer.impact_option_strike_width_perc)),
                    selectedColumns,
                    new ArrayList());
        }
    };

    /**
     * Registered under IMPACT_LIST_QUOTES rather than the field name. The price change column
     * receives the localized IMPACT_LAST_CHANGE_PERC string as a third argument, and the add
     * column follows it.
     */
    public static LayoutType IMPACT_SCANNER_INSTRUMENTS = new LayoutType("IMPACT_LIST_QUOTES", true) {
        public Layout createDefaultLayout(String layoutId) {
            ImpactSearchSymbolWithIconColumn additionalColumn = new ImpactSearchSymbolWithIconColumn("q.sy", L.getInteger(R.integer.impact_symbol_column_list_width_perc));

            ArrayList leftColumns = new ArrayList();
            leftColumns.add(new ImpactSearchPriceChangeColumn("is.pc", L.getInteger(R.integer.impact_change_column_list_width_perc), L.getString(R.string.IMPACT_LAST_CHANGE_PERC)));
            leftColumns.add(new ImpactSearchAddColumn("is.a", L.getInteger(R.integer.impact_add_column_list_width_perc)));

            ArrayList rightColumns = new ArrayList();
            rightColumns.add(new ImpactStaticQuotesDescriptionColumn());

            return new Layout(layoutId, this, additionalColumn, leftColumns, rightColumns);
        }
    };

    /**
     * Same as IMPACT_SCANNER_INSTRUMENTS minus the add column, so the left list holds only the
     * price change column.
     */
    public static LayoutType IMPACT_SCANNER_INSTRUMENTS_NO_ADD = new LayoutType("IMPACT_SCANNER_INSTRUMENTS_NO_ADD", true) {
        public Layout createDefaultLayout(String layoutId) {
            ImpactSearchSymbolWithIconColumn additionalColumn = new ImpactSearchSymbolWithIconColumn("q.sy", L.getInteger(R.integer.impact_symbol_column_list_width_perc));

            ArrayList leftColumns = new ArrayList();
            leftColumns.add(new ImpactSearchPriceChangeColumn("is.pc", L.getInteger(R.integer.impact_change_column_list_width_perc), L.getString(R.string.IMPACT_LAST_CHANGE_PERC)));

            ArrayList rightColumns = new ArrayList();
            rightColumns.add(new ImpactStaticQuotesDescriptionColumn());

            return new Layout(layoutId, this, additionalColumn, leftColumns, rightColumns);
        }
    };

    /**
     * Passes false explicitly. The lead slot gets a list of two columns, selection then symbol,
     * while the market cap and price change columns fill the selected slot and CompanyNameColumn
     * is the add-on.
     */
    public static LayoutType SCANNER_INSTRUMENTS = new LayoutType("SCANNER_INSTRUMENTS", false)  {
         public Layout createDefaultLayout(String layoutId) {
            ArrayList leftColumns = new ArrayList();
            leftColumns.add(new ScannerSelectionColumn("q.se", L.getInteger(R.integer.selection_column_width_perc)));
            leftColumns.add(new ScannerSymbolColumn("q.sy", L.getInteger(R.integer.scanner_symbol_column_list_width_perc)));

            ArrayList rightColumns = new ArrayList();
            rightColumns.add(new ScannerMktCapPeDivColumn("q.mkt.cap", L.getInteger(R.integer.mkt_column_width_perc)));
            rightColumns.add(new ScannerPriceChangeColumn("q.ch", L.getInteger(R.integer.last_change_column_width_perc)));

            List aodColumns = new ArrayList();
            aodColumns.add(new CompanyNameColumn());

            return new Layout(layoutId, this, leftColumns , rightColumns, aodColumns);
        }
    };

    /**
     * Same literal widths as IMPACT_SEARCH_CONTRACT_RECENT_OPTIONS (50 + 25 + 25 = 100). Here the
     * lead is the icon symbol column with no header argument, and the description plus icons form
     * the add-on list. Both use layoutId unchanged.
     */
    public static LayoutType MOST_ACTIVE_OPTIONS = new LayoutType("MOST_ACTIVE_OPTIONS", true) {
        public Layout createDefaultLayout(String layoutId) {

            List selectedColumns = new ArrayList();
            selectedColumns.add(new ImpactSearchIVPercentileColumn("is.iv.p", 25));
            selectedColumns.add(new ImpactSearchOptionVolColumn("is.opt.vol.avg", 25));

            List aodColumns = new ArrayList();
            aodColumns.add(new ImpactQuotesDescriptionColumn());
            aodColumns.add(new ImpactMktDataIconsColumn());

            return new Layout(layoutId, this, new ImpactSearchSymbolWithIconColumn("q.sy", 50), selectedColumns, aodColumns);
        }
    };

    /**
     * Literal widths: trade column 50, price/amount/commission 25 and PnL 25, which sum to 100.
     * The right list is empty, and the name is layoutId unchanged.
     */
    public static LayoutType UNLIMITED_TRADES_ROW_LAYOUT = new LayoutType("UNLIMITED_TRADES") {
        public Layout createDefaultLayout(String layoutId) {
            ArrayList leftColumns = new ArrayList();
            leftColumns.add(new UnlimitedTradesPriceAmtCommColumn("t.pac", 25));
            leftColumns.add(new UnlimitedTradesPnlColumn("t.pnl", 25));

            ArrayList rightColumns = new ArrayList();

            return new Layout(layoutId, this, new UnlimitedTradesTradeColumn("t.sy", 50), leftColumns, rightColumns);
        }
    };

    /**
     * Date header: date column 50 and header PnL 25, so the two widths given sum to 75. It reuses
     * the ids t.sy and t.pnl from UNLIMITED_TRADES_ROW_LAYOUT.
     */
    public static LayoutType UNLIMITED_TRADES_DATE_HEADER = new LayoutType("UNLIMITED_TRADES_DATE_HEADER") {
        public Layout createDefaultLayout(String layoutId) {
            ArrayList leftColumns = new ArrayList();
            leftColumns.add(new UnlimitedTradesHeaderPnlColumn("t.pnl", 25));

            ArrayList rightColumns = new ArrayList();

            return new Layout(layoutId, this, new UnlimitedTradesHeaderDateColumn("t.sy", 50), leftColumns, rightColumns);
        }
    };

    /**
     * Account header: a single lead column with width 100 and no other columns, reusing the id
     * t.sy.
     */
    public static LayoutType UNLIMITED_TRADES_ACCOUNT_HEADER = new LayoutType("UNLIMITED_TRADES_ACCOUNT_HEADER") {
        public Layout createDefaultLayout(String layoutId) {
            ArrayList leftColumns = new ArrayList();

            ArrayList rightColumns = new ArrayList();

            return new Layout(layoutId, this, new UnlimitedTradesHeaderAccountColumn("t.sy", 100), leftColumns, rightColumns);
        }
    };
}
