package dividends;

import com.connection.fix.FixUtils;

import java.util.List;

/**
 * One adjustment of a contract (a dividend or other distribution): its kind, dates, amount and
 * currency, as the server lists them.
 */
public class ContractAdjustment {
    public enum AdjustmentType {
        CASH,
        STOCK,
        SPLIT,
        OTHER;

        public static AdjustmentType byCode(String code) {
            for (AdjustmentType type : values()) {
                if (type.name().equalsIgnoreCase(code)) {
                    return type;
                }
            }
            return OTHER;
        }
    }

    private final AdjustmentType m_type;
    private final String m_issueDate;
    private final String m_exDate;
    private final String m_dividend;
    private final String m_currency;

    public ContractAdjustment(AdjustmentType type, String issueDate, String exDate, String dividend, String currency) {
        m_type = type;
        m_issueDate = issueDate;
        m_exDate = exDate;
        m_dividend = dividend;
        m_currency = currency;
    }

    /** Reads an item: type, issue date, ex date, amount, currency joined by GRP_SEP; null if short. */
    public static ContractAdjustment parse(String item) {
        List<String> p = FixUtils.split(item, FixUtils.GRP_SEP);
        if (p.size() < 5) {
            return null;
        }
        return new ContractAdjustment(AdjustmentType.byCode(p.get(0)), p.get(1), p.get(2), p.get(3), p.get(4));
    }

    /** The kind of adjustment. */
    public AdjustmentType name() {
        return m_type;
    }

    /** Declaration date. */
    public String issueDate() {
        return m_issueDate;
    }

    public String exDate() {
        return m_exDate;
    }

    /** Amount per share. */
    public String dividend() {
        return m_dividend;
    }

    public String currency() {
        return m_currency;
    }

    @Override
    public String toString() {
        return "ContractAdjustment[" + m_type + " " + m_dividend + " " + m_currency + " ex " + m_exDate + "]";
    }
}
