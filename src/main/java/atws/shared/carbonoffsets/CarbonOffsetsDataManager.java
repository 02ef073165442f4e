package atws.shared.carbonoffsets;

import java.util.HashMap;
import java.util.Map;

/**
 * Carbon offsets data of the account: the offset purchases (transactions) and the library of
 * offset projects they name.
 */
public class CarbonOffsetsDataManager {
    public static final CarbonOffsetsDataManager INSTANCE = new CarbonOffsetsDataManager();

    /** One carbon offset purchase: when, which project, how many tons and what it cost. */
    public static class Transaction {
        public final String m_date;
        public final String m_projectId;
        public final Double m_amountTons;
        public final String m_cost;
        public final String m_currency;

        public Transaction(String date, String projectId, Double amountTons, String cost, String currency) {
            m_date = date;
            m_projectId = projectId;
            m_amountTons = amountTons;
            m_cost = cost;
            m_currency = currency;
        }

        public String getDate() { return m_date; }
        public String getProjectId() { return m_projectId; }
        public Double getAmountTons() { return m_amountTons; }
        public String getCost() { return m_cost; }
        public String getCurrency() { return m_currency; }
    }

    /** The offset projects by id, giving the names transactions are shown with. */
    public static class CarbonLibrary {
        public final Map<String, String> m_projectNames = new HashMap<>();

        public void addProject(String projectId, String name) {
            m_projectNames.put(projectId, name);
        }

        /** @return the project's name, or the id itself for a project the library lacks */
        public String projectName(String projectId) {
            String name = m_projectNames.get(projectId);
            return name != null ? name : projectId;
        }
    }
}
