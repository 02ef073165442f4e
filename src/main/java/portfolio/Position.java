/*
 * Holds one portfolio position: its contract, size, P&L, quote, greeks and flags. Nearly all
 * values stay as the server's text, with a few typed fields: m_inTheMoney, m_tickerDirection and
 * the booleans. Each field is public and also has a pair of accessors named after it, with no get
 * or set prefix: the no-argument overload reads and the one-argument overload writes. Combo
 * positions form a tree: addLeg stores a leg in m_legs under its conidEx and points the leg back
 * at this position, and isLeg tests that back link. The attached market-data record supplies the
 * digits hint for rendering prices.
 */
package portfolio;

import contract.ConidEx;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One portfolio position with its market data, as the portfolio subscription fills it.
 */
public class Position {
    /**
     * Contract of the position; addLeg also uses it as the leg's key in the parent's m_legs, so
     * set it on a leg before adding that leg.
     */
    public ConidEx m_conidex;
    public String m_symbol;
    /**
     * Raw size text, never parsed here; PositionUtils' checks strip commas and trim, so "1,000"
     * counts as 1000, and empty or unparsable text counts as neither long nor short.
     */
    public String m_position;
    public String m_formattedPosition;
    public String m_marketValue;
    public String m_avgPrice;
    public String m_costBasis;
    public String m_dailyPnl;
    public String m_realizedPnl;
    public String m_formattedUnrealizedPnl;
    public String m_unrealizedPnlPercent;
    public String m_lastPrice;
    public String m_lastSize;
    public String m_bid;
    public String m_bidSize;
    public String m_ask;
    public String m_askSize;
    public String m_open;
    public String m_high;
    public String m_low;
    public String m_close;
    public String m_volume;
    public String m_avgDailyVol;
    /**
     * Raw change, kept apart from the formatted text in m_changePriceFormatted; the two are set
     * independently and nothing keeps them in step.
     */
    public String m_changePrice;
    public String m_changePriceFormatted;
    public String m_changePercent;
    public String m_bidNBBOExchangeCodes;
    public String m_askNBBOExchangeCodes;
    public String m_lastNBBOExchangeCodes;
    public String m_delta;
    public String m_gamma;
    public String m_theta;
    public String m_vega;
    public String m_timeValuePercent;
    public String m_calendarDaysToLtd;
    public String m_dividendAmount;
    public String m_dividendDate;
    public String m_dividendYield;
    public String m_totalBenefits;
    public String m_optimalAction;
    /**
     * Compared case-insensitively against "true" by PositionUtils.exercisable, so "TRUE" also
     * counts and any other text, or null, does not.
     */
    public String m_optionExerciseZigzag;
    public String m_mktDataAvailability;
    /**
     * Plain conidEx text rather than a ConidEx object like m_conidex, so comparing the two needs a
     * conversion first.
     */
    public String m_underlyingConid;
    public String m_ultimateUnderlyingConid;
    public String m_impactEffect;
    public String m_impactFlag;
    public String m_tags;
    /**
     * Boxed Double, so it can stay null when no value was set, unlike the primitive fields below.
     */
    public Double m_inTheMoney;
    /**
     * A primitive int, so until it is set it reads 0, which the getter's contract treats as no
     * move.
     */
    public int m_tickerDirection;
    /**
     * These flags are primitives that start false, so a position reads as non-cash, non-dummy and
     * so on until a setter says otherwise.
     */
    public boolean m_baseCurrency;
    public boolean m_baseCurrencyPosition;
    public boolean m_cash;
    public boolean m_totalCashPosition;
    public boolean m_dummy;
    public boolean m_closeCashActionAllowed;
    public boolean m_closeCashActionDisabled;
    public boolean m_showComboPositionAggregationContext;
    /**
     * Back link to the combo that owns this leg; isLeg depends only on it being non-null.
     */
    public Position m_parentPosition;

    /**
     * Starts with every String and Double field null, the flags false, m_tickerDirection 0, no
     * legs and no record; callers fill it through the setters.
     */
    public Position() {
    }

    /**
     * Accessors of this shape only read or write the field, with no copying, parsing or
     * validation.
     */
    public ConidEx conidex() { return m_conidex; }

    public void conidex(ConidEx conidex) { m_conidex = conidex; }

    public String symbol() { return m_symbol; }

    public void symbol(String symbol) { m_symbol = symbol; }

    /** Position size as sent by the server ("0" when flat). */
    public String position() { return m_position; }

    /**
     * Stores the text as given, so a malformed size is only noticed by code that parses it later.
     */
    public void position(String position) { m_position = position; }

    public String formattedPosition() { return m_formattedPosition; }

    public void formattedPosition(String formattedPosition) { m_formattedPosition = formattedPosition; }

    public String marketValue() { return m_marketValue; }

    public void marketValue(String marketValue) { m_marketValue = marketValue; }

    public String avgPrice() { return m_avgPrice; }

    public void avgPrice(String avgPrice) { m_avgPrice = avgPrice; }

    public String costBasis() { return m_costBasis; }

    public void costBasis(String costBasis) { m_costBasis = costBasis; }

    public String dailyPnl() { return m_dailyPnl; }

    public void dailyPnl(String dailyPnl) { m_dailyPnl = dailyPnl; }

    public String realizedPnl() { return m_realizedPnl; }

    public void realizedPnl(String realizedPnl) { m_realizedPnl = realizedPnl; }

    public String formattedUnrealizedPnl() { return m_formattedUnrealizedPnl; }

    public void formattedUnrealizedPnl(String formattedUnrealizedPnl) { m_formattedUnrealizedPnl = formattedUnrealizedPnl; }

    public String unrealizedPnlPercent() { return m_unrealizedPnlPercent; }

    public void unrealizedPnlPercent(String unrealizedPnlPercent) { m_unrealizedPnlPercent = unrealizedPnlPercent; }

    public String lastPrice() { return m_lastPrice; }

    public void lastPrice(String lastPrice) { m_lastPrice = lastPrice; }

    public String lastSize() { return m_lastSize; }

    public void lastSize(String lastSize) { m_lastSize = lastSize; }

    public String bid() { return m_bid; }

    public void bid(String bid) { m_bid = bid; }

    public String bidSize() { return m_bidSize; }

    public void bidSize(String bidSize) { m_bidSize = bidSize; }

    public String ask() { return m_ask; }

    public void ask(String ask) { m_ask = ask; }

    public String askSize() { return m_askSize; }

    public void askSize(String askSize) { m_askSize = askSize; }

    public String open() { return m_open; }

    public void open(String open) { m_open = open; }

    public String high() { return m_high; }

    public void high(String high) { m_high = high; }

    public String low() { return m_low; }

    public void low(String low) { m_low = low; }

    public String close() { return m_close; }

    public void close(String close) { m_close = close; }

    public String volume() { return m_volume; }

    public void volume(String volume) { m_volume = volume; }

    public String avgDailyVol() { return m_avgDailyVol; }

    public void avgDailyVol(String avgDailyVol) { m_avgDailyVol = avgDailyVol; }

    public String changePrice() { return m_changePrice; }

    public void changePrice(String changePrice) { m_changePrice = changePrice; }

    public String changePriceFormatted() { return m_changePriceFormatted; }

    public void changePriceFormatted(String changePriceFormatted) { m_changePriceFormatted = changePriceFormatted; }

    public String changePercent() { return m_changePercent; }

    public void changePercent(String changePercent) { m_changePercent = changePercent; }

    public String bidNBBOExchangeCodes() { return m_bidNBBOExchangeCodes; }

    public void bidNBBOExchangeCodes(String bidNBBOExchangeCodes) { m_bidNBBOExchangeCodes = bidNBBOExchangeCodes; }

    public String askNBBOExchangeCodes() { return m_askNBBOExchangeCodes; }

    public void askNBBOExchangeCodes(String askNBBOExchangeCodes) { m_askNBBOExchangeCodes = askNBBOExchangeCodes; }

    public String lastNBBOExchangeCodes() { return m_lastNBBOExchangeCodes; }

    public void lastNBBOExchangeCodes(String lastNBBOExchangeCodes) { m_lastNBBOExchangeCodes = lastNBBOExchangeCodes; }

    public String delta() { return m_delta; }

    public void delta(String delta) { m_delta = delta; }

    public String gamma() { return m_gamma; }

    public void gamma(String gamma) { m_gamma = gamma; }

    public String theta() { return m_theta; }

    public void theta(String theta) { m_theta = theta; }

    public String vega() { return m_vega; }

    public void vega(String vega) { m_vega = vega; }

    public String timeValuePercent() { return m_timeValuePercent; }

    public void timeValuePercent(String timeValuePercent) { m_timeValuePercent = timeValuePercent; }

    public String calendarDaysToLtd() { return m_calendarDaysToLtd; }

    public void calendarDaysToLtd(String calendarDaysToLtd) { m_calendarDaysToLtd = calendarDaysToLtd; }

    public String dividendAmount() { return m_dividendAmount; }

    public void dividendAmount(String dividendAmount) { m_dividendAmount = dividendAmount; }

    public String dividendDate() { return m_dividendDate; }

    public void dividendDate(String dividendDate) { m_dividendDate = dividendDate; }

    public String dividendYield() { return m_dividendYield; }

    public void dividendYield(String dividendYield) { m_dividendYield = dividendYield; }

    public String totalBenefits() { return m_totalBenefits; }

    public void totalBenefits(String totalBenefits) { m_totalBenefits = totalBenefits; }

    public String optimalAction() { return m_optimalAction; }

    public void optimalAction(String optimalAction) { m_optimalAction = optimalAction; }

    /** "true" when the option can be exercised. */
    public String optionExerciseZigzag() { return m_optionExerciseZigzag; }

    public void optionExerciseZigzag(String optionExerciseZigzag) { m_optionExerciseZigzag = optionExerciseZigzag; }

    /** Market data availability code. */
    public String mktDataAvailability() { return m_mktDataAvailability; }

    public void mktDataAvailability(String mktDataAvailability) { m_mktDataAvailability = mktDataAvailability; }

    /** conidEx text of the underlying. */
    public String underlyingConid() { return m_underlyingConid; }

    public void underlyingConid(String underlyingConid) { m_underlyingConid = underlyingConid; }

    /** conidEx text of the ultimate underlying. */
    public String ultimateUnderlyingConid() { return m_ultimateUnderlyingConid; }

    public void ultimateUnderlyingConid(String ultimateUnderlyingConid) { m_ultimateUnderlyingConid = ultimateUnderlyingConid; }

    public String impactEffect() { return m_impactEffect; }

    public void impactEffect(String impactEffect) { m_impactEffect = impactEffect; }

    public String impactFlag() { return m_impactFlag; }

    public void impactFlag(String impactFlag) { m_impactFlag = impactFlag; }

    /** Server tags of the position; for logging. */
    public String tags() { return m_tags; }

    public void tags(String tags) { m_tags = tags; }

    public Double inTheMoney() { return m_inTheMoney; }

    /**
     * Accepts null, which clears the value back to unknown.
     */
    public void inTheMoney(Double inTheMoney) { m_inTheMoney = inTheMoney; }

    /** Last price move: positive up, negative down, 0 none. */
    public int tickerDirection() { return m_tickerDirection; }

    public void tickerDirection(int tickerDirection) { m_tickerDirection = tickerDirection; }

    /** True for a cash row in the base currency. */
    public boolean baseCurrency() { return m_baseCurrency; }

    public void baseCurrency(boolean baseCurrency) { m_baseCurrency = baseCurrency; }

    public boolean isBaseCurrencyPosition() { return m_baseCurrencyPosition; }

    public void baseCurrencyPosition(boolean baseCurrencyPosition) { m_baseCurrencyPosition = baseCurrencyPosition; }

    public boolean isCash() { return m_cash; }

    public void cash(boolean cash) { m_cash = cash; }

    public boolean isTotalCashPosition() { return m_totalCashPosition; }

    public void totalCashPosition(boolean totalCashPosition) { m_totalCashPosition = totalCashPosition; }

    /** Placeholder row without a real position. */
    public boolean isDummy() { return m_dummy; }

    public void dummy(boolean dummy) { m_dummy = dummy; }

    public boolean isCloseCashActionAllowed() { return m_closeCashActionAllowed; }

    public void closeCashActionAllowed(boolean closeCashActionAllowed) { m_closeCashActionAllowed = closeCashActionAllowed; }

    public boolean isCloseCashActionDisabled() { return m_closeCashActionDisabled; }

    public void closeCashActionDisabled(boolean closeCashActionDisabled) { m_closeCashActionDisabled = closeCashActionDisabled; }

    public boolean showComboPositionAggregationContext() { return m_showComboPositionAggregationContext; }

    public void showComboPositionAggregationContext(boolean showComboPositionAggregationContext) { m_showComboPositionAggregationContext = showComboPositionAggregationContext; }

    /** The combo position this leg belongs to; null for a top level position. */
    public Position parentPosition() { return m_parentPosition; }

    /**
     * Sets only the back link: unlike addLeg, it does not put this position into the parent's
     * m_legs, yet isLeg becomes true.
     */
    public void parentPosition(Position parentPosition) { m_parentPosition = parentPosition; }

    /**
     * A LinkedHashMap keeps the legs in insertion order; putting a leg under a key already present
     * replaces the value but keeps that key's original place. Keys are matched by ConidEx's equals
     * and hashCode.
     */
    public final Map<ConidEx, Position> m_legs = new LinkedHashMap<>();

    /** Legs of a combo position by conidEx, in arrival order. */
    public Map<ConidEx, Position> legs() { return m_legs; }

    /** Adds or replaces a leg and links it to this position. */
    public void addLeg(Position leg) {
        // The back link is set before the put, so the leg already points to this combo when the
        // map makes it visible.
        leg.m_parentPosition = this;
        // A leg whose conidex is null is still stored, since LinkedHashMap accepts a null key, but
        // every such leg shares that one entry, each replacing the last.
        m_legs.put(leg.conidex(), leg);
    }

    /**
     * True for any position whose parent link is set, whether through addLeg, the parentPosition
     * setter or the public field.
     */
    public boolean isLeg() { return m_parentPosition != null; }

    /**
     * Public, like the other fields; priceRenderingHint reads it directly, so assigning the field
     * has the same effect as the setter.
     */
    public control.Record m_record;

    /** The market-data record of the position's contract (of a position and of its combo legs); null when none. */
    public control.Record record() { return m_record; }

    /**
     * Passing null detaches the record, and priceRenderingHint then answers 0.
     */
    public void record(control.Record record) { m_record = record; }

    /** Digits hint for rendering the position's prices, from its market-data record; 0 when none. */
    public int priceRenderingHint() { return m_record == null ? 0 : m_record.priceRenderingHint(); }

    /**
     * For a leg of symbol XYZ holding 10, this prints "Position[<conidex> XYZ pos=10 leg]", with
     * the ConidEx's own toString in place of <conidex>; for a top-level position the " leg" suffix
     * is left out.
     */
    @Override public String toString() {
        // String concatenation prints unset fields as "null" instead of throwing, so logging a
        // half-filled position is harmless.
        return "Position[" + m_conidex + " " + m_symbol + " pos=" + m_position + (isLeg() ? " leg" : "") + "]";
    }

}
