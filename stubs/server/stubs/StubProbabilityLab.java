/*
 * Stand-in for the trading server's probability lab ("PDF" messages), not the real one: from an
 * underlying's option chain in the data file (its first expiry) it builds the option strategies of up
 * to the asked number of legs (singles, verticals, straddles, strangles, covered calls, protective
 * puts, butterflies, iron condors), prices them at the legs' prices and weighs their P&L at expiry by
 * the price distribution: log-normal with the chain's implied volatility around the underlying's price,
 * or around the weighted mean of the user's distribution (price, weight pairs) when one is sent.
 */
package stubs;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class StubProbabilityLab {
    private static final int POINTS = 101;

    private final StubData m_data;
    private final StubData.Contract m_underlying;
    private final String m_expiry;
    private final JSONArray m_legs;
    private final double[] m_prices = new double[POINTS];
    private final double[] m_weights = new double[POINTS];

    private StubProbabilityLab(StubData data, String underlyingConidEx, JSONArray distribution) throws JSONException {
        m_data = data;
        m_underlying = data.contract(underlyingConidEx);
        JSONObject chain = data.optionChain(underlyingConidEx, null);
        if (chain == null) {
            throw new IllegalArgumentException("No options for " + underlyingConidEx);
        }
        m_expiry = chain.getJSONArray("expirations").getString(0);
        m_legs = data.optionChain(underlyingConidEx, m_expiry).getJSONArray("legs");
        double vol = data.contract(m_legs.getJSONObject(0).getString("call")).m_json.optDouble("impliedVol", 0.3);
        double years = Math.max(1, java.time.LocalDate.parse(m_expiry).toEpochDay() - java.time.LocalDate.now().toEpochDay()) / 365.0;
        double median = m_underlying.m_last;
        if (distribution != null && distribution.length() > 0) {
            double sum = 0;
            double weights = 0;
            for (int i = 0; i < distribution.length(); i++) {
                sum += distribution.getJSONArray(i).getDouble(0) * distribution.getJSONArray(i).getDouble(1);
                weights += distribution.getJSONArray(i).getDouble(1);
            }
            median = weights > 0 ? sum / weights : median;
        }
        double sd = vol * Math.sqrt(years);
        double total = 0;
        for (int i = 0; i < POINTS; i++) {
            m_prices[i] = m_underlying.m_last * (0.5 + i / (double) (POINTS - 1));
            double z = (Math.log(m_prices[i] / median) + sd * sd / 2) / sd;
            m_weights[i] = Math.exp(-z * z / 2) / m_prices[i];
            total += m_weights[i];
        }
        for (int i = 0; i < POINTS; i++) {
            m_weights[i] /= total;
        }
    }

    /** Answer to "PDF" S: the strategies, best expected profit first, under a header for each leg count. */
    static JSONObject strategies(StubData data, String underlyingConidEx, JSONObject params) throws JSONException {
        StubProbabilityLab lab = new StubProbabilityLab(data, underlyingConidEx, params.optJSONArray("distribution"));
        int maxLegs = params.optInt("legs", 2);
        boolean stockLeg = params.optBoolean("stockLeg");
        boolean deltaNeutral = params.optBoolean("deltaNeutral");
        List<List<String>> found = new ArrayList<>();
        int n = lab.m_legs.length();
        for (int k = 0; k < n; k++) {
            for (String right : new String[] {"C", "P"}) {
                found.add(List.of(right + k + ":1"));
                found.add(List.of(right + k + ":-1"));
                if (k + 1 < n) {
                    found.add(List.of(right + k + ":1", right + (k + 1) + ":-1"));
                    found.add(List.of(right + k + ":-1", right + (k + 1) + ":1"));
                }
                if (k > 0 && k + 1 < n) {
                    found.add(List.of(right + (k - 1) + ":1", right + k + ":-2", right + (k + 1) + ":1"));
                }
            }
            found.add(List.of("C" + k + ":1", "P" + k + ":1"));
            found.add(List.of("C" + k + ":-1", "P" + k + ":-1"));
            if (k + 1 < n) {
                found.add(List.of("P" + k + ":1", "C" + (k + 1) + ":1"));
                found.add(List.of("P" + k + ":-1", "C" + (k + 1) + ":-1"));
            }
            if (k > 0 && k + 2 < n) {
                found.add(List.of("P" + (k - 1) + ":1", "P" + k + ":-1", "C" + (k + 1) + ":-1", "C" + (k + 2) + ":1"));
            }
            if (stockLeg) {
                found.add(List.of("S:100", "C" + k + ":-1"));
                found.add(List.of("S:100", "P" + k + ":1"));
            }
        }
        List<JSONObject> rows = new ArrayList<>();
        for (List<String> legs : found) {
            if (legs.size() > maxLegs) {
                continue;
            }
            if (deltaNeutral && Math.abs(lab.delta(legs)) > 15) {
                continue;
            }
            rows.add(lab.row(String.join(",", legs)));
        }
        rows.sort(Comparator.comparingInt((JSONObject r) -> r.optInt("legs")).thenComparing(r -> -r.optDouble("expected")));
        JSONArray answer = new JSONArray();
        int shown = 0;
        for (int i = 0; i < rows.size(); i++) {
            int legs = rows.get(i).optInt("legs");
            if (i == 0 || legs != rows.get(i - 1).optInt("legs")) {
                answer.put(new JSONObject().put("header", true).put("description", legs == 1 ? "1 leg" : legs + " legs"));
                shown = 0;
            }
            if (shown++ < 3) {
                answer.put(rows.get(i));
            }
        }
        return new JSONObject().put("rows", answer);
    }

    /** Answer to "PDF" P: the strategy's P&L at expiry at each price of the distribution. */
    static JSONObject performance(StubData data, String underlyingConidEx, JSONObject params) throws JSONException {
        StubProbabilityLab lab = new StubProbabilityLab(data, underlyingConidEx, params.optJSONArray("distribution"));
        List<String> legs = List.of(params.getString("id").split(","));
        JSONArray points = new JSONArray();
        for (double price : lab.m_prices) {
            points.put(new JSONArray().put(price).put(lab.pnl(legs, price)));
        }
        return new JSONObject().put("points", points);
    }

    private JSONObject row(String id) throws JSONException {
        List<String> legs = List.of(id.split(","));
        double expected = 0;
        double square = 0;
        double min = Double.MAX_VALUE;
        double max = -Double.MAX_VALUE;
        double cost = 0;
        for (int i = 0; i < POINTS; i++) {
            double pnl = pnl(legs, m_prices[i]);
            expected += m_weights[i] * pnl;
            square += m_weights[i] * pnl * pnl;
            min = Math.min(min, Math.min(pnl, pnl(legs, 0)));
            max = Math.max(max, pnl);
        }
        // beyond the highest price the P&L keeps its last slope: unbounded when it is not flat
        double slope = pnl(legs, m_prices[POINTS - 1] * 2) - pnl(legs, m_prices[POINTS - 1]);
        StringBuilder description = new StringBuilder(m_underlying.m_symbol + " " + m_expiry + ":");
        for (String leg : legs) {
            int qty = Integer.parseInt(leg.substring(leg.indexOf(':') + 1));
            String sign = qty > 0 ? " +" : " ";
            if (leg.startsWith("S")) {
                description.append(sign).append(qty).append(" stock");
                cost += qty * m_underlying.m_last;
            } else {
                StubData.Contract option = option(leg);
                description.append(sign).append(qty).append(' ').append(StubTradingServer.num(option.m_json.optDouble("strike"))).append(leg.charAt(0));
                cost += qty * 100 * option.m_last;
            }
        }
        double sd = Math.sqrt(Math.max(0, square - expected * expected));
        return new JSONObject().put("id", String.join(",", legs)).put("legs", legs.size()).put("expected", expected)
            .put("description", description.toString())
            .put("maxLoss", slope < -1e-9 ? "-inf" : format("%.0f", min)).put("maxGain", slope > 1e-9 ? "inf" : format("%.0f", max))
            .put("expectedProfit", format("%.2f", expected)).put("sharpeRatio", format("%.2f", sd > 0 ? expected / sd : 0))
            .put("price", format("%.2f", cost));
    }

    private static String format(String pattern, double value) {
        return String.format(Locale.US, pattern, value);
    }

    private StubData.Contract option(String leg) throws JSONException {
        int strike = Integer.parseInt(leg.substring(1, leg.indexOf(':')));
        return m_data.contract(m_legs.getJSONObject(strike).getString(leg.charAt(0) == 'C' ? "call" : "put"));
    }

    /** The strategy's P&L at expiry when the underlying ends at the price (options of 100 shares). */
    private double pnl(List<String> legs, double price) throws JSONException {
        double pnl = 0;
        for (String leg : legs) {
            int qty = Integer.parseInt(leg.substring(leg.indexOf(':') + 1));
            if (leg.startsWith("S")) {
                pnl += qty * (price - m_underlying.m_last);
            } else {
                StubData.Contract option = option(leg);
                double strike = option.m_json.optDouble("strike");
                double value = leg.charAt(0) == 'C' ? Math.max(0, price - strike) : Math.max(0, strike - price);
                pnl += qty * 100 * (value - option.m_last);
            }
        }
        return pnl;
    }

    /** Shares' worth of the strategy's delta: the P&L's expected slope at expiry over the distribution. */
    private double delta(List<String> legs) throws JSONException {
        double delta = 0;
        for (int i = 0; i < POINTS; i++) {
            delta += m_weights[i] * (pnl(legs, m_prices[i] * 1.001) - pnl(legs, m_prices[i])) / (m_prices[i] * 0.001);
        }
        return delta;
    }
}
