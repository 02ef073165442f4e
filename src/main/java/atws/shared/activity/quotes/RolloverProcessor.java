package atws.shared.activity.quotes;

import android.app.Activity;

import mktdata.FutureRollMgr;

import utils.S;

/**
 * Shows the waiting future roll prompts (FutureRollDialog, dialog id {@value #FUTURE_ROLL_DIALOG})
 * on an activity.
 */
public final class RolloverProcessor {
    public static final int FUTURE_ROLL_DIALOG = 60;

    private RolloverProcessor() {
    }

    /**
     * Shows the next roll prompt if one waits.
     *
     * @return true when the dialog was shown.
     */
    public static boolean showIfMore(Activity activity) {
        if (activity == null || activity.isFinishing() || FutureRollMgr.instance().getPrompt() == null) {
            return false;
        }
        S.log("RolloverProcessor.showIfMore() activity=" + activity);
        activity.showDialog(FUTURE_ROLL_DIALOG);
        return true;
    }
}
