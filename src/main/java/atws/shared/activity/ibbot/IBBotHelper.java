package atws.shared.activity.ibbot;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import atws.shared.interfaces.SharedFactory;
import atws.shared.util.WebHtmlUtil;
import atws.shared.web.RestWebAppDataHolder;

import control.Record;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens the IBot screen (the class provider's IBot activity): about a contract from the screens
 * that show one, or on the bot's notifications (FYI) page.
 */
public class IBBotHelper {

    /**
     * Opens IBot; source tells the bot which screen asked (e.g. "QuoteDetails"), the record (may
     * be null) the contract the question is about, the question (may be null) what to ask at once.
     */
    public static void openIBotActivity(Context context, String source, Record record, String question) {
        Map<String, String> query = new HashMap<>();
        if (question != null) {
            query.put("question", question);
        }
        RestWebAppDataHolder data = new RestWebAppDataHolder().from(source).uriQuery(query);
        if (record != null && record.conidExch() != null) {
            data.conidExStr(record.conidExch());
        }
        start(context, data);
    }

    /** Opens IBot on its notifications (FYI) page. */
    public static void openIBotInFYIMode(Activity activity) {
        Map<String, String> query = new HashMap<>();
        query.put("mode", "fyi");
        start(activity, new RestWebAppDataHolder().from("FYI").uriQuery(query));
    }

    private static void start(Context context, RestWebAppDataHolder data) {
        Intent intent = new Intent(context, SharedFactory.getClassProvider().getIBBotActivity());
        intent.putExtra(WebHtmlUtil.WEB_APP_URL_DATA, data);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
