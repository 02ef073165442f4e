/*
 * Helpers for user-feedback flows: deciding whether to ask for a rating, postponing the
 * rating-solicitation FYI intro, opening the feedback channel and logging the action to the
 * server. All of them reach app services through SharedFactory, so its implementation must be
 * installed first.
 */
package atws.shared.intro;

import android.content.Context;

import atws.shared.interfaces.SharedFactory;
import atws.shared.ssoserver.AssoAuthenticator;

import com.connection.util.BaseUtils;
import com.ib.utils.IProcessor;

import control.AllowedFeatures;
import control.Control;

import fyi.FYIManager;

import notify.LoggingMessage;

import ssoserver.SsoAction;

public abstract class FeedbackUtils {

    /**
     * All three conditions must hold: the feature is allowed, the build is not white-labeled, and
     * the user is paid.
     */
    public static boolean allowRatingSolicitation() {
        return Control.instance().allowedFeatures().allowRatingSolicitation() && !Control.whiteLabeled()
                && SharedFactory.getClient().isPaidUser();
    }

    public static void postponeFyiIntroSixMonth(FYIIntroDescriptor introSnapshot) {
        // 180 days in milliseconds
        postponeFyiIntro(System.currentTimeMillis() + 15552000000L, introSnapshot);
    }

    /**
     * Does nothing when the client has no FYI manager. Otherwise it finds the descriptor whose id
     * is the suffixed rating-solicitation id and sets its initial display time to
     * postponeTillTime, so canBeShown stays false until then; processIntro then saves the change.
     */
    public static void postponeFyiIntro(final long postponeTillTime,
            final FYIIntroDescriptor mobileRatingsSolicitationFyiIntro) {
        FYIManager fyiManager = SharedFactory.getClient().fyiManager();
        if (fyiManager != null) {
            FYIIntroManager fyiIntroManager = (FYIIntroManager) fyiManager.fyiIntroManager();
            final String introId = FYIIntroDescriptor.composeFyiIntroId("Mobile_Ratings_Solicitation");
            fyiIntroManager.processIntro(new IProcessor() {

                @Override public Object process(Object o) {
                    return process((FYIIntroDescriptor) o);
                }

                public Boolean process(FYIIntroDescriptor snapshot) {
                    if (snapshot != null && BaseUtils.equals(snapshot.id(), introId)) {
                        snapshot.initialDisplayTime(postponeTillTime);
                        return true;
                    }
                    return false;
                }
            });
        }
    }
    

    /**
     * Example: ("USER_FEEDBACK", "FEEDBACK") gives "USER_FEEDBACK: action - FEEDBACK".
     */
    public static String createLogMessage(String where, String actionType) {
        StringBuilder res = new StringBuilder();
        res.append(where).append(": ").append("action - ").append(actionType);
        return res.toString();
    }

    public static void sendLogToServer(String actionType) {
    	Control.instance().sendLoggingMessageToServer(createLogMessage("USER_FEEDBACK", actionType), LoggingMessage.Severity.INFO);
    }

    public static void startFeedback(Context context, String feedbackType, String initFromFYINotification) {
        // The userVoice type is handled before the impact-build check, so it still opens in that
        // build.
        if (BaseUtils.equals(feedbackType, "userVoice")) {
            context.startActivity(SharedFactory.getUserVoiceHelper().getStartIntent(context));
            return;
        }

        if (AllowedFeatures.impactBuild()) {
            return;
        }

        boolean posted = false;
        SsoAction action = SsoAction.FEEDBACK;

        action.initMapForFeedback(initFromFYINotification);
        // The server log is sent only when openBrowser returns true.
        posted = AssoAuthenticator.openBrowser(context, action);

        if (posted) {
            sendLogToServer("FEEDBACK");
        }
    }

    public static void startFeedback(Context context) {
        startFeedback(context, null, null);
    }
}
