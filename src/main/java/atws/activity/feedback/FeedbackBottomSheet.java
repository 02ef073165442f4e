package atws.activity.feedback;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import atws.activity.webdrv.WebDrivenFragment;
import atws.activity.webdrv.restapiwebapp.RestWebAppFragment;
import atws.app.R;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.ui.TwsBottomSheetDialogFragment;
import atws.shared.util.WebHtmlUtil;
import atws.shared.web.RestWebAppDataHolder;

import webdrv.WebAppType;

/**
 * Feedback as a bottom sheet hosting the feedback web app (FeedbackWebAppSubscription, link
 * CES_and_RATING2) for the screen it was opened from. The screenshot prepared before the sheet
 * opened (Uploader.makeScreenshotAndSave) goes with the log when the page asks to upload it.
 */
public class FeedbackBottomSheet extends TwsBottomSheetDialogFragment {
    public static final String TAG = "FeedbackBottomSheet";
    private static final String SCREEN_NAME = "atws.feedback.screen_name";

    /**
     * Shows the form for the screen; nothing happens while one is already shown or the state is
     * saved.
     */
    public static void showFeedback(FragmentManager fragmentManager, String screenName) {
        if (fragmentManager == null || fragmentManager.isStateSaved() || fragmentManager.findFragmentByTag(TAG) != null) {
            return;
        }
        FeedbackBottomSheet sheet = new FeedbackBottomSheet();
        Bundle args = new Bundle();
        args.putString(SCREEN_NAME, screenName);
        sheet.setArguments(args);
        sheet.show(fragmentManager, TAG);
    }

    public String screenName() {
        Bundle args = getArguments();
        return args != null ? args.getString(SCREEN_NAME) : null;
    }

    @Override
    public View onCreateViewGuarded(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.single_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState == null) {
            // the screen's name goes to the page as its source process (FeedbackURLLogic)
            Bundle args = new Bundle();
            args.putParcelable(WebHtmlUtil.WEB_APP_URL_DATA, new RestWebAppDataHolder().srcProcess(screenName()));
            WebApp webApp = new WebApp();
            webApp.setArguments(args);
            getChildFragmentManager().beginTransaction().add(R.id.fragment_holder, webApp).commit();
        }
    }

    /** The feedback web app in the sheet; its subscription closes the sheet when the page is done. */
    public static class WebApp extends RestWebAppFragment<FeedbackWebAppSubscription> implements WebDrivenFragment.WebDrivenBottomSheet {
        @Override
        public WebAppType webappType() {
            return WebAppType.RestApi_SSO;
        }

        @Override
        public FeedbackWebAppSubscription newSubscriptionInstance(BaseSubscription.SubscriptionKey key, RestWebAppDataHolder initData) {
            return new FeedbackWebAppSubscription(key, initData);
        }

        @Override
        public void dismissWebAppBottomSheet() {
            if (getParentFragment() instanceof FeedbackBottomSheet) {
                ((FeedbackBottomSheet) getParentFragment()).dismissAllowingStateLoss();
            }
        }

        @Override
        public String loggerName() {
            return "FeedbackBottomSheet.WebApp";
        }
    }
}
