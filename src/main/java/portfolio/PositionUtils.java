package portfolio;

import control.Record;

/**
 * Checks on position sizes (texts as the server sends them, e.g. "25", "-1.5", "1,000") and on the
 * position data of contracts.
 */
public final class PositionUtils {
    private PositionUtils() {
    }

    /** @return the size as a number; null for null, empty or unparsable text. */
    private static Double parse(String position) {
        if (position == null) {
            return null;
        }
        String text = position.replace(",", "").trim();
        if (text.isEmpty()) {
            return null;
        }
        try {
            return Double.valueOf(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static boolean positionNotZero(String position) {
        Double d = parse(position);
        return d != null && d != 0;
    }

    public static boolean positionBiggerThanZero(String position) {
        Double d = parse(position);
        return d != null && d > 0;
    }

    public static boolean positionLessThanZero(String position) {
        Double d = parse(position);
        return d != null && d < 0;
    }

    public static boolean positionBiggerThanZero(Record record) {
        return record != null && positionBiggerThanZero(record.position());
    }

    public static boolean positionLessThanZero(Record record) {
        return record != null && positionLessThanZero(record.position());
    }

    /** True when the record holds a position and the server offers an exit strategy for it. */
    public static boolean isExitStrategyAvailable(Record record) {
        return record != null && positionNotZero(record.position()) && Boolean.TRUE.equals(record.exitStrategyAvailable());
    }

    /** True when the option position can be exercised (the server marks it "true"). */
    public static boolean exercisable(Position position) {
        return position != null && "true".equalsIgnoreCase(position.optionExerciseZigzag());
    }

    /** True when the contract's option position can be exercised (the server marks it "true"). */
    public static boolean exercisable(Record record) {
        return record != null && "true".equalsIgnoreCase(record.optionExerciseZigzag());
    }

    /**
     * The position of the contract in the portfolio of the type; null when that portfolio is not
     * loaded or holds no position of the contract.
     */
    public static Position getPositionWithContractData(atws.shared.activity.selectcontract.ContractSelectedParcelable contractData,
                                                       uportfolio.UPortfolioType type) {
        if (contractData == null || contractData.conidExchObj() == null) {
            return null;
        }
        uportfolio.UPortfolio portfolio = control.Control.instance().uPortfolio(type);
        return portfolio != null ? portfolio.getPositionByConidEx(contractData.conidExchObj()) : null;
    }
}
