/*
 * Shows the details of one executed trade. onCreateGuarded reads the symbol, info text and
 * security type from the intent extras and builds a list with a header and a top panel; when trade
 * data arrives, onTradeDetailsUi rebuilds the rows, the descriptions and the panel title. The
 * record found for the trade's conidex drives the top panel and the company logo. The logo
 * download is requested at most once per activity, and the cached logo is applied again each time
 * the download callback fires. The nested PanelHolder builds the title from the trade, and
 * TradeAdapter renders the label/value rows.
 */
package atws.impact.transactionhistory;

import amc.datamodel.trades.TradeDetailsUtils;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import atws.activity.trades.BaseTradeDetailsActivity;
import atws.activity.trades.TradeDetailColumn;
import atws.activity.trades.TradeTableRow;
import atws.app.R;
import atws.impact.pricepanel.TopPanelHolder;
import atws.impact.trades.ImpactTradeColumn;
import atws.shared.i18n.L;
import atws.shared.logos.CompanyLogoLoader;
import atws.shared.ui.CheckableImageView;
import atws.shared.ui.component.PrivacyDisplayMode;
import atws.shared.ui.table.TableAdapter;
import atws.shared.util.BaseUIUtil;
import atws.shared.util.ImpactUtils;

import com.connection.util.BaseUtils;

import contract.SecType;

import control.AllowedFeatures;
import control.Control;
import control.Record;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import orders.OrderStatusRecord;

import remotefileloader.BaseRemoteFileDownloader;

import trades.Trade;

import utils.SharedUtils;

public class ImpactTradeDetailsActivity extends BaseTradeDetailsActivity<ImpactTradeDetailsSubscription> {

    private TextView m_mainDescription;
    private TextView m_secondaryDescription;
    private PanelHolder m_topPanelHolder;
    private String m_symbol;
    private TradeAdapter m_adapter;
    private View m_liquidationWarningContainer;
    private View m_manageRecInv;
    private View m_botomPannel;
    private String m_tradeInfo;
    private SecType m_secType;
    /**
     * Set after the first download request, so later record updates only read the cache instead of
     * requesting the logo again.
     */
    private boolean m_logoRequested = false;

    @Override
    public void onCreateGuarded(Bundle savedInstanceState) {
        setFeatureFullscreen();
        super.onCreateGuarded(savedInstanceState);
        m_adapter = new TradeAdapter(this);
        ListView listView = findViewById(R.id.trade_list);
        listView.setAdapter(m_adapter);
        // The header is inflated against the list without being attached, so it gets the list's
        // layout params; once added as a header it scrolls with the rows and takes list position 0
        // ahead of the adapter rows.
        View headerView = getLayoutInflater().inflate(R.layout.impact_trade_detail_header, listView, false);
        listView.addHeaderView(headerView);
        listView.setNestedScrollingEnabled(true);
        m_mainDescription = headerView.findViewById(R.id.description);
        m_secondaryDescription = headerView.findViewById(R.id.description_2);
        m_botomPannel = findViewById(R.id.bottomPanel);
        m_manageRecInv = findViewById(R.id.manage_recurring_investment);
        Bundle intentExtras = getIntent().getExtras();
        // With no extras, symbol and info become empty strings and the type becomes UNKNOWN; with
        // extras but a missing key, getString gives null instead.
        m_symbol = intentExtras != null ? intentExtras.getString("atws.trade.symbol") : "";
        m_tradeInfo = intentExtras != null ? intentExtras.getString("atws.trade.info") : "";
        m_secType = intentExtras != null ? SecType.get(intentExtras.getString("atws.activity.secType")) : SecType.UNKNOWN;
        m_liquidationWarningContainer = headerView.findViewById(R.id.liquidation_container);
        m_liquidationWarningContainer.setOnClickListener(v -> onLqtClicked());
        // The same content view is passed as both panel containers.
        m_topPanelHolder = new PanelHolder(this, (ViewGroup) contentView(), (ViewGroup) contentView(), m_secType);
    }

    @Override
    public int contentViewId() {
        return R.layout.impact_trade_detail;
    }

    @Override
    public int customTitleLayoutId() {
        return R.layout.window_title_default_back;
    }

    @Override
    public ImpactTradeDetailsSubscription createSubscription(String execId, String tradeTimeStr) {
        return new ImpactTradeDetailsSubscription(execId, tradeTimeStr, createSubscriptionKey());
    }

    private void initCompanyLogo() {
        final Record record = getSubscription().record();
        // The callback is registered on every call, while the download itself is guarded. A
        // download is requested only for a record with a non-null underlying and only once. The
        // cached logo is applied in every case, so a logo that is already cached shows at once
        // without waiting for the callback.
        CompanyLogoLoader.instance().registerCallback(m_companyLogoCallback);
        if (record != null && BaseUtils.isNotNull(record.underlying()) && !m_logoRequested) {
            CompanyLogoLoader.instance().downloadLogo(record, CompanyLogoLoader.CompanyLogoType.ORIGINAL);
            m_logoRequested = true;
        }
        setCompanyLogo(record);
    }

    private void setCompanyLogo(Record record) {
        // Looks up the cached original-size logo, keyed by the panel holder's hash code. The panel
        // is changed only when a logo comes back, so a missing logo leaves the panel as it was.
        CompanyLogoLoader.instance().getCachedLogo(record, CompanyLogoLoader.CompanyLogoType.ORIGINAL, m_topPanelHolder.hashCode(),
                logo -> {
                    if (logo != null) {
                        m_topPanelHolder.setLogo(logo);
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // The panel handles the back press before the base activity does.
        m_topPanelHolder.onBackPressed();
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The panel holder is torn down on every pause, after the base pause has run.
        m_topPanelHolder.destroy();
    }

    @Override
    public void onDestroyGuarded() {
        // Balances the registration made in initCompanyLogo, so the loader stops calling back into
        // this activity once it is destroyed.
        CompanyLogoLoader.instance().unregisterCallback(m_companyLogoCallback);
        super.onDestroyGuarded();
    }

    /**
     * The callback posts to the UI thread and rereads the subscription's current record instead of
     * using the downloaded file, so the logo always matches the record in use at that moment.
     */
    private final BaseRemoteFileDownloader.IRemoteFileDownloadCallback m_companyLogoCallback = (remoteFileId, localFile) ->
            runOnUiThread(() -> setCompanyLogo(getSubscription().record()));

    @Override
    public void updateFromRecord(final Record record) {
        // The panel and logo work is posted to the UI thread, so callers may invoke this from any
        // thread.
        runOnUiThread(() -> {
            m_topPanelHolder.updateFromRecordUi(record, m_symbol);
            initCompanyLogo();
        });
    }

    @Override
    public Dialog onCreateDialog(int id) {
        // transaction fees tooltip dialog
        if (id == 203) {
            Dialog dialog = BaseUIUtil.createOKCancelDialogWithTitle(
                    this,
                    L.getString(R.string.TRANSACTION_FEES_HSBC_TOOLTIP_TEXT),
                    R.string.DONE, 0,
                    null, null,
                    L.getString(R.string.TRANSACTION_FEES));

            dialog.setCancelable(true);
            return dialog;
        } else {
            return super.onCreateDialog(id);
        }
    }

    @Override
    public List<CheckableImageView> privacyModeToggles() {
        // Returns an empty list while the panel holder is still null, that is, before
        // onCreateGuarded has built it.
        return m_topPanelHolder != null ? m_topPanelHolder.privacyModeToggles() : Collections.emptyList();
    }

    @Override
    public void onTradeDetailsUi(Trade trade, boolean isCqe) {
        String price = trade.price();
        String exchange = trade.exchange();
        String account = trade.account();
        String investTradeName = trade.investTradeName();
        String execId = trade.exchExecId();
        String exchOrderId = trade.exchOrderId();
        String orderId = trade.orderId();
        boolean isRecInv = trade.isRecurringInvestment();

        Calendar calendar = Calendar.getInstance();
        String time = TradeDetailsUtils.getTradeTimeStr(trade, calendar);
        String commission = TradeDetailsUtils.getComissionStr(trade);
        String netAmount = TradeDetailsUtils.getNetAmountStr(trade);
        String realizedPnl = TradeDetailsUtils.getRealizedPnlStr(trade);
        String vat = TradeDetailsUtils.formatDouble(trade.vatAmount());
        String totalToPay = TradeDetailsUtils.formatDouble(trade.totalToPay());
        String transactionFees = TradeDetailsUtils.formatDouble(trade.transactionFees());
        String currency = trade.currency();
        // Replaces the subscription's record with the one for the trade's conidex, then posts the
        // panel and logo refresh for that record.
        getSubscription().record(Control.instance().getRecord(trade.conidex()));
        updateFromRecord(getSubscription().record());
        List rows = m_adapter.rows();
        // Clearing first makes each trade update rebuild the table from scratch, and the order of
        // the adds below is the display order.
        rows.clear();

        // The liquidation warning needs both the CQE feature and a CQE trade. Nothing here hides
        // it again, so once shown it stays visible for the life of the view.
        boolean showLqtWarning = Control.instance().allowedFeatures().allowCQE() && isCqe;
        setDescriptions(trade, isCqe);
        // Each row is added only when BaseUtils.isNotNull accepts its value. The account uses
        // MASK, amounts use HIDE and identifiers use NORMAL privacy display.
        if (BaseUtils.isNotNull(account)) {
            rows.add(TradeTableRow.from(new TradeTableRow.Builder(L.getString(R.string.ACCOUNT), account, PrivacyDisplayMode.MASK, true)));
        }
        if (BaseUtils.isNotNull(price)) {
            rows.add(TradeTableRow.from(new TradeTableRow.Builder(L.getString(R.string.AVG_PX_LABEL_LONG), SharedUtils.getFormattedCurrencySymbolAndAmount(currency, price), PrivacyDisplayMode.NORMAL, true)));
        }
        if (BaseUtils.isNotNull(exchange)) {
            rows.add(TradeTableRow.from(new TradeTableRow.Builder(L.getString(R.string.EXCHANGE), exchange, PrivacyDisplayMode.NORMAL, false)));
        }
        if (BaseUtils.isNotNull(time)) {
            rows.add(TradeTableRow.from(new TradeTableRow.Builder(L.getString(R.string.TIME), time, PrivacyDisplayMode.NORMAL, false)));
        }
        if (BaseUtils.isNotNull(investTradeName)) {
            rows.add(TradeTableRow.from(new TradeTableRow.Builder(L.getString(R.string.NAME), investTradeName, PrivacyDisplayMode.NORMAL, false)));
        }
        if (BaseUtils.isNotNull(netAmount)) {
            rows.add(TradeTableRow.from(new TradeTableRow.Builder(L.getString(R.string.NET_AMOUNT), SharedUtils.getFormattedCurrencySymbolAndAmount(currency, netAmount), PrivacyDisplayMode.HIDE, true)));
        }
        boolean isHsbc = AllowedFeatures.useHsbcUi();
        // Under the HSBC UI the commission row is left out. Otherwise its label becomes the
        // regulatory fee for zero-commission trades.
        if (BaseUtils.isNotNull(commission) && !isHsbc) {
            rows.add(TradeTableRow.from(new TradeTableRow.Builder(
                    L.getString(trade.isZeroCommission() ? R.string.REGULATORY_FEE : R.string.COMMISSION),
                    SharedUtils.getFormattedCurrencySymbolAndAmount(currency, commission), PrivacyDisplayMode.HIDE, true)));
        }
        if (BaseUtils.isNotNull(transactionFees)) {
            rows.add(TradeTableRow.from(new TradeTableRow.Builder(L.getString(R.string.TRANSACTION_FEES), SharedUtils.getFormattedCurrencySymbolAndAmount(currency, transactionFees), PrivacyDisplayMode.HIDE, true)
                    .tooltipSharedDialogId(isHsbc ? Integer.valueOf(203) : null)));
        }
        if (BaseUtils.isNotNull(vat)) {
            rows.add(TradeTableRow.from(new TradeTableRow.Builder(L.getString(R.string.VALUE_ADDED_TAX), SharedUtils.getFormattedCurrencySymbolAndAmount(currency, vat), PrivacyDisplayMode.HIDE, true)));
        }
        if (BaseUtils.isNotNull(totalToPay)) {
            rows.add(TradeTableRow.from(new TradeTableRow.Builder(L.getString(R.string.TOTAL_TO_PAY), SharedUtils.getFormattedCurrencySymbolAndAmount(currency, totalToPay), PrivacyDisplayMode.HIDE, true)));
        }
        if (BaseUtils.isNotNull(realizedPnl)) {
            rows.add(TradeTableRow.from(new TradeTableRow.Builder(L.getString(R.string.REALIZED_PNL), SharedUtils.getFormattedCurrencySymbolAndAmount(currency, realizedPnl), PrivacyDisplayMode.HIDE, true)));
        }
        if (BaseUtils.isNotNull(orderId)) {
            rows.add(TradeTableRow.from(new TradeTableRow.Builder(L.getString(R.string.ORDER_ID), orderId, PrivacyDisplayMode.NORMAL, true)));
        }
        if (BaseUtils.isNotNull(execId)) {
            rows.add(TradeTableRow.from(new TradeTableRow.Builder(L.getString(R.string.EXCH_EXEC_ID), execId, PrivacyDisplayMode.NORMAL, true)));
        }
        if (BaseUtils.isNotNull(exchOrderId)) {
            rows.add(TradeTableRow.from(new TradeTableRow.Builder(L.getString(R.string.EXCH_ORDER_ID), exchOrderId, PrivacyDisplayMode.NORMAL, true)));
        }
        if (showLqtWarning) {
            m_liquidationWarningContainer.setVisibility(View.VISIBLE);
        }

        // The contract clarification row is appended after all the detail rows.
        addContractClarificationRow(trade, m_adapter, rows);
        m_topPanelHolder.updateFromTrade(m_symbol, trade);
        // The adapter is notified only after the rows and the top panel are both up to date.
        m_adapter.notifyDataSetChanged();
        // The bottom panel is shown and its click handler bound only for recurring-investment
        // trades. It is never hidden here, so a later non-recurring update leaves it visible.
        if (isRecInv) {
            m_botomPannel.setVisibility(View.VISIBLE);
            m_manageRecInv.setOnClickListener(v -> ((ImpactTradeDetailsSubscription) getSubscription()).manageRecurringInvestment());
        }
    }

    private void setDescriptions(Trade trade, boolean isCqe) {
        if (SecType.isStock(m_secType) || SecType.isFund(m_secType)) {
            ImpactTradeColumn.setDescriptions(getContext(), trade, m_mainDescription, m_secondaryDescription);
        } else {
            if (m_mainDescription != null) {
                m_mainDescription.setText(TextUtils.concat(TradeDetailsUtils.getSide(trade, isCqe), " ", m_tradeInfo));
            }

            if (m_secondaryDescription != null) {
                m_secondaryDescription.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Order status updates are deliberately ignored on this screen.
     */
    @Override
    public void onOrderStatusUpdate(OrderStatusRecord orderStatusRecord, boolean isTopOrder) {
        //do nothing
    }

    /**
     * Table adapter with the detail row layout and one TradeDetailColumn with no header titles;
     * onTradeDetailsUi fills and refreshes its rows.
     */
    public static class TradeAdapter extends TableAdapter {

        public TradeAdapter(Activity activity) {
            super(activity, R.layout.impact_trade_detail_row_layout, 0, new TradeDetailColumn(new String[0]));
        }
    }

    public static class PanelHolder extends TopPanelHolder {

        public PanelHolder(Activity activity, ViewGroup pricePanelContainer, ViewGroup tPricePanelContainer, SecType mySecType) {
            super(activity, pricePanelContainer, tPricePanelContainer, mySecType);
        }

        /**
         * For non-funds the title starts as the plain symbol. The display exchange is added as a
         * span only when ImpactUtils.showExchange accepts this trade. Text direction is then
         * forced left-to-right, and the result goes to both title views that exist. Funds instead
         * go through updateFundsTitleIfNeeded with the company name and exchange. In both cases
         * the external position holder comes from the trade.
         */
        public void updateFromTrade(String mySymbol, Trade record) {
            CharSequence fundName = mySymbol;
            SecType secType = SecType.get(record.secType());
            if (!SecType.isFund(secType)) {
                // Without an activity the title stays as the plain symbol, with no exchange span
                // and no forced direction.
                if (m_activity != null) {
                    String exchange = record.exchange();
                    if (ImpactUtils.showExchange(Boolean.TRUE, exchange, record.secType(), null, record.extPosHolder(), record.directedExchange(), secType.isCombo())) {
                        fundName = ImpactUtils.symbolExchangeSpannableForImpact(m_activity, mySymbol, BaseUIUtil.getExchangeForDisplay(m_activity, record));
                    }
                    fundName = BaseUIUtil.forceLTRTextDirection(fundName);
                }

                if (m_symbolExchange != null) {
                    m_symbolExchange.setText(fundName);
                }

                if (m_symbolExchangeT != null) {
                    m_symbolExchangeT.setText(fundName);
                }
            } else {
                updateFundsTitleIfNeeded(mySymbol, record.companyName(), record.exchange());
            }

            BaseUIUtil.updateExtPosHolder(m_extPosHolder, record.extPosHolder());
            BaseUIUtil.updateExtPosHolder(m_extPosHolderT, record.extPosHolder());
        }

        /**
         * Made a no-op, so the holder shown comes only from the trade in updateFromTrade and never
         * from record updates.
         */
        @Override
        public void updateExtPosHolder(Record record) {
            // don't show holder here
        }
    }
}
