/*
 * Holds the news web-app state that drives the native toolbar: the title, the action code of a
 * web-driven navigation button and the codes of right-side buttons, all fed by "native_header"
 * messages from the web-app. Two header processors exist: m_headerProcessor, where a right button
 * becomes the back-navigation action, and m_news3HeaderProcessor, used when allowNews3 is enabled,
 * which maps the title, the left button and real right title buttons. BaseNewsFragment reads
 * hasWebDrivenNavigation and hasWebDrivenTitleButtons to choose toolbar features, and
 * backPressMessage routes back presses to the web-app while a navigation action is set. The state
 * is cleared by empty or missing button messages, a successful "save", a back action from the
 * web-app, and unsubscribing in the legacy mode.
 */
package atws.activity.webdrv.restapiwebapp.news2;

import android.util.Pair;

import atws.activity.base.BaseActivity;
import atws.activity.base.IBaseFragment;
import atws.activity.webdrv.BackPressMessage;
import atws.activity.webdrv.IWebDrivenContextProvider;
import atws.activity.webdrv.WebDrivenSubscription;
import atws.activity.webdrv.messageprocessors.NativeHeaderProcessor;
import atws.activity.webdrv.restapiwebapp.CombinatorLinkRequesterURLLogic;
import atws.activity.webdrv.restapiwebapp.RestWebAppSubscription;
import atws.activity.webdrv.restapiwebapp.RestWebAppUrlLogic;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.login.LanguageManager;
import atws.shared.ui.TwsToolbar;
import atws.shared.web.RestWebAppDataHolder;

import com.connection.util.BaseUtils;

import control.AllowedFeatures;

import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONException;
import org.json.JSONObject;

import utils.S;

import webdrv.RestWebAppType;

public abstract class BaseNewsSubscription extends RestWebAppSubscription {
    /**
     * Set only by the news3 onTitle handler; null makes the fragment show its default title.
     */
    public String m_title;
    /**
     * While non-null, back presses are sent to the web-app as this action code instead of being
     * handled natively.
     */
    public String m_webDrivenNavigationActionCode;

    /**
     * Codes of right buttons added by the news3 processor; a non-empty set makes the fragment hide
     * native toolbar extras.
     */
    public final Set<String> m_rightButtonCodes = new CopyOnWriteArraySet<>();
    /**
     * Legacy handling: a right button is not added as a title button; its action code becomes the
     * navigation action with a BACK icon, and each new right button replaces the previous code.
     */
    public final NativeHeaderProcessor m_headerProcessor = new NativeHeaderProcessor() {
        public void onRightButton(String actionCode, String title, String iconName) {
            m_webDrivenNavigationActionCode = actionCode;
            setNavigationType(TwsToolbar.NavDefaultDrawable.BACK);
            refreshToolbar();
        }

        public void onEmptyRightButtons() {
            resetWebDrivenNavigationData();
        }
    };

    public BaseNewsSubscription(BaseSubscription.SubscriptionKey subscriptionKey, RestWebAppDataHolder restWebAppDataHolder) {
        super(subscriptionKey, restWebAppDataHolder);
    }

    /**
     * Prefix match against the URL logic's base URL; with no URL logic every URL counts as outside
     * the web-app.
     */
    public boolean isWebAppUrl(String urlStr) {
        return m_restWebAppURLLogic != null && urlStr.startsWith(m_restWebAppURLLogic.baseUrl());
    }

    public WebDrivenSubscription.OpenUrlState createOpenUrlState() {
        return new WebDrivenSubscription.ExternalNewsOpenState();
    }

    /**
     * Fails fast with NullPointerException if the parent returns no init data.
     */
    public RestWebAppDataHolder webAppInitData() {
        final RestWebAppDataHolder result = super.webAppInitData();
        return Objects.requireNonNull(result);
    }

    /**
     * A non-root news fragment finishes the default way, a root one performs a root back press
     * through the fragment; any other fragment type leaves this a no-op.
     */
    public void onFinishWebApp(BaseActivity activity) {
        IBaseFragment fragment = fragment();
        if (fragment instanceof BaseNewsFragment) {
            BaseNewsFragment newsFragment = (BaseNewsFragment<?>) fragment;
            if (!newsFragment.isNavigationRoot()) {
                super.onFinishWebApp(activity);
            } else {
                newsFragment.onFinishWebApp();
            }
        }
    }

    public String preProcessCustomSentData(final JSONObject json,
                                           String dataType) throws JSONException {

        // When handleSsoValidationFailed returns true, the message is consumed and null is
        // returned.
        if (handleSsoValidationFailed(dataType)) {
            return null;
        }

        // process web-driven native header
        if (BaseUtils.equals("native_header", dataType)) {
            // Header changes touch the toolbar, so they are posted to the UI thread; the feature
            // flag is read when the runnable runs.
            runOnUIThread(() -> {
                if (AllowedFeatures.allowNews3()) {
                    m_news3HeaderProcessor.run(json);
                } else {
                    m_headerProcessor.run(json);
                }
            });
            return null;
        }

        // process data if news was saved in web
        if (BaseUtils.equals("save", dataType)) {
            final JSONObject dataObj = json.optJSONObject("data");
            // optBoolean yields false for an absent flag, so a missing data object or flag counts
            // as a failed save and leaves the navigation state in place.
            final boolean success = dataObj != null && S.safeUnbox(dataObj.optBoolean("success"), false);
            if (success) {
                resetWebDrivenNavigationData();
            }
            return null;
        }

        return super.preProcessCustomSentData(json, dataType);
    }

    /**
     * COD_OPEN_FEEDBACK opens the native feedback form and returns null, and it does so only for a
     * BaseNewsFragment; every other action goes to the parent.
     */
    public String sendHeaderActionToWebApp(String actionId) {
        if (BaseUtils.equals(actionId, "COD_OPEN_FEEDBACK")) {
            final IBaseFragment baseFragment = fragment();
            if (baseFragment instanceof BaseNewsFragment) {
                ((BaseNewsFragment) baseFragment).invokeNativeFeedback();
            }
            return null;
        } else {
            return super.sendHeaderActionToWebApp(actionId);
        }
    }

    /**
     * While a web-driven navigation action is set, a back press becomes a native-header message
     * carrying that code, so the web-app performs the navigation.
     */
    public BackPressMessage backPressMessage() {
        if (BaseUtils.isNotNull(m_webDrivenNavigationActionCode)) {
            final JSONObject json = prepareNativeHeaderMessage(m_webDrivenNavigationActionCode);
            return new BackPressMessage(json.toString());
        } else {
            return super.backPressMessage();
        }
    }

    public String processBackActionFromWebApp(JSONObject payload) throws JSONException {
        // The native navigation state is cleared before the parent processes the payload, so the
        // next back press is handled natively again.
        resetWebDrivenNavigationData();
        return super.processBackActionFromWebApp(payload);
    }

    public void onUnsubscribe() {
        // In news3 mode the toolbar state is kept across unsubscribe; the legacy mode clears both
        // the navigation action and the right buttons.
        if (!AllowedFeatures.allowNews3()) {
            resetWebDrivenNavigationData();
            resetRightTitleButtons();
        }
        super.onUnsubscribe();
    }

    /**
     * Removes the title button registered under the current action code, clears the code, restores
     * the BACK icon and redraws; afterwards hasWebDrivenNavigation returns false.
     */
    private void resetWebDrivenNavigationData() {
        removeTitleButton(m_webDrivenNavigationActionCode);
        m_webDrivenNavigationActionCode = null;
        setNavigationType(TwsToolbar.NavDefaultDrawable.BACK);
        refreshToolbar();
    }

    /**
     * Removes every tracked right button from the toolbar and forgets the codes, so
     * hasWebDrivenTitleButtons returns false.
     */
    private void resetRightTitleButtons() {
        removeTitleButtons(m_rightButtonCodes);
        m_rightButtonCodes.clear();
        refreshToolbar();
    }

    public boolean hasWebDrivenNavigation() {
        return BaseUtils.isNotNull(m_webDrivenNavigationActionCode);
    }

    public boolean hasWebDrivenTitleButtons() {
        return !m_rightButtonCodes.isEmpty();
    }

    public void doReload(IWebDrivenContextProvider contextProvider, String caller) {
        // The reload is skipped only when all three hold: active web navigation, a provider that
        // is an IBaseFragment, and non-null saved state; otherwise the parent reloads.
        if (hasWebDrivenNavigation() && contextProvider instanceof IBaseFragment
                && ((IBaseFragment) contextProvider).savedInstanceState() != null) { // re-created fragment with web-driven navigation: unsubscribe instead of reloading
            setSubscribed(false);
        } else {
            super.doReload(contextProvider, caller);
        }
    }

    /**
     * Posted to the UI thread; only a BaseNewsFragment gets refreshed.
     */
    public void updateTitle() {
        runOnUIThread(() -> {
            final IBaseFragment activity = fragment();
            if (activity instanceof BaseNewsFragment) {
                ((BaseNewsFragment) activity).updateTitle();
            }
        });
    }

    public String title() {
        return m_title;
    }

    /**
     * URL logic for the SEARCHABLE_NEWS web-app type.
     */
    public static class NewsURLLogic extends CombinatorLinkRequesterURLLogic {
        public NewsURLLogic(RestWebAppUrlLogic.IRestWebappProvider restWebappProvider,
                            RestWebAppDataHolder restWebAppDataHolder) {
            super(restWebappProvider, RestWebAppType.SEARCHABLE_NEWS, restWebAppDataHolder);
        }

        public RestWebAppDataHolder prepareInitData(RestWebAppDataHolder restWebAppInitData) {
            final RestWebAppDataHolder holder = super.prepareInitData(restWebAppInitData);

            final String baseUrl = holder.baseUrl();
            if (baseUrl != null) {
                // Appends "#/" when it is missing, so a base URL ending in "/news" becomes
                // "/news#/" and one already ending in "#/" is unchanged; a null base URL is left
                // as is.
                holder.baseUrl(!baseUrl.endsWith("#/") ? baseUrl + "#/" : baseUrl);
            }

            return holder;
        }

        public String language() {
            Pair<String, String> appAndSystemLang = LanguageManager.getAppAndSystemLang();
            String systemLang = appAndSystemLang.second;
            String appLang = appAndSystemLang.first;

            // App language "en" with system language "de" gives "en,de"; when both are equal only
            // the app language is returned.
            return !BaseUtils.equals(systemLang, appLang) ? appLang + "," + systemLang : appLang;
        }

        public boolean addLanguage() {
            return false;
        }

        public boolean addAccount() {
            return true;
        }

        public boolean addDebug() {
            return true;
        }
    }

    /**
     * News3 handling: the title, the left navigation button and the right buttons each map to
     * their own toolbar elements.
     */
    public final NativeHeaderProcessor m_news3HeaderProcessor = new NativeHeaderProcessor() {
        public void onTitle(String title) {
            // Only a changed title is stored and triggers a toolbar title update.
            if (!BaseUtils.equals(title, BaseNewsSubscription.this.m_title)) {
                BaseNewsSubscription.this.m_title = title;
                BaseNewsSubscription.this.updateTitle();
            }
        }

        public void onLeftButton(String actionCode, String title, String iconName) {
            m_webDrivenNavigationActionCode = actionCode;
            // Maps the icon name to a navigation drawable; an unknown name falls back to BACK.
            WebDrivenSubscription.LeftIconType byCodeName = WebDrivenSubscription.LeftIconType.getByCodeName(iconName);
            TwsToolbar.NavDefaultDrawable navDrawable = byCodeName != null ? byCodeName.navDrawable() : TwsToolbar.NavDefaultDrawable.BACK;
            setNavigationType(navDrawable);
            refreshToolbar();
        }

        public void onRightButton(String actionCode, String title, String iconName) {
            // Unlike the legacy processor, right buttons become real title buttons and their codes
            // are recorded so they can be removed later.
            addTitleButton(title, actionCode, iconName);

            m_rightButtonCodes.add(actionCode);
            refreshToolbar();
        }

        public void onEmptyRightButtons() {
            resetRightTitleButtons();
        }

        public void onEmptyLeftButtons() {
            resetWebDrivenNavigationData();
        }

        public void onMissingLeftButtons() {
            resetWebDrivenNavigationData();
        }

        // Same effect as resetRightTitleButtons: every recorded right button is removed and the
        // toolbar is redrawn.
        public void onRightButtonsUpdate() {
            removeTitleButtons(m_rightButtonCodes);
            m_rightButtonCodes.clear();
            refreshToolbar();
        }

        public void onMissingRightButtons() {
            resetRightTitleButtons();
        }
    };
}
