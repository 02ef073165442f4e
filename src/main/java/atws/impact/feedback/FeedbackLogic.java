/*
 * Drives the feedback entry points for an activity. When the activity shows a feedback button,
 * each of its feedback views opens a feedback sheet on click, after a screenshot of the window is
 * saved. A tooltip inviting feedback is scheduled only on the fifth login, and only while the user
 * has not yet given feedback. The tooltip is created on the next layout pass and its state is
 * carried across instance save and restore. onLogin increments the login counter that this check
 * reads.
 */
package atws.impact.feedback;

import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import atws.activity.base.BaseActivity;
import atws.activity.base.BaseSingleFragmentActivity;
import atws.activity.base.IBaseFragment;
import atws.activity.feedback.FeedbackBottomSheet;
import atws.shared.app.CounterMgr;
import atws.shared.log.Uploader;
import atws.shared.persistent.IUserPersistentStorage;
import atws.shared.persistent.UserPersistentStorage;

import control.AllowedFeatures;

import java.util.List;

public class FeedbackLogic {
    public final BaseActivity m_activity;
    public ImpactFeedbackTooltip m_feedbackTooltip;
    /**
     * Acts as a one-shot listener: it removes itself after the first layout pass whether or not
     * the tooltip was shown.
     */
    public final ViewTreeObserver.OnGlobalLayoutListener m_feedBackTooltipGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        public void onGlobalLayout() {
            if (FeedbackLogic.this.m_activity.showFeedbackButton() && !FeedbackLogic.this.m_activity.getFeedbackViews().isEmpty()) {
                // Marking feedback as given here stops setupFeedbackTooltip from scheduling the
                // tooltip again.
                UserPersistentStorage.instance().userGaveFeedback(true);
                if (AllowedFeatures.impactBuild()) {
                    FeedbackLogic.this.showFeedbackToolTip();
                }
            }
            FeedbackLogic.this.m_activity.contentView().getViewTreeObserver().removeOnGlobalLayoutListener(FeedbackLogic.this.m_feedBackTooltipGlobalLayoutListener);
        }
    };

    public FeedbackLogic(BaseActivity baseActivity) {
        this.m_activity = baseActivity;
    }

    public final boolean activated() {
        return this.m_activity.showFeedbackButton();
    }

    public static void onLogin() {
        CounterMgr.increase(CounterMgr.CounterType.LOGIN);
    }

    public void startFeedbackForm(String str) {
        Uploader.makeScreenshotAndSave(this.m_activity.getWindow().getDecorView());
        FeedbackBottomSheet.showFeedback(this.m_activity.getSupportFragmentManager(), str);
    }

    /**
     * Falls back to this object's own class name. For a single-fragment activity with a fragment,
     * it uses the fragment's class name instead.
     */
    public final String screenNameForFeedback() {
        String simpleName = getClass().getSimpleName();
        BaseActivity baseActivity = this.m_activity;
        if (baseActivity instanceof BaseSingleFragmentActivity) {
            IBaseFragment fragment = ((BaseSingleFragmentActivity) baseActivity).fragment();
            if (fragment != null) {
                simpleName = fragment.getClass().getSimpleName();
            }
        }
        return simpleName;
    }

    public final void showFeedbackToolTip() {
        ImpactFeedbackTooltip impactFeedbackTooltip = new ImpactFeedbackTooltip(this.m_activity, this.m_activity.contentView());
        this.m_feedbackTooltip = impactFeedbackTooltip;
        impactFeedbackTooltip.show();
    }

    public void setupFeedbackListeners() {
        if (activated()) {
            // The list is untyped, so each entry is cast to View; a non-View entry would throw
            // here.
            for (Object view : feedbackViews()) {
                ((View) view).setOnClickListener(clicked -> onFeedbackViewClick(this, clicked));
            }
        }
    }

    private static void onFeedbackViewClick(FeedbackLogic feedbackLogic, View view) {
        IUserPersistentStorage instance = UserPersistentStorage.instance();
        // Without user storage nothing is recorded and no form opens.
        if (instance != null) {
            instance.userGaveFeedback(true);
            // the form names the screen as the activity tells it (its fragment's name on a single-fragment screen)
            feedbackLogic.startFeedbackForm(feedbackLogic.m_activity.screenNameForFeedback());
        }
    }

    public void setupFeedbackTooltip() {
        IUserPersistentStorage instance = UserPersistentStorage.instance();
        // The count must equal 5 exactly, so logins before or after the fifth never schedule the
        // tooltip.
        if (instance != null && CounterMgr.count(CounterMgr.CounterType.LOGIN) == 5 && !instance.userGaveFeedback()) {
            this.m_activity.contentView().getViewTreeObserver().addOnGlobalLayoutListener(this.m_feedBackTooltipGlobalLayoutListener);
        }
    }

    public List feedbackViews() {
        return this.m_activity.getFeedbackViews();
    }

    public void onSaveInstanceState(Bundle bundle) {
        ImpactFeedbackTooltip impactFeedbackTooltip;
        // State is saved only when a tooltip exists and the feature checks still pass, mirroring
        // the conditions under which one is created.
        if (activated() && AllowedFeatures.impactBuild() && (impactFeedbackTooltip = this.m_feedbackTooltip) != null) {
            impactFeedbackTooltip.onSaveInstanceState(bundle);
        }
    }

    public void onRestoreInstanceState(Bundle bundle) {
        if (activated()) {
            View contentView = this.m_activity.contentView();
            // The tooltip is rebuilt against the current content view only when the saved bundle
            // says it was showing.
            if (AllowedFeatures.impactBuild() && ImpactFeedbackTooltip.isShowing(bundle)) {
                ImpactFeedbackTooltip impactFeedbackTooltip = new ImpactFeedbackTooltip(this.m_activity, contentView);
                this.m_feedbackTooltip = impactFeedbackTooltip;
                impactFeedbackTooltip.onRestoreFromInstanceState(bundle, contentView);
            }
        }
    }
}
