package atws.activity.webdrv.messageprocessors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads a "native_header" message of a web app (the header the page wants the native toolbar to
 * show) and reports its parts: "title", "configPage" (a configuration page started or ended),
 * "leftButtons" and "rightButtons" (arrays of {"action", "title", "icon"}). Missing, empty and
 * given button lists have their own callbacks; subclasses override what they show.
 */
public abstract class NativeHeaderProcessor {
    public static final String TITLE = "title";
    public static final String CONFIG_PAGE = "configPage";
    public static final String LEFT_BUTTONS = "leftButtons";
    public static final String RIGHT_BUTTONS = "rightButtons";
    public static final String ACTION = "action";
    public static final String ICON = "icon";

    /** Processes the message (its "data" object when present, else the message itself). */
    public void run(JSONObject message) {
        if (message == null) {
            return;
        }
        JSONObject header = message.optJSONObject("data");
        if (header == null) {
            header = message;
        }
        if (header.has(TITLE)) {
            onTitle(header.optString(TITLE));
        }
        if (header.has(CONFIG_PAGE)) {
            onConfigPage(header.optBoolean(CONFIG_PAGE));
        }
        JSONArray left = header.optJSONArray(LEFT_BUTTONS);
        if (left == null) {
            onMissingLeftButtons();
        } else if (left.length() == 0) {
            onEmptyLeftButtons();
        } else {
            for (int i = 0; i < left.length(); i++) {
                JSONObject button = left.optJSONObject(i);
                if (button != null) {
                    onLeftButton(button.optString(ACTION, null), button.optString(TITLE, null), button.optString(ICON, null));
                }
            }
        }
        JSONArray right = header.optJSONArray(RIGHT_BUTTONS);
        if (right == null) {
            onMissingRightButtons();
        } else if (right.length() == 0) {
            onEmptyRightButtons();
        } else {
            onRightButtonsUpdate();
            for (int i = 0; i < right.length(); i++) {
                JSONObject button = right.optJSONObject(i);
                if (button != null) {
                    onRightButton(button.optString(ACTION, null), button.optString(TITLE, null), button.optString(ICON, null));
                }
            }
        }
    }

    public void onTitle(String title) {
    }

    public void onConfigPage(Boolean started) {
    }

    public void onLeftButton(String actionCode, String title, String iconName) {
    }

    public void onRightButton(String actionCode, String title, String iconName) {
    }

    public void onEmptyLeftButtons() {
    }

    public void onMissingLeftButtons() {
    }

    public void onEmptyRightButtons() {
    }

    public void onMissingRightButtons() {
    }

    /** A new list of right buttons follows (onRightButton for each). */
    public void onRightButtonsUpdate() {
    }
}
