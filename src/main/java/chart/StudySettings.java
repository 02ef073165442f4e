/*
 * Models one chart study (SMA, BB or MOM) as an ordered list of parameters plus a shown flag, and
 * computes its lines over the chart's bars. create builds a study with default values, config
 * writes it as one line, and parse rebuilds it by laying a saved line over those defaults.
 * Parameter order is part of the contract: config writes the values in list order, parse assigns
 * them back by index, and compute reads the period from index 0 and the price or width from index
 * 1.
 */
package chart;

import history.StudyLineData;

import java.util.ArrayList;
import java.util.List;

/**
 * A study the user put on the chart: which one (SMA, BB or MOM), its parameters and whether it is
 * shown; computes its lines over the chart's bars.
 */
public class StudySettings {

    /** The studies there are, by id. */
    public static final String[] IDS = {"SMA", "BB", "MOM"};

    /**
     * These are the SMA "Price" choices; compute maps any value other than Open, High or Low to
     * the close.
     */
    private static final String[] SOURCES = {"Close", "Open", "High", "Low"};

    private final String m_id;
    /**
     * create fixes the order: index 0 is always the integer Period, and index 1 is Price for SMA
     * and Width for BB. intParam, parse and compute depend on these positions.
     */
    private final List<StudyParameter> m_params = new ArrayList<>();
    private boolean m_enabled = true;

    /** A study with its default parameters; null for an unknown id. */
    public static StudySettings create(String id) {
        switch (id) {
            case "SMA":
                return new StudySettings(id, new StudyParameter.ParameterInteger("Period", 20, 2, 200),
                    new StudyParameter.ParameterChoice("Price", "Close", SOURCES));
            case "BB":
                return new StudySettings(id, new StudyParameter.ParameterInteger("Period", 20, 2, 200), new StudyParameter.ParameterDouble("Width", 2.0));
            case "MOM":
                return new StudySettings(id, new StudyParameter.ParameterInteger("Period", 10, 1, 200));
            default:
                return null;
        }
    }

    private StudySettings(String id, StudyParameter... params) {
        m_id = id;
        m_params.addAll(java.util.Arrays.asList(params));
    }

    public String id() {
        return m_id;
    }

    public String name() {
        switch (m_id) {
            case "SMA":
                return "Simple Moving Average";
            case "BB":
                return "Bollinger Bands";
            default:
                // Studies only come from create, which makes only the three known ids, so this
                // branch serves MOM.
                return "Momentum";
        }
    }

    public String description() {
        switch (m_id) {
            case "SMA":
                return "Average of the last Period prices.";
            case "BB":
                return "Moving average with bands Width standard deviations above and below it.";
            default:
                return "Close less the close Period bars before, drawn as bars around zero.";
        }
    }

    public List<StudyParameter> params() {
        return m_params;
    }

    /** The parameter values, e.g. "20, Close". */
    public String paramString() {
        StringBuilder sb = new StringBuilder();
        for (StudyParameter p : m_params) {
            sb.append(sb.length() > 0 ? ", " : "").append(p.value());
        }
        return sb.toString();
    }

    public boolean enabled() {
        return m_enabled;
    }

    public void enabled(boolean enabled) {
        m_enabled = enabled;
    }

    /** "ID:value,value:1" (1 shown, 0 hidden). */
    public String config() {
        // For example, a default SMA gives "SMA:20,Close:1". The ", " from paramString becomes ","
        // so that parse can split the values on ",".
        return m_id + ":" + paramString().replace(", ", ",") + ":" + (m_enabled ? 1 : 0);
    }

    /** The study from its config(); null when the id is unknown. Bad values keep the defaults. */
    public static StudySettings parse(String config) {
        // The limit of -1 keeps trailing empty parts. With fewer than three parts the study keeps
        // its defaults and stays shown.
        String[] parts = config.split(":", -1);
        StudySettings study = create(parts[0].trim());
        if (study != null && parts.length >= 3) {
            String[] values = parts[1].split(",");
            for (int i = 0; i < values.length && i < study.m_params.size(); i++) {
                // value rejects bad text and keeps the default, so "SMA:500,Close:1" keeps Period
                // 20 because 500 is above the maximum of 200. Values beyond the parameter count
                // are ignored.
                study.m_params.get(i).value(values[i]);
            }
            // Any text other than "1" hides the study.
            study.m_enabled = "1".equals(parts[2].trim());
        }
        return study;
    }

    private int intParam(int i) {
        return ((StudyParameter.ParameterInteger) m_params.get(i)).intValue();
    }

    /** The study's lines over the bars, oldest first. */
    public List<StudyLineData> compute(List<TickData> bars) {
        int n = bars.size();
        int period = intParam(0);
        List<StudyLineData> lines = new ArrayList<>();
        long[] price = new long[n];
        // Only SMA has a price choice; BB and MOM always use the close.
        String source = m_id.equals("SMA") ? m_params.get(1).value() : "Close";
        for (int i = 0; i < n; i++) {
            TickData b = bars.get(i);
            price[i] = source.equals("Open") ? b.open() : source.equals("High") ? b.high() : source.equals("Low") ? b.low() : b.close();
        }
        if (m_id.equals("MOM")) {
            long[] mom = new long[n];
            for (int i = 0; i < n; i++) {
                // Long.MAX_VALUE marks bars without a value. With period 10 the first value is
                // mom[10] = price[10] - price[0].
                mom[i] = i < period ? Long.MAX_VALUE : price[i] - price[i - period];
            }
            lines.add(new StudyLineData("MOM(" + paramString() + ")", mom, StudyLineData.StudyLineFormat.ZERO_BAR));
            return lines;
        }
        long[] avg = new long[n];
        long[] upper = new long[n];
        long[] lower = new long[n];
        double width = m_id.equals("BB") ? ((StudyParameter.ParameterDouble) m_params.get(1)).doubleValue() : 0;
        for (int i = 0; i < n; i++) {
            // A window needs period bars ending at i. With period 20, avg[19] is the first value,
            // averaged over price[0..19]; earlier bars get the Long.MAX_VALUE marker.
            if (i + 1 < period) {
                avg[i] = upper[i] = lower[i] = Long.MAX_VALUE;
                continue;
            }
            double sum = 0;
            for (int k = i + 1 - period; k <= i; k++) {
                sum += price[k];
            }
            double mean = sum / period;
            double var = 0;
            for (int k = i + 1 - period; k <= i; k++) {
                var += (price[k] - mean) * (price[k] - mean);
            }
            // This is the population standard deviation (divided by period) times width. For SMA
            // the width is 0, so the bands equal the mean, but only the average line is added.
            double band = width * Math.sqrt(var / period);
            // Rounds back to whole price units.
            avg[i] = Math.round(mean);
            upper[i] = Math.round(mean + band);
            lower[i] = Math.round(mean - band);
        }
        lines.add(new StudyLineData(m_id + "(" + paramString() + ")", avg, StudyLineData.StudyLineFormat.LINE));
        if (m_id.equals("BB")) {
            // BB adds dotted upper and lower bands after the average line.
            lines.add(new StudyLineData("upper", upper, StudyLineData.StudyLineFormat.DOT));
            lines.add(new StudyLineData("lower", lower, StudyLineData.StudyLineFormat.DOT));
        }
        return lines;
    }

    @Override
    public String toString() {
        return "StudySettings[" + config() + "]";
    }
}
