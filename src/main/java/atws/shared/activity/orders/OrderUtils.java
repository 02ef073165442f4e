package atws.shared.activity.orders;

import amc.datamodel.orders.BaseOrderRow;

import com.connection.util.BaseUtils;

import control.PriceRule;
import control.Record;
import control.Side;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Currency;
import java.util.Locale;

import orders.OrderDataRecord;
import orders.OrderRulesResponse;

/**
 * Helpers of the order screens: price texts and parsing, price steps, the order's first price,
 * and whether an order may still be edited.
 */
public final class OrderUtils {

    private OrderUtils() {
    }

    /** @return true for a real number: not null, NaN, infinite, nor the empty/none price markers. */
    public static boolean isValidDouble(Double value) {
        return value != null && !value.isNaN() && !value.isInfinite() && !PriceRule.isEmptyValue(value) && !PriceRule.isNoneValue(value);
    }

    /**
     * Puts the value on the step's grid before a wheel step, so that the step lands on it: down
     * to the grid when stepping up, up to the grid when stepping down. A value already on the grid
     * is kept.
     *
     * @return the value's text
     */
    public static String roundIfNeeded(double value, double step, boolean stepUp) {
        if (step <= 0 || Double.isNaN(value) || Double.isInfinite(value)) {
            return BigDecimal.valueOf(value).toPlainString();
        }
        BigDecimal bdValue = BigDecimal.valueOf(value);
        BigDecimal bdStep = BigDecimal.valueOf(step);
        BigDecimal steps = bdValue.divide(bdStep, 0, stepUp ? RoundingMode.FLOOR : RoundingMode.CEILING);
        BigDecimal onGrid = steps.multiply(bdStep);
        return (bdValue.compareTo(onGrid) == 0 ? bdValue : onGrid).stripTrailingZeros().toPlainString();
    }

    /** The price's text with the rule's decimals; plain when there is no rule. */
    public static String getPriceString(double value, PriceRule rule) {
        return getPriceString(value, rule, false);
    }

    public static String getPriceString(Double value, PriceRule rule) {
        return isValidDouble(value) ? getPriceString(value.doubleValue(), rule) : "";
    }

    /**
     * @param trimZeros true to drop the fraction's trailing zeros (e.g. "1.5" rather than "1.50")
     */
    public static String getPriceString(double value, PriceRule rule, boolean trimZeros) {
        if (!isValidDouble(value)) {
            return "";
        }
        String text = rule != null ? rule.getPrice(value).toString() : BigDecimal.valueOf(value).toPlainString();
        if (trimZeros && text.indexOf('.') >= 0) {
            text = new BigDecimal(text).stripTrailingZeros().toPlainString();
        }
        return text;
    }

    /** The price's text after the currency prefix (e.g. "$12.50"); no prefix when it is null. */
    public static String getPriceString(double value, PriceRule rule, String currencyPrefix) {
        String text = getPriceString(value, rule);
        return BaseUtils.isNotNull(currencyPrefix) && BaseUtils.isNotNull(text) ? currencyPrefix + text : text;
    }

    public static String getPriceString(Double value, PriceRule rule, String currencyPrefix) {
        return isValidDouble(value) ? getPriceString(value.doubleValue(), rule, currencyPrefix) : "";
    }

    /** The price typed by the user, rounded by the rules' price rule; null when it holds no price. */
    public static Double parsePriceValue(String text, OrderRulesResponse rules) {
        PriceRule rule = rules != null ? rules.getPriceRule() : null;
        if (rule != null) {
            return rule.getPriceDoubleOrNull(text);
        }
        try {
            return BaseUtils.isNull(text) ? null : Double.valueOf(text.replace(",", "").trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The currency's symbol to put before prices (e.g. "$" for USD); null when it has none of its own. */
    public static String getCurrencyPrefixIfNeeded(String currency) {
        if (BaseUtils.isNull(currency)) {
            return null;
        }
        try {
            String symbol = Currency.getInstance(currency.trim()).getSymbol(Locale.US);
            return symbol == null || symbol.equalsIgnoreCase(currency.trim()) ? null : symbol;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * The price with its currency: "$12.5" when a symbol is wanted and the currency has one, else
     * "12.5 USD".
     *
     * @param useSymbol true to put the currency's symbol before the price
     * @param separator text between the symbol and the price
     */
    public static String formatWithCurrency(String currency, boolean useSymbol, String price, String separator) {
        if (BaseUtils.isNull(currency)) {
            return BaseUtils.notNull(price);
        }
        String symbol = useSymbol ? getCurrencyPrefixIfNeeded(currency) : null;
        if (symbol != null) {
            String p = BaseUtils.notNull(price);
            // the sign goes before the symbol: "-$12.5"
            if (p.startsWith("-")) {
                return "-" + symbol + BaseUtils.notNull(separator) + p.substring(1);
            }
            return symbol + BaseUtils.notNull(separator) + p;
        }
        return BaseUtils.notNull(price) + " " + currency;
    }

    /** The buying power (or available funds) with grouping, e.g. "12,345.67"; the n/a text when unknown. */
    public static String formatBuyingPower(String value, String notAvailable) {
        if (BaseUtils.isNull(value) || "-".equals(value.trim())) {
            return notAvailable;
        }
        try {
            double d = Double.parseDouble(value.replace(",", "").trim());
            DecimalFormat format = new DecimalFormat("#,##0.##", DecimalFormatSymbols.getInstance(Locale.US));
            return format.format(d);
        } catch (NumberFormatException e) {
            return value;
        }
    }

    /** The step of the price wheel: the rules' price increment, else one unit of the last decimal. */
    public static double getPriceIncrement(Double value, OrderRulesResponse rules) {
        if (rules != null) {
            double increment = rules.priceIncrement();
            if (increment > 0) {
                return increment;
            }
            PriceRule rule = rules.getPriceRule();
            if (rule != null) {
                return BigDecimal.ONE.movePointLeft(rule.decimals()).doubleValue();
            }
        }
        return 0.01;
    }

    /**
     * The first price of a new order: the ask for a buy, the bid for a sell (the last price when
     * that is missing), rounded by the rules; 0 when the contract has no price.
     */
    public static Double getPriceInitValue(Record record, char side, OrderRulesResponse rules) {
        if (record == null) {
            return 0d;
        }
        Side s = Side.get(side);
        String text = s != null && s.isSellSide() ? record.bidPrice() : record.askPrice();
        PriceRule rule = rules != null ? rules.getPriceRule() : null;
        Double price = parse(text, rule);
        if (!isValidDouble(price) || price == 0) {
            price = parse(record.lastPrice(), rule);
        }
        return isValidDouble(price) ? price : 0d;
    }

    private static Double parse(String text, PriceRule rule) {
        if (BaseUtils.isNull(text)) {
            return null;
        }
        if (rule != null) {
            return rule.getPriceDoubleOrNull(text);
        }
        try {
            return Double.valueOf(text.replace(",", "").trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** @return true when the order with the status may be opened in the editor (it is still working). */
    public static boolean allowOrderEditOpening(String orderStatus) {
        if (BaseUtils.isNull(orderStatus)) {
            return false;
        }
        switch (orderStatus) {
            case OrderDataRecord.STATUS_FILLED:
            case OrderDataRecord.STATUS_CANCELLED:
            case OrderDataRecord.STATUS_INACTIVE:
            case "PendingCancel":
            case "ApiCancelled":
                return false;
            default:
                return true;
        }
    }

    /** The contract's details line of an order's row (e.g. an option's expiry and strike); null for none. */
    public static String getContractDetailsForOrderRow(BaseOrderRow row) {
        OrderDataRecord record = row != null ? row.record() : null;
        if (record == null) {
            return null;
        }
        String details = record.contractDescription2();
        return BaseUtils.isNotNull(details) ? details : null;
    }

    /**
     * Writes the cost report the server sent (its "pdf" value: the document, base64 encoded) to
     * the callback's file, off the UI thread; the callback hears the written file, or the error
     * when the report holds no document or it cannot be written.
     */
    public static void prepareIBKRCostReportJsonToPublish(final org.json.JSONObject json, final IBKRCostReportCallback callback) {
        new Thread(() -> {
            String encoded = json.optString("pdf", null);
            if (!BaseUtils.isNotNull(encoded)) {
                callback.onError("cost report holds no document: " + json.names());
                return;
            }
            java.io.File file = callback.createFile();
            try {
                byte[] bytes = android.util.Base64.decode(encoded, android.util.Base64.DEFAULT);
                java.io.File dir = file.getParentFile();
                if (dir != null && !dir.exists() && !dir.mkdirs()) {
                    throw new java.io.IOException("cannot create " + dir);
                }
                try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
                    out.write(bytes);
                }
                callback.onReportReady(file);
            } catch (java.io.IOException | IllegalArgumentException e) {
                callback.onError("cost report not written to " + file + ": " + e.getMessage());
            }
        }, "IBKRCostReport").start();
    }

    /**
     * The account an order may go to: the given one when the order may be placed for it (an order
     * closing a position stays with its account), else the first the order may be placed for.
     */
    public static account.Account correctAccountOutOfRange(account.Account account, OrderRulesResponse rules, boolean closePosition,
                                                           boolean closeSide, String orderOrigin) {
        java.util.List<account.Account> accounts = OrderSubscriptionLogic.generateAccountsList(rules);
        if (account != null && (closePosition || accounts.contains(account))) {
            return account;
        }
        return accounts.isEmpty() ? account : accounts.get(0);
    }
}
