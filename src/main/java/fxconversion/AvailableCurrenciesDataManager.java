package fxconversion;

import account.Account;

import com.connection.fix.FixUtils;

import command.BaseOkFailCommand;

import control.Control;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import messages.BaseMessage;
import messages.MessageProxy;
import messages.tags.FixTags;

import utils.S;

/**
 * Currencies the selected account's base currency can be converted to/from, as the server lists
 * them ("FXC" request). Kept per account once received; asked again for an account not asked yet.
 */
public enum AvailableCurrenciesDataManager {
    INSTANCE;

    public static final String MSG_TYPE = "FXC";

    /** Result of a currencies request; called on the thread that reads the server's messages. */
    public interface AvailableCurrencyCallback<T> {
        void done(T availCurrencies);

        void fail(String errorFrom);
    }

    private final Map<String, List<String>> m_currenciesByAccount = new ConcurrentHashMap<>();

    /**
     * Gives the known currencies at once, or asks the server for them and gives them when they
     * arrive. The callback's failure text names the request that failed.
     */
    public void getOrRequestAvailableCurrenciesForBaseCurrency(final AvailableCurrencyCallback<List> callback) {
        Control control = Control.instance();
        Account account = control.account();
        final String accountKey = account != null ? account.accountOrAllocId() : "";
        List<String> known = m_currenciesByAccount.get(accountKey);
        if (known != null) {
            callback.done(known);
            return;
        }
        if (!control.isLoggedIn()) {
            callback.fail("AvailableCurrenciesDataManager: not logged in");
            return;
        }
        BaseMessage message = new BaseMessage(MSG_TYPE);
        if (account != null) {
            message.add(FixTags.ACCOUNT, accountKey);
        }
        control.sendMessage(message, new BaseOkFailCommand() {
            @Override
            public void ok(MessageProxy answer) {
                List<String> currencies = new ArrayList<>();
                for (String currency : FixUtils.split(answer.tagValue(FixTags.CURRENCY), FixUtils.FLD_SEP)) {
                    if (!currency.isEmpty()) {
                        currencies.add(currency);
                    }
                }
                List<String> list = Collections.unmodifiableList(currencies);
                m_currenciesByAccount.put(accountKey, list);
                callback.done(list);
            }

            @Override
            public void fail(String text) {
                S.err("AvailableCurrenciesDataManager: request failed: " + text);
                callback.fail("AvailableCurrenciesDataManager: " + text);
            }
        });
    }
}
