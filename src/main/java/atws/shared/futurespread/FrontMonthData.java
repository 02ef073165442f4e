package atws.shared.futurespread;

import java.util.Date;
import java.util.List;

import server.command.combo.future.json.model.FrontMonth;

/**
 * A front month of the future spread picker with its back months.
 */
public class FrontMonthData extends FutureSpreadData {
    private final FrontMonth m_frontMonth;
    private final List<BackMonthData> m_backMonths;

    public FrontMonthData(FrontMonth frontMonth, List<BackMonthData> backMonths) {
        super(0);
        m_frontMonth = frontMonth;
        m_backMonths = backMonths;
    }

    public Date month() {
        return new Date(m_frontMonth.frontExpiry());
    }

    public String desc() {
        return m_frontMonth.description();
    }

    public List<BackMonthData> backMonths() {
        return m_backMonths;
    }

    /** No back month or spread of this front month stays selected or highlighted. */
    public void clearSelectedContract() {
        for (BackMonthData back : m_backMonths) {
            back.selected(false);
            back.highlighted(false);
            for (List<?> contracts : List.of(back.regularContractList(), back.nonRegularContractList())) {
                for (Object contract : contracts) {
                    ((ContractData) contract).highlighted(false);
                }
            }
        }
    }
}
