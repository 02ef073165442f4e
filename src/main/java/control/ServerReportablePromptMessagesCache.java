package control;

import com.connection.fix.FixUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import messages.BaseMessage;
import messages.tags.FixTags;

/**
 * Ids of prompt messages the user asked not to see again. Each is reported to the server ("SP"),
 * which sends the whole list back at the next login (unsolicited SPRDIDS). Ids added while no
 * session is open are reported at the next report.
 */
public final class ServerReportablePromptMessagesCache {
    public static final String MSG_TYPE = "SP";

    private static final Set<String> s_unreported = new LinkedHashSet<>();

    private ServerReportablePromptMessagesCache() {
    }

    public static void add(String suppressId) {
        if (suppressId == null || suppressId.isEmpty()) {
            return;
        }
        synchronized (s_unreported) {
            s_unreported.add(suppressId);
        }
        report();
    }

    /** Sends the ids not reported yet, when a session is open. */
    public static void report() {
        Control control = Control.instance();
        if (!control.isLoggedIn()) {
            return;
        }
        List<String> ids;
        synchronized (s_unreported) {
            if (s_unreported.isEmpty()) {
                return;
            }
            ids = new ArrayList<>(s_unreported);
            s_unreported.clear();
        }
        control.sendMessage(new BaseMessage(MSG_TYPE).add(FixTags.ITEMS, FixUtils.join(ids, FixUtils.FLD_SEP)), null);
    }

    public static List<String> unreported() {
        synchronized (s_unreported) {
            return new ArrayList<>(s_unreported);
        }
    }
}
