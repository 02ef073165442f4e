/*
 * Shows an underlying's option chain as a swipeable set of list pages, one per expiry, where each
 * page holds a calls table and a puts table. The subscription is located or created in
 * getSubscription and gets the provider in onCreateGuarded. onExpiriesLoaded creates one empty
 * page per expiry and selects one. selectPage asks for the page's legs, and requestLegDetails
 * builds the page's pair of tables and subscribes the current page's shown side. Leg selections
 * from every built table are gathered by onComboBuilder into the legs panel and a combo conidEx,
 * which the trade button hands to order entry. onDestroyGuarded undoes the underlying and table
 * subscriptions and detaches the provider.
 */
package atws.activity.combo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import amc.persistent.QuotePersistentItem;

import atws.activity.base.BaseActivity;
import atws.app.R;
import atws.shared.activity.combo.IColorProvider;
import atws.shared.activity.combo.OptionChainPage;
import atws.shared.activity.combo.OptionChainPageTracker;
import atws.shared.activity.combo.OptionChainRow;
import atws.shared.activity.combo.OptionChainSubscription;
import atws.shared.activity.orders.BaseOrderEditFragment;
import atws.shared.activity.selectcontract.ContractSelectedParcelable;
import atws.shared.i18n.L;
import atws.shared.interfaces.SharedFactory;
import atws.shared.md.IRecordListenable;
import atws.shared.md.RecordListener;
import atws.shared.ui.ViewSwiper;
import atws.shared.ui.table.Column;
import atws.shared.ui.table.GreekColumn;
import atws.shared.util.BaseUIUtil;

import com.connection.util.BaseUtils;

import combo.OptionChainLegData;

import contract.ConidEx;
import contract.Right;

import control.Control;
import control.Record;
import control.Side;

import java.util.ArrayList;
import java.util.List;

import mktdata.FlagsHolder;
import mktdata.MktDataField;

import utils.ArString;

/**
 * Legacy option chain of the regular build (shown when legacy option chains are on in Config):
 * the chain of an underlying (extras: conidEx, symbol, the underlying's and the legs' sec types),
 * a page per expiry with the calls or the puts by strike. A tap selects a leg to buy, a long
 * press opens the leg's details (or, for a screen that asked for a leg, hands it back); the
 * selected legs show below the chain.
 */
public class OptionChainActivity extends BaseActivity<OptionChainSubscription> {
    /**
     * Intent extra keys. getStartActivityIntent writes all of them, and onExchangeChanged reads
     * them back to restart the screen on another exchange.
     */
    public static final String CONIDEX = "atws.activity.combo.conidex";
    public static final String SYMBOL = "atws.activity.combo.symbol";
    public static final String UNDERLYING_SEC_TYPE = "atws.activity.combo.underlyingSecType";
    public static final String LEG_SEC_TYPE = "atws.activity.combo.legSecType";
    public static final String OPEN_SETTINGS = "atws.activity.combo.openSettings";
    public static final String SELECTED_PAGE = "atws.activity.combo.selectedPage";

    /**
     * Shared with the page tracker and handed to the subscription in onCreateGuarded;
     * onDestroyGuarded detaches it by passing null.
     */
    private final OptionChainProvider m_provider = new OptionChainProvider(this);
    /**
     * Resolves theme colors against the window's decor view at call time, so it only works once
     * the window exists; every table adapter gets this provider.
     */
    private final IColorProvider m_colorProvider = attr -> BaseUIUtil.getColorFromTheme(getWindow().getDecorView(), attr);
    /**
     * One entry per expiry page, index-aligned with the page tracker's pages. An entry is null
     * until that page's legs arrive, then a pair whose element 0 is the calls table and element 1
     * the puts table.
     */
    private final List<OptionChainTableAdapter[]> m_tables = new ArrayList<>();
    /**
     * Asks only for last price and change of the underlying, which pricePanelListenable writes
     * into the price text.
     */
    private final RecordListener m_underlyingListener = new RecordListener(null, new FlagsHolder(MktDataField.LAST_PRICE, MktDataField.CHANGE_PRICE));
    private OptionChainSubscription m_subscription;
    private OptionChainPageTracker m_pageTracker;
    private ViewSwiper m_swiper;
    private TextView m_message;
    private TextView m_priceText;
    private TextView m_legsText;
    private View m_legsPanel;
    private HelpTextViewHolder m_helpText;
    private TextView m_stockLegButton;
    private Record m_underlying;
    private OptionChainTableAdapter m_currentAdapter;
    /**
     * Picks which element of each table pair getCurrentAdapter returns: 0 when true, 1 when false.
     */
    private boolean m_calls = true;
    /**
     * Whether the underlying is added to the combo as a 100-share buy leg; the stock leg button
     * flips it.
     */
    private boolean m_stockLeg;
    private GreekColumn.GreekColumnType m_greek = GreekColumn.GreekColumnType.DELTA;
    /**
     * Exchange part of the underlying's conidEx, appended to the combo conidEx and compared
     * against in onExchangeChanged.
     */
    private String m_exchange;
    /**
     * Stays empty until onExchangeChoicesLoaded, so until then onExchangeChanged rejects every
     * exchange.
     */
    private ArString m_exchanges = new ArString();
    /**
     * Null while no leg is selected; the trade button passes whatever value it holds at click
     * time.
     */
    private String m_comboConidEx;

    /**
     * @param selectedPage page (expiry) to open on, -1 for the first.
     */
    public static Intent getStartActivityIntent(Context context, String conidEx, String symbol, String underlyingSecType,
                                                String legSecType, boolean openSettings, int selectedPage) {
        Intent intent = new Intent(context, OptionChainActivity.class);
        intent.putExtra(CONIDEX, conidEx);
        intent.putExtra(SYMBOL, symbol);
        intent.putExtra(UNDERLYING_SEC_TYPE, underlyingSecType);
        intent.putExtra(LEG_SEC_TYPE, legSecType);
        intent.putExtra(OPEN_SETTINGS, openSettings);
        intent.putExtra(SELECTED_PAGE, selectedPage);
        return intent;
    }

    @Override
    public void onCreateGuarded(Bundle savedInstanceState) {
        setContentView(R.layout.option_chain);
        TextView symbol = findViewById(R.id.option_chain_symbol);
        symbol.setText(getIntent().getStringExtra(SYMBOL));
        m_priceText = findViewById(R.id.option_chain_price);
        m_message = findViewById(R.id.option_chain_message);
        m_swiper = findViewById(R.id.option_chain_swiper);
        m_swiper.swipeListener(index -> swipeAnimationEnded());
        m_pageTracker = new OptionChainPageTracker(findViewById(R.id.option_chain_pages), m_provider);
        m_legsPanel = findViewById(R.id.option_chain_legs);
        m_legsText = findViewById(R.id.option_chain_legs_text);
        m_stockLegButton = findViewById(R.id.option_chain_stock_leg);
        // Rebuilding the combo right away makes the legs text and the combo conidEx add or drop
        // the stock leg together with the button label.
        m_stockLegButton.setOnClickListener(v -> {
            m_stockLeg = !m_stockLeg;
            refreshStockLegButton();
            onComboBuilder();
        });
        m_helpText = new HelpTextViewHolder(findViewById(R.id.option_chain_help), v -> showComboLegsSelection());
        // the selected legs traded as one combo (BAG) order
        findViewById(R.id.option_chain_trade).setOnClickListener(v -> startActivity(new Intent(this, SharedFactory.getClassProvider().getOrderEditActivity())
                .putExtra(BaseOrderEditFragment.EXTRA_CONIDEX, m_comboConidEx).putExtra(BaseOrderEditFragment.EXTRA_SIDE, Side.BUY_SIDE.code())));
        findViewById(R.id.option_chain_calls).setOnClickListener(v -> showSide(true));
        findViewById(R.id.option_chain_puts).setOnClickListener(v -> showSide(false));
        String conidEx = getIntent().getStringExtra(CONIDEX);
        // For example, "12345@SMART" gives "SMART", while a conidEx without '@' or a null one
        // gives null.
        m_exchange = conidEx != null && conidEx.contains("@") ? conidEx.substring(conidEx.indexOf('@') + 1) : null;
        m_underlying = conidEx == null ? null : Control.instance().getRecord(conidEx);
        // The listenable is set before subscribing, so updates that arrive as soon as the record
        // is subscribed already have a target.
        m_underlyingListener.listenable(pricePanelListenable());
        if (m_underlying != null) {
            m_underlying.subscribe(m_underlyingListener);
        }
        refreshStockLegButton();
        // The provider is attached before OPEN_SETTINGS is handled, so a greek chosen in the
        // settings dialog applies to tables built later.
        getSubscription().provider(m_provider);
        if (getIntent().getBooleanExtra(OPEN_SETTINGS, false)) {
            openChainSettings(null);
        }
    }

    @Override
    public void onDestroyGuarded() {
        // Teardown mirrors setup: the underlying listener and the shown table's legs are
        // unsubscribed before the provider is detached.
        if (m_underlying != null) {
            m_underlying.unsubscribe(m_underlyingListener);
        }
        if (m_currentAdapter != null) {
            m_currentAdapter.unsubscribe();
        }
        getSubscription().provider(null);
        super.onDestroyGuarded();
    }

    @Override
    public OptionChainSubscription getSubscription() {
        // Built lazily on first call. An existing subscription from locateSubscription is reused;
        // otherwise a new one is created under a fresh key, and a missing leg sec type falls back
        // to "OPT".
        if (m_subscription == null) {
            m_subscription = locateSubscription();
            if (m_subscription == null) {
                String legSecType = getIntent().getStringExtra(LEG_SEC_TYPE);
                m_subscription = new OptionChainSubscription(createSubscriptionKey(), getIntent().getStringExtra(CONIDEX),
                        BaseUtils.isNull(legSecType) ? "OPT" : legSecType);
            }
        }
        return m_subscription;
    }

    @Override
    public int customTitleLayoutId() {
        return R.layout.window_title_default_back;
    }

    public void subscribe() {
        getSubscription().subscribe();
    }

    /** With options again the chain is asked anew; without, the message says so. */
    public void onModeChanged(boolean fromWOOptionsToHaveOptions) {
        // With options again the message text is cleared and hidden and the chain is asked for
        // again; without them the no-options text is shown and nothing is requested.
        m_message.setText(fromWOOptionsToHaveOptions ? null : L.getString(R.string.NO_OPTIONS_AVAILABLE));
        BaseUIUtil.visibleOrGone(m_message, !fromWOOptionsToHaveOptions);
        if (fromWOOptionsToHaveOptions) {
            getSubscription().resubscribe();
        }
    }

    public void onFail() {
        onModeChanged(false);
    }

    /** True when a screen started this one to get a leg back. */
    public boolean targetActivityIsDefined() {
        return getCallingActivity() != null;
    }

    public void showComboOptionsSelection() {
        BaseUIUtil.visibleOrGone(m_helpText.m_helpTextView, true);
    }

    public void dismissComboOptionsSelection() {
        BaseUIUtil.visibleOrGone(m_helpText.m_helpTextView, false);
    }

    public void showComboLegsSelection() {
        BaseUIUtil.visibleOrGone(m_legsPanel, true);
    }

    public void dismissComboLegsSelection() {
        BaseUIUtil.visibleOrGone(m_legsPanel, false);
    }

    /** Shows the expiry's page; its legs are asked for the first time it shows. */
    public void selectPage(String expiry) {
        // An expiry unknown to the tracker leaves the screen as it is.
        int index = m_pageTracker.indexOf(expiry);
        if (index < 0) {
            return;
        }
        // The swiper and the tracker are kept on the same index, which getCurrentAdapter,
        // currentAdapterInitScrollAndSubscribe and swipeAnimationEnded rely on.
        m_swiper.setDisplayedChild(index);
        m_pageTracker.current(index);
        OptionChainPage page = m_pageTracker.pages().get(index);
        // On a later visit, if the legs were asked for but have not come yet, the slot is still
        // null, so currentAdapterInitScrollAndSubscribe returns without showing anything.
        if (!page.legsRequested()) {
            getSubscription().requestLegs(page);
        } else {
            currentAdapterInitScrollAndSubscribe();
        }
    }

    /** A page (list) per expiry; opens on the page the intent names, else the first. */
    public void onExpiriesLoaded(ArString expirations, ArString futures, ArString strikes, ArString combos) {
        BaseUIUtil.visibleOrGone(m_message, false);
        // The old pages are dropped so that m_tables stays index-aligned with the new expirations:
        // each expiry gets one empty ListView and one null slot.
        m_swiper.removeAllViews();
        m_tables.clear();
        m_pageTracker.pages(expirations);
        for (int i = 0; i < expirations.size(); i++) {
            m_swiper.addView(new ListView(this));
            m_tables.add(null);
        }
        // -1 or an out-of-range index falls back to the first page; for example, with 5 expiries a
        // selected value of 7 opens index 0.
        int selected = getIntent().getIntExtra(SELECTED_PAGE, -1);
        selectPage(expirations.get(selected >= 0 && selected < expirations.size() ? selected : 0));
    }

    public void onExchangeChoicesLoaded(ArString exchanges) {
        m_exchanges = exchanges;
    }

    /**
     * Shows the chain on another of the underlying's exchanges.
     *
     * @return false when it is the exchange shown or not one of the choices.
     */
    public boolean onExchangeChanged(String exchange) {
        // A null exchange, the exchange already shown, or an exchange outside the loaded choices
        // returns false and the screen is not restarted.
        if (exchange == null || exchange.equals(m_exchange) || !m_exchanges.contains(exchange)) {
            return false;
        }
        String conidEx = getIntent().getStringExtra(CONIDEX);
        // Only the exchange part is replaced: "12345@SMART" with "CBOE" gives "12345@CBOE", and a
        // bare "12345" gives "12345@CBOE". The current page index is passed on as SELECTED_PAGE.
        String base = conidEx.contains("@") ? conidEx.substring(0, conidEx.indexOf('@') + 1) : conidEx + "@";
        startActivity(getStartActivityIntent(this, base + exchange,
                getIntent().getStringExtra(SYMBOL), getIntent().getStringExtra(UNDERLYING_SEC_TYPE),
                getIntent().getStringExtra(LEG_SEC_TYPE), false, m_pageTracker.currentIndex()));
        finish();
        return true;
    }

    /** The tables are built anew with the chosen greek. */
    public void onSettingsChanged() {
        // The shown table is unsubscribed and forgotten first, because its pair is replaced below
        // and the old object would no longer be reachable.
        if (m_currentAdapter != null) {
            m_currentAdapter.unsubscribe();
            m_currentAdapter = null;
        }
        for (int i = 0; i < m_tables.size(); i++) {
            OptionChainPage loaded = m_pageTracker.pages().get(i);
            // Only pages that already had tables are rebuilt, now with m_greek. Null slots stay
            // null and get the new greek when their legs arrive. The new tables share page.rows(),
            // so leg selections survive the rebuild.
            m_tables.set(i, m_tables.get(i) == null ? null : new OptionChainTableAdapter[]{table(loaded, true), table(loaded, false)});
        }
        OptionChainPage page = m_pageTracker.current();
        // requestLegDetails is reused to show and subscribe the current page's table; a page
        // without rows is skipped.
        if (page != null && !page.rows().isEmpty()) {
            requestLegDetails(page, null);
        }
    }

    /** The side (calls or puts) of the current page shown. */
    private void showSide(boolean calls) {
        m_calls = calls;
        OptionChainPage page = m_pageTracker.current();
        if (page != null && !page.rows().isEmpty()) {
            requestLegDetails(page, null);
        }
    }

    /** The page's legs came: its tables are built, and the current page's shown side subscribed. */
    public void requestLegDetails(OptionChainPage page, List exchanges) {
        // The pair is built only once per page; the tables are replaced only by onSettingsChanged.
        int index = m_pageTracker.pages().indexOf(page);
        if (m_tables.get(index) == null) {
            m_tables.set(index, new OptionChainTableAdapter[]{table(page, true), table(page, false)});
        }
        // Only the current page's table is shown and subscribed here; tables of other pages wait
        // until selectPage shows their page.
        if (index == m_pageTracker.currentIndex()) {
            currentAdapterInitScrollAndSubscribe();
        }
    }

    private OptionChainTableAdapter table(OptionChainPage page, boolean calls) {
        List<Column> columns = new ArrayList<>();
        // The strike column goes first for puts and last for calls, so in each table it sits on
        // the side facing the other table.
        if (!calls) {
            columns.add(OptionChainMiddleColumn.obtain());
        }
        columns.add(OptionChainBidColumn.configurable());
        columns.add(OptionChainAskColumn.configurable());
        columns.add(OptionChainLastColumn.configurable());
        columns.add(OptionChainGreekColumn.configurable(m_greek));
        if (calls) {
            columns.add(OptionChainMiddleColumn.obtain());
        }
        OptionChainTableAdapter adapter = new OptionChainTableAdapter(calls, page.rows(), columns, m_colorProvider);
        // a tap (de)selects a leg: the combo's legs follow
        adapter.subTableAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                onComboBuilder();
            }
        });
        return adapter;
    }

    /** The column titles of the side shown. */
    private void showHeader(OptionChainTableAdapter adapter) {
        LinearLayout header = findViewById(R.id.option_chain_header);
        header.removeAllViews();
        for (Column column : adapter.m_columns) {
            TextView title = new TextView(this);
            // The strike column's header uses the STRIKE string instead of the column's own title.
            title.setText(column instanceof OptionChainMiddleColumn ? L.getString(R.string.STRIKE) : column.title());
            // Zero width plus the column weight, the same layout params getView uses for row
            // cells, so header titles line up with the cells below them.
            header.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, column.weight()));
        }
    }

    public OptionChainTableAdapter getCurrentAdapter() {
        int index = m_pageTracker.currentIndex();
        // Returns null when no page is current (index -1) or the current page's tables are not
        // built yet.
        OptionChainTableAdapter[] tables = index < 0 ? null : m_tables.get(index);
        return tables == null ? null : tables[m_calls ? 0 : 1];
    }

    /** Shows the current page's table (the side chosen) and subscribes its legs' market data. */
    public void currentAdapterInitScrollAndSubscribe() {
        OptionChainTableAdapter adapter = getCurrentAdapter();
        if (adapter == null) {
            return;
        }
        // A different previously shown table is unsubscribed; when the same table is shown again,
        // its subscription is not dropped first.
        if (m_currentAdapter != null && m_currentAdapter != adapter) {
            m_currentAdapter.unsubscribe();
        }
        m_currentAdapter = adapter;
        showHeader(adapter);
        // The swiper's current child is the current page's ListView because selectPage moves the
        // swiper and the tracker to the same index.
        ListView list = (ListView) m_swiper.getCurrentView();
        list.setAdapter(adapter.subTableAdapter());
        // A long press hands over the row's leg of this table's side, always as a buy (isLong is
        // true).
        list.setOnItemLongClickListener((parent, view, position, id) -> {
            OptionChainLegData leg = adapter.m_rows.get(position).getLegData(adapter.m_isCall);
            return onLegClick(leg, adapter.m_isCall ? Right.CALL : Right.PUT, null, true);
        });
        adapter.listView(list);
        // The list scrolls back to its first strike, and every row's record on this side that
        // exists gets the table's market-data listener.
        adapter.initScrollAndSubscribe();
    }

    /** The underlying's symbol line. */
    public IRecordListenable headerListenable() {
        return record -> ((TextView) findViewById(R.id.option_chain_symbol)).setText(record.symbol());
    }

    /** The underlying's last price and change. */
    public IRecordListenable pricePanelListenable() {
        // Last price and formatted change, separated by two spaces.
        return record -> m_priceText.setText(BaseUtils.notNull(record.lastPrice()) + "  " + BaseUtils.notNull(record.changePriceFormatted()));
    }

    /** The selected legs (side and contract), and the stock leg, shown below the chain; the combo's conidEx ("conid_ratio;...@exchange") follows them. */
    public void onComboBuilder() {
        // Walks every built table of every page, so legs selected on other expiries and on both
        // sides all count.
        StringBuilder legs = new StringBuilder();
        StringBuilder combo = new StringBuilder();
        int count = 0;
        for (OptionChainTableAdapter[] tables : m_tables) {
            // t is 0 for the calls table and 1 for the puts table; pages whose slot is still null
            // are skipped.
            for (int t = 0; tables != null && t < 2; t++) {
                for (OptionChainRow row : tables[t].m_rows) {
                    OptionChainLegData leg = row.getLegData(t == 0);
                    if (leg.selectedSide() != null && leg.record() != null) {
                        legs.append(leg.selectedSide() == Side.BUY_SIDE ? "+1 " : "-1 ").append(leg.record().symbol()).append('\n');
                        // For example, buying call conid 111 and selling put conid 222 gives
                        // "111_1;222_-1;", with "+1" and "-1" lines in the legs text.
                        combo.append(leg.record().conidExchObj().conid()).append(leg.selectedSide() == Side.BUY_SIDE ? "_1;" : "_-1;");
                        count++;
                    }
                }
            }
        }
        // The stock leg counts only when the underlying record exists, matching the button's
        // visibility.
        if (m_stockLeg && m_underlying != null) {
            legs.append("+100 ").append(m_underlying.symbol());
            combo.append(m_underlying.conidExchObj().conid()).append("_100;");
            count++;
        }
        // The trailing ';' is dropped and the separator and exchange are appended, so the example
        // becomes "111_1;222_-1" followed by ConidEx.SEPARATOR and the exchange. With no legs the
        // result is null.
        m_comboConidEx = count > 0 ? combo.substring(0, combo.length() - 1) + ConidEx.SEPARATOR + m_exchange : null;
        m_legsText.setText(legs.toString().trim());
        m_helpText.onSelectedLegsChanged(count);
        if (count > 0) {
            showComboLegsSelection();
        } else {
            dismissComboLegsSelection();
        }
    }

    /**
     * A leg chosen: handed back to the screen that asked for one, else its details open.
     *
     * @return false when the leg has no contract.
     */
    public boolean onLegClick(OptionChainLegData legData, Right right, String tableHeaderMktDataMinTck, boolean isLong) {
        // Without a record there is no contract to pass, so false leaves the long press
        // unconsumed.
        Record record = legData.record();
        if (record == null) {
            return false;
        }
        QuotePersistentItem item = new QuotePersistentItem(record.conidExchObj());
        item.symbol(record.symbol());
        item.secType(record.secType());
        Intent intent = new Intent().putExtra("atws.contractdetails.data", new ContractSelectedParcelable(item));
        // A caller that started this screen for a result gets the contract with the side code,
        // BUY_SIDE when isLong, and this screen finishes.
        if (targetActivityIsDefined()) {
            intent.putExtra("atws.activity.combo.side", (isLong ? Side.BUY_SIDE : Side.SELL_SIDE).code());
            setResult(RESULT_OK, intent);
            finish();
        } else {
            startActivity(intent.setClass(this, SharedFactory.getClassProvider().getContractDetailsActivity()));
        }
        return true;
    }

    public ViewSwiper swiper() {
        return m_swiper;
    }

    public OptionChainPageTracker pageTracker() {
        return m_pageTracker;
    }

    /** A swipe brought another page. */
    public void swipeAnimationEnded() {
        int index = m_swiper.getDisplayedChild();
        // Nothing happens when the swipe lands back on the current page or on a child index past
        // the loaded pages.
        if (index != m_pageTracker.currentIndex() && index < m_pageTracker.pages().size()) {
            selectPage(m_pageTracker.pages().get(index).expiry());
        }
    }

    /** The underlying stock can be added as a leg (shown with its symbol, "+" when not added). */
    public void refreshStockLegButton() {
        // Shown only for an STK underlying whose record exists. The label reads "- SYMBOL" when
        // the stock leg is added and "+ SYMBOL" otherwise.
        boolean stock = "STK".equals(getIntent().getStringExtra(UNDERLYING_SEC_TYPE)) && m_underlying != null;
        BaseUIUtil.visibleOrGone(m_stockLegButton, stock);
        m_stockLegButton.setText((m_stockLeg ? "- " : "+ ") + getIntent().getStringExtra(SYMBOL));
    }

    /** The chain's settings: the greek shown in the tables. */
    public void openChainSettings(String chainSettingsFilterTag) {
        // Four greeks are offered, titled by their columns. Picking one stores it in m_greek and
        // rebuilds the built tables through onSettingsChanged.
        final GreekColumn.GreekColumnType[] greeks = {GreekColumn.GreekColumnType.DELTA, GreekColumn.GreekColumnType.GAMMA,
            GreekColumn.GreekColumnType.THETA, GreekColumn.GreekColumnType.VEGA};
        String[] names = new String[greeks.length];
        for (int i = 0; i < greeks.length; i++) {
            names[i] = OptionChainGreekColumn.getColumn(greeks[i], 1).title();
        }
        new AlertDialog.Builder(this).setTitle(R.string.SETTINGS).setItems(names, (dialog, which) -> {
            m_greek = greeks[which];
            onSettingsChanged();
        }).show();
    }
}
