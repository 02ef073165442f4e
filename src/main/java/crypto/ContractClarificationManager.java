package crypto;

import atws.shared.R;
import atws.shared.i18n.L;

import com.connection.util.BaseUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * The contract clarifications (notes the user is shown about contracts of a kind, e.g. how a
 * crypto contract is held) of the session: which may still be shown, by clarification type and
 * the place they are asked from. A clarification the user closed is not shown again in that
 * place during the session.
 */
public class ContractClarificationManager {
    private static final ContractClarificationManager INSTANCE = new ContractClarificationManager();

    private final Set<String> m_dismissed = new HashSet<>();

    public static ContractClarificationManager getInstance() {
        return INSTANCE;
    }

    private static String key(String type, ContractClarificationOrigin origin) {
        return type + "\u0001" + (origin != null ? origin.key() : "");
    }

    /** @return true when the clarification of the type may be shown in the place. */
    public synchronized boolean canBeRequested(String type, ContractClarificationOrigin origin) {
        return BaseUtils.isNotNull(type) && !m_dismissed.contains(key(type, origin));
    }

    /** The user closed the clarification: it is not shown there again in the session. */
    public synchronized void dismiss(String type, ContractClarificationOrigin origin) {
        if (BaseUtils.isNotNull(type)) {
            m_dismissed.add(key(type, origin));
        }
    }

    /** The text of the clarification of the type. */
    public String clarificationText(String type, ContractClarificationOrigin origin) {
        return origin == ContractClarificationOrigin.POSITION
                ? L.getString(R.string.CONTRACT_CLARIFICATION_POSITION, type)
                : L.getString(R.string.CONTRACT_CLARIFICATION_CONTRACT, type);
    }

    /** Forgets the closed clarifications (on logout). */
    public synchronized void clear() {
        m_dismissed.clear();
    }
}
