/*
 * Connects the converter screen to a ConverterSubscription in both directions. Spinner picks and
 * typed amounts are pushed into the subscription. The fragment hands out listeners that refill the
 * spinners, show the pair symbol or its error, and start the chart, and showImpactData fills in
 * the counter-amount from a previewed price. m_settingAmounts keeps the fragment's own writes to
 * the amount fields from being read back as user input. The slider sends the order only when
 * released at its maximum; any shorter push snaps it back to zero.
 */
package atws.activity.converter;

import account.Account;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import atws.activity.base.BaseFragment;
import atws.app.R;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.persistent.Config;

import fxconversion.AvailableCurrencyPair;

import java.util.ArrayList;
import java.util.List;

import orders.preview.OrderPreviewMessage;

/**
 * The currency converter: the currency to convert from and to (with their amounts), the chart of
 * the pair, the impact of the conversion (what it is valued at) and a slider that sends the
 * conversion order when pushed to its end. The fx currency of the arguments is preselected as
 * the currency converted from.
 */
public class ConverterFragment extends BaseFragment<ConverterSubscription> {

    /**
     * Tag under which the chart child fragment is added and looked up again, so a restored chart
     * is reused instead of being added twice.
     */
    private static final String CHART_TAG = "converter_chart";

    private Spinner m_fromSpinner;
    private Spinner m_toSpinner;
    private EditText m_fromAmount;
    private EditText m_toAmount;
    private TextView m_accountText;
    private TextView m_pairText;
    private TextView m_impactText;
    private SeekBar m_slider;
    /**
     * True while the fragment itself writes the amount fields; AmountWatcher ignores text changes
     * then, so a filled-in counter-amount is not sent back to the subscription as a typed amount.
     */
    private boolean m_settingAmounts;

    @Override
    public ConverterSubscription createSubscription(BaseSubscription.SubscriptionKey key, Object... extraData) {
        return new ConverterSubscription(key);
    }

    @Override
    public void onCreateGuarded(Bundle savedInstanceState) {
        // Creates the subscription before any view exists; the view callbacks fetch it with
        // getSubscription and return early when it is null.
        getOrCreateSubscription();
    }

    @Override
    public View onCreateViewGuarded(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.converter_fragment, container, false);
        m_fromSpinner = root.findViewById(R.id.converter_from_currency);
        m_toSpinner = root.findViewById(R.id.converter_to_currency);
        m_fromAmount = root.findViewById(R.id.converter_from_amount);
        m_toAmount = root.findViewById(R.id.converter_to_amount);
        m_accountText = root.findViewById(R.id.converter_account);
        m_pairText = root.findViewById(R.id.converter_pair);
        m_impactText = root.findViewById(R.id.converter_impact);
        m_slider = root.findViewById(R.id.converter_transmit_slider);

        m_fromSpinner.setOnItemSelectedListener(new CurrencySelection(true));
        m_toSpinner.setOnItemSelectedListener(new CurrencySelection(false));
        m_fromAmount.addTextChangedListener(new AmountWatcher(true));
        m_toAmount.addTextChangedListener(new AmountWatcher(false));
        m_slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Only a release at the far end counts as confirmation; for example, progress 90
                // of max 100 just resets the slider.
                if (seekBar.getProgress() >= seekBar.getMax()) {
                    transmitOrder(Config.INSTANCE.basicDisplayMode());
                } else {
                    resetSlider();
                }
            }
        });
        // Fills the account line at once; a null account shows an empty text.
        accountChanged(control.Control.instance().account());
        return root;
    }

    /** Adds the chart of the pair (once) and lets the converter's subscription drive its subscription. */
    @Override
    public void onViewCreatedGuarded(View view, Bundle savedInstanceState) {
        // After recreation the child fragment manager has already restored the chart under
        // CHART_TAG, so it is added only when missing; commitNow makes it findable by the lookup
        // just below.
        if (chartFragment() == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.converter_chart_fragment, new ConverterChartFragment(), CHART_TAG).commitNow();
        }
        ConverterChartFragment chart = chartFragment();
        if (chart != null) {
            getOrCreateSubscription().setChartFragmentSubscription(chart.getOrCreateSubscription());
        }
    }

    private ConverterChartFragment chartFragment() {
        return (ConverterChartFragment) getChildFragmentManager().findFragmentByTag(CHART_TAG);
    }

    /**
     * Sends the conversion; in basic display mode the user confirms it first (dialog 11, whose OK
     * sends it).
     */
    public void transmitOrder(boolean basicMode) {
        ConverterSubscription subscription = getSubscription();
        Activity activity = getActivity();
        // No subscription or no order to build means nothing to send; the slider goes back to zero
        // instead of staying at its end.
        if (subscription == null || subscription.createOrder() == null) {
            resetSlider();
            return;
        }
        if (basicMode && activity != null) {
            activity.showDialog(11);
        } else {
            subscription.transmitOrder();
        }
    }

    /** Clears the amounts, the impact and the slider; the currencies stay chosen. */
    public void reset() {
        // Set so that clearing the fields does not push null amounts into the subscription; the
        // finally clause restores it even if setText throws.
        m_settingAmounts = true;
        try {
            if (m_fromAmount != null) {
                m_fromAmount.setText("");
                m_toAmount.setText("");
            }
        } finally {
            m_settingAmounts = false;
        }
        clearImpactData();
        resetSlider();
    }

    public void accountChanged(Account account) {
        if (m_accountText != null) {
            m_accountText.setText(account != null ? account.accountOrAllocId() : "");
        }
    }

    public ConverterSubscription.IChartListener chartListener() {
        // The chart is looked up on every call because the listener may outlive one chart
        // instance; with no chart attached the pair is dropped.
        return pair -> {
            ConverterChartFragment chart = chartFragment();
            if (chart != null) {
                chart.startChart(pair);
            }
        };
    }

    public BaseConverterSubscription.ICurrencyPairListener currencyPairListenerForFrom() {
        return () -> fillCurrencies(m_fromSpinner, getSubscription().fromCurrenciesSupported(), fxCurrency());
    }

    public BaseConverterSubscription.ICurrencyPairListener currencyPairListenerForTo() {
        // the first currency other than the one converted from is preselected
        return () -> {
            List<String> currencies = getSubscription().toCurrenciesSupported();
            // The from spinner's current pick is read here, so the to list avoids offering the
            // same currency as the first choice; with no from pick the first currency is
            // preselected.
            Object from = m_fromSpinner != null ? m_fromSpinner.getSelectedItem() : null;
            String other = null;
            for (String currency : currencies) {
                // The null check keeps the first match, e.g. list [EUR, USD, GBP] with EUR chosen
                // as from gives USD. An empty list, or one holding only the from currency, leaves
                // other null and nothing is preselected.
                if (other == null && !currency.equals(from)) {
                    other = currency;
                }
            }
            fillCurrencies(m_toSpinner, currencies, other);
        };
    }

    public BaseConverterSubscription.ICurrencyPairDataListener currencyPairDataListener() {
        return new BaseConverterSubscription.ICurrencyPairDataListener() {
            @Override
            public void currencyPairReceived(AvailableCurrencyPair pair) {
                if (m_pairText != null) {
                    m_pairText.setText(pair.symbol());
                }
            }

            @Override
            public void currencyPairFailed(String error) {
                if (m_pairText != null) {
                    m_pairText.setText(error);
                }
            }
        };
    }

    /** Shows what the conversion is valued at and fills the amount the user did not type. */
    public void showImpactData(OrderPreviewMessage.OrderPreviewMessageResponse data) {
        if (m_impactText == null || data == null) {
            return;
        }
        m_impactText.setText(data.amount() + " " + data.currency() + " @ " + data.price());
        ConverterSubscription subscription = getSubscription();
        // A price of zero or less leaves both amount fields untouched after the impact text is
        // shown.
        if (subscription == null || data.price() <= 0) {
            return;
        }
        AvailableCurrencyPair pair = subscription.m_selectedCurrencyPair;
        m_settingAmounts = true;
        try {
            // the amount given stays, the other one follows at the previewed rate (to per from:
            // the price of from.to, or 1 / price of to.from)
            if (subscription.fromAmount() != null && pair != null) {
                // Worked example: from 100, price 1.1, not reversed gives to 110; reversed with
                // price 1.25 gives to 100 / 1.25 = 80. The from amount wins when both amounts are
                // set.
                double to = pair.reversed() ? subscription.fromAmount() / data.price() : subscription.fromAmount() * data.price();
                setIfChanged(m_fromAmount, subscription.fromAmount());
                m_toAmount.setText(String.valueOf(to));
            } else if (subscription.toAmount() != null && pair != null) {
                // Mirror of the from case: to 110 at price 1.1, not reversed, gives from 100;
                // reversed multiplies instead.
                double from = pair.reversed() ? subscription.toAmount() * data.price() : subscription.toAmount() / data.price();
                setIfChanged(m_toAmount, subscription.toAmount());
                m_fromAmount.setText(String.valueOf(from));
            }
        } finally {
            m_settingAmounts = false;
        }
    }

    /**
     * Rewrites the field only when its parsed value differs, so text the user typed as "100" stays
     * instead of becoming "100.0" (both parse to 100.0). Empty or unparsable text counts as
     * different and is replaced.
     */
    private static void setIfChanged(EditText field, Double amount) {
        Double shown;
        try {
            shown = field.length() > 0 ? Double.valueOf(field.getText().toString()) : null;
        } catch (NumberFormatException e) {
            shown = null;
        }
        if (!amount.equals(shown)) {
            field.setText(String.valueOf(amount));
        }
    }

    public void resetSlider() {
        if (m_slider != null) {
            m_slider.setProgress(0);
            ConverterSubscription subscription = getSubscription();
            // Stays disabled while the subscription reports a transmit in progress; with no
            // subscription the slider is enabled.
            m_slider.setEnabled(subscription == null || !subscription.inTransmit());
        }
    }

    public void clearImpactData() {
        if (m_impactText != null) {
            m_impactText.setText("");
        }
    }

    private String fxCurrency() {
        Bundle args = getArguments();
        // Currency preselected as the one converted from; null when the fragment has no arguments
        // or the key is absent.
        return args != null ? args.getString("atws.converter.fx_currency") : null;
    }

    private void fillCurrencies(Spinner spinner, List<String> currencies, String preselect) {
        // Skipped when the view is gone or the fragment is detached, since the adapter needs an
        // activity context.
        if (spinner == null || getActivity() == null) {
            return;
        }
        // The adapter gets its own copy of the list; the preselect index is looked up in the given
        // list, and a currency not in it (-1) leaves the spinner's selection alone.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, new ArrayList<>(currencies));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        int index = preselect != null ? currencies.indexOf(preselect) : -1;
        if (index >= 0) {
            spinner.setSelection(index);
        }
    }

    /**
     * One listener class for both spinners; m_from decides whether the pick sets the from or the
     * to currency of the subscription.
     */
    private class CurrencySelection implements AdapterView.OnItemSelectedListener {
        private final boolean m_from;

        CurrencySelection(boolean from) {
            m_from = from;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            String currency = String.valueOf(parent.getItemAtPosition(position));
            ConverterSubscription subscription = getSubscription();
            if (subscription == null) {
                return;
            }
            if (m_from) {
                subscription.fromCurrency(currency);
            } else {
                subscription.toCurrency(currency);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    /**
     * Turns typed text into the subscription's from or to amount, chosen by m_from.
     */
    private class AmountWatcher implements TextWatcher {
        private final boolean m_from;

        AmountWatcher(boolean from) {
            m_from = from;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            ConverterSubscription subscription = getSubscription();
            if (m_settingAmounts || subscription == null) {
                return;
            }
            Double amount;
            try {
                // Empty text and unparsable text such as "1e" or "." both become a null amount.
                amount = s.length() > 0 ? Double.valueOf(s.toString()) : null;
            } catch (NumberFormatException e) {
                amount = null;
            }
            // The shown impact belongs to the old amount, so it is cleared before the new amount
            // goes to the subscription.
            clearImpactData();
            if (m_from) {
                subscription.fromAmount(amount);
            } else {
                subscription.toAmount(amount);
            }
        }
    }
}
