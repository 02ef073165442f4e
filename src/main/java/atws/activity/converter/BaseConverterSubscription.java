package atws.activity.converter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

import atws.app.R;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.base.StatefullSubscription;
import atws.shared.i18n.L;

import contract.ContractMessage;
import contract.SecType;
import contract.TypeGroupObject;
import contract.TypeGroupSection;
import contract.TypeGroupSubsection;

import control.Control;

import fxconversion.AvailableCurrenciesDataManager;
import fxconversion.AvailableCurrencyPair;
import fxconversion.CurrencyBalance;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import messages.InvalidDataException;

import orders.CreateOrderRequest;
import orders.OrderTypeToken;
import orders.preview.OrderPreviewMessage;

import portfolio.Position;

import uportfolio.UPortfolioType;

import utils.S;

/**
 * The currency conversion: the currencies the account may convert between (asked from the server
 * for the account's base currency), the chosen pair of currencies and the forex contract that
 * trades it, the amounts, the order's impact (preview) and the conversion order itself (a market
 * order on the pair: sell from.to, or buy to.from).
 */
public abstract class BaseConverterSubscription extends StatefullSubscription {

    /** Hears that the currencies one side may take are known. */
    public interface ICurrencyPairListener {
        void receivedCurrencies();
    }

    /** Hears the forex contract of the chosen currencies, or why there is none. */
    public interface ICurrencyPairDataListener {
        void currencyPairReceived(AvailableCurrencyPair pair);

        void currencyPairFailed(String error);
    }

    public final List<String> m_fromCurrenciesSupported = new CopyOnWriteArrayList<>();
    public final List<String> m_toCurrenciesSupported = new CopyOnWriteArrayList<>();
    public ICurrencyPairListener m_currencyPairListenerForFrom;
    public ICurrencyPairListener m_currencyPairListenerForTo;
    public ICurrencyPairDataListener m_currencyPairDataListener;
    public AvailableCurrencyPair m_selectedCurrencyPair;
    public OrderPreviewMessage.OrderPreviewMessageResponse m_impactResponse;

    private final List<BaseSubscription> m_delegates = new ArrayList<>();
    private final StatefullSubscription.HourglassState m_transmitState = new StatefullSubscription.HourglassState(false);
    private String m_fromCurrency;
    private String m_toCurrency;
    private Double m_fromAmount;
    private Double m_toAmount;
    private boolean m_transmitLock;
    private String m_confirmationText;
    private String m_warningText;
    private CreateOrderRequest m_impactOrder;

    public BaseConverterSubscription(BaseSubscription.SubscriptionKey key) {
        super(key);
    }

    /** Fills the source (true) or destination (false) amount with the default one. */
    public abstract void fillDefaultAmount(boolean sourceOrDestAmount);

    /** Tells the user that the impact (or what it needs) could not be had; may be called off the UI thread. */
    public abstract void showImpactFailToast(String errorMessage);

    public abstract void showImpactData(OrderPreviewMessage.OrderPreviewMessageResponse data);

    /** Puts the screen's transmit control back to its start. */
    public abstract void resetScreen();

    public abstract void subscribeChart(CurrencyBalance from, CurrencyBalance to);

    public abstract void unsubscribeChart();

    /** A subscription that follows this one: subscribed now when this one is. */
    public void addDelegate(BaseSubscription delegate) {
        if (delegate != null && !m_delegates.contains(delegate)) {
            m_delegates.add(delegate);
            if (subscribed() && !delegate.subscribed()) {
                delegate.subscribe();
            }
        }
    }

    @Override
    public void onSubscribe() {
        for (BaseSubscription delegate : new ArrayList<>(m_delegates)) {
            delegate.subscribe();
        }
        requestCurrencies();
    }

    @Override
    public void onUnsubscribe() {
        for (BaseSubscription delegate : new ArrayList<>(m_delegates)) {
            delegate.unsubscribe();
        }
    }

    // ------------------------------------------------------------------ currencies

    private void requestCurrencies() {
        AvailableCurrenciesDataManager.INSTANCE.getOrRequestAvailableCurrenciesForBaseCurrency(
                new AvailableCurrenciesDataManager.AvailableCurrencyCallback<List>() {
                    @Override
                    public void done(List availCurrencies) {
                        List<String> currencies = new ArrayList<>();
                        for (Object currency : availCurrencies) {
                            currencies.add(String.valueOf(currency));
                        }
                        tryToRunInUI(() -> onCurrencies(currencies));
                    }

                    @Override
                    public void fail(String errorFrom) {
                        S.err("BaseConverterSubscription: currencies failed: " + errorFrom);
                        showImpactFailToast(errorFrom);
                    }
                });
    }

    private void onCurrencies(List<String> currencies) {
        m_fromCurrenciesSupported.clear();
        m_fromCurrenciesSupported.addAll(currencies);
        m_toCurrenciesSupported.clear();
        m_toCurrenciesSupported.addAll(currencies);
        if (m_currencyPairListenerForFrom != null) {
            m_currencyPairListenerForFrom.receivedCurrencies();
        }
        if (m_currencyPairListenerForTo != null) {
            m_currencyPairListenerForTo.receivedCurrencies();
        }
    }

    public List<String> fromCurrenciesSupported() {
        return m_fromCurrenciesSupported;
    }

    public List<String> toCurrenciesSupported() {
        return m_toCurrenciesSupported;
    }

    public String fromCurrency() {
        return m_fromCurrency;
    }

    public String toCurrency() {
        return m_toCurrency;
    }

    /** Chooses the currency converted from; with both chosen the pair's contract is looked up. */
    public void fromCurrency(String currency) {
        m_fromCurrency = currency;
        onCurrenciesChanged();
    }

    /** Chooses the currency converted to; with both chosen the pair's contract is looked up. */
    public void toCurrency(String currency) {
        m_toCurrency = currency;
        onCurrenciesChanged();
    }

    /** Both currencies are chosen and the contract that trades them is known. */
    public boolean currenciesSet() {
        return m_selectedCurrencyPair != null;
    }

    private void onCurrenciesChanged() {
        m_selectedCurrencyPair = null;
        clearImpactData();
        unsubscribeChart();
        String from = m_fromCurrency;
        String to = m_toCurrency;
        if (from == null || to == null || from.equals(to)) {
            return;
        }
        findPair(from, to, false);
    }

    /**
     * Searches the forex contract from.to; when the server has none, the one quoted the other way
     * (to.from).
     */
    private void findPair(final String from, final String to, final boolean reversed) {
        final String symbol = reversed ? to + "." + from : from + "." + to;
        ContractMessage search = new ContractMessage(symbol, ContractMessage.SearchBy.SYMBOL, SecType.CASH.key(), ContractMessage.SearchType.FULL);
        Control.instance().requestContractSearch(search, new Control.IContractSearchProcessor() {
            @Override
            public void onTypeGroups(ArrayList<TypeGroupObject> typeGroups) {
                String conidEx = cashConidEx(typeGroups, symbol);
                if (conidEx != null) {
                    tryToRunInUI(() -> onPair(new AvailableCurrencyPair(from, to, conidEx, reversed)));
                } else if (!reversed) {
                    findPair(from, to, true);
                } else {
                    tryToRunInUI(() -> onPairFailed("No contract converts " + from + " to " + to));
                }
            }

            @Override
            public void fail(String reason) {
                tryToRunInUI(() -> onPairFailed(reason));
            }
        });
    }

    private static String cashConidEx(List<TypeGroupObject> typeGroups, String symbol) {
        for (TypeGroupObject group : typeGroups) {
            if (group instanceof TypeGroupSubsection && symbol.equalsIgnoreCase(group.symbol())) {
                for (TypeGroupSection section : ((TypeGroupSubsection) group).sections()) {
                    if (SecType.CASH.key().equals(section.secType()) && section.conidEx() != null) {
                        return section.conidEx();
                    }
                }
            }
        }
        return null;
    }

    private void onPair(AvailableCurrencyPair pair) {
        // the currencies may have changed meanwhile
        if (!pair.fromCurrency().equals(m_fromCurrency) || !pair.toCurrency().equals(m_toCurrency)) {
            return;
        }
        m_selectedCurrencyPair = pair;
        if (m_currencyPairDataListener != null) {
            m_currencyPairDataListener.currencyPairReceived(pair);
        }
        subscribeChart(balance(pair.fromCurrency()), balance(pair.toCurrency()));
        if (m_fromAmount == null && m_toAmount == null) {
            // the impact of the default amount is shown until the user types one
            fillDefaultAmount(true);
        } else {
            requestImpact();
        }
    }

    private void onPairFailed(String error) {
        S.err("BaseConverterSubscription: no pair: " + error);
        if (m_currencyPairDataListener != null) {
            m_currencyPairDataListener.currencyPairFailed(error);
        }
    }

    /** The account's balance in the currency, as its forex portfolio lists it. */
    public CurrencyBalance balance(String currency) {
        for (Position position : Control.instance().uPortfolio(UPortfolioType.COMMON_FOREX).positions()) {
            if (currency.equals(position.symbol())) {
                return new CurrencyBalance(currency, parse(position.position()));
            }
        }
        return new CurrencyBalance(currency, null);
    }

    private static Double parse(String value) {
        try {
            return value != null ? Double.valueOf(value.replace(",", "")) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // ------------------------------------------------------------------ amounts and impact

    public Double fromAmount() {
        return m_fromAmount;
    }

    public Double toAmount() {
        return m_toAmount;
    }

    /** The amount to convert from; the destination amount then follows from the preview. */
    public void fromAmount(Double amount) {
        m_fromAmount = amount;
        m_toAmount = null;
        requestImpact();
    }

    /** The amount to receive; the source amount then follows from the preview. */
    public void toAmount(Double amount) {
        m_toAmount = amount;
        m_fromAmount = null;
        requestImpact();
    }

    /**
     * The conversion order: a market order on the pair for the amount in the pair's base currency
     * (from when the pair is from.to, to when it is to.from), or, when the amount given is the
     * other one, for that cash amount of the pair's quote currency; null while it cannot be built.
     */
    public CreateOrderRequest createOrder() {
        AvailableCurrencyPair pair = m_selectedCurrencyPair;
        if (pair == null) {
            return null;
        }
        Double quantity = pair.reversed() ? m_toAmount : m_fromAmount;
        Double cashQuantity = quantity == null ? (pair.reversed() ? m_fromAmount : m_toAmount) : null;
        if (quantity == null ? cashQuantity == null || cashQuantity <= 0 : quantity <= 0) {
            return null;
        }
        return new CreateOrderRequest(pair.conidEx(), pair.side())
                .account(Control.instance().account())
                .orderType(OrderTypeToken.MARKET)
                .quantity(quantity)
                .cashQuantity(cashQuantity);
    }

    private void requestImpact() {
        final CreateOrderRequest order = createOrder();
        m_impactOrder = order;
        if (order == null) {
            return;
        }
        OrderPreviewMessage.request(order, new OrderPreviewMessage.IOrderPreviewCallback() {
            @Override
            public void onOrderPreview(OrderPreviewMessage.OrderPreviewMessageResponse response) {
                tryToRunInUI(() -> {
                    if (order != m_impactOrder) {
                        return;
                    }
                    m_impactResponse = response;
                    showImpactData(response);
                });
            }

            @Override
            public void fail(String text) {
                showImpactFailToast(text);
            }
        });
    }

    public void clearImpactData() {
        m_impactResponse = null;
        m_impactOrder = null;
    }

    // ------------------------------------------------------------------ transmit

    /** Sends the conversion order; the result is shown in the confirmation or warning dialog. */
    public void transmitOrder() {
        CreateOrderRequest order = createOrder();
        if (order == null || m_transmitLock) {
            return;
        }
        m_transmitLock = true;
        m_transmitState.startAction();
        try {
            order.send(new CreateOrderRequest.IOrderPlacedCallback() {
                @Override
                public void onOrderPlaced(Long orderId, String text) {
                    tryToRunInUI(() -> {
                        clearStateSync(m_transmitState);
                        m_confirmationText = text != null ? text : L.getString(R.string.CONVERTER_ORDER_SUBMITTED, orderId);
                        showDialog(13);
                        clearTransmitLock();
                    });
                }

                @Override
                public void onOrderFailed(String text) {
                    tryToRunInUI(() -> onTransmitFailed(text));
                }
            });
        } catch (InvalidDataException e) {
            onTransmitFailed(e.getMessage());
        }
    }

    private void onTransmitFailed(String text) {
        clearStateSync(m_transmitState);
        m_warningText = text;
        showDialog(16);
        clearTransmitLock();
    }

    private void showDialog(int id) {
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.showDialog(id);
        }
    }

    public boolean inTransmit() {
        return m_transmitLock;
    }

    /** After a rebind: the hourglass of an order still being sent is shown again. */
    public void checkInTransmitState() {
        if (m_transmitLock && m_transmitState.isCurrent()) {
            m_transmitState.show();
        }
    }

    public void clearTransmitLock() {
        m_transmitLock = false;
    }

    /** The server's answer to the order sent. */
    public Dialog confirmationDialog() {
        return messageDialog(m_confirmationText);
    }

    /** Why the order was not placed. */
    public Dialog warningDialog() {
        return messageDialog(m_warningText);
    }

    private Dialog messageDialog(String text) {
        Activity activity = getActivity();
        if (activity == null) {
            return null;
        }
        return new AlertDialog.Builder(activity).setMessage(text).setPositiveButton(android.R.string.ok, null).create();
    }
}
