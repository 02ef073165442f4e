/*
 * Subscription for lens settings pages that reacts to "native_header" messages from the web page.
 * The title is stored and pushed to the fragment's toolbar, right buttons are added to the title
 * bar, and the left button's route is kept. A back press can then be sent to the page instead of
 * using the default handling. Subclasses supply the lens-specific parts.
 */
package atws.activity.webdrv.restapiwebapp.lens.settings;

import atws.activity.base.IBaseFragment;
import atws.activity.webdrv.BackPressMessage;
import atws.activity.webdrv.messageprocessors.NativeHeaderProcessor;
import atws.activity.webdrv.restapiwebapp.RestWebAppSubscription;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.web.RestWebAppDataHolder;

import com.connection.util.BaseUtils;

import org.json.JSONObject;

import utils.S;

public abstract class BaseLensSettingsWebAppSubscription extends RestWebAppSubscription {

    /**
     * Called on the UI thread from preProcessCustomSentData. It writes m_title and
     * m_actionForUpperBackButton, which title() and backPressMessage read.
     */
    public NativeHeaderProcessor m_headerProcessor = new NativeHeaderProcessor() {

        @Override
        public void onTitle(String str) {
            m_title = str;
            setupTitle(m_title);
        }

        @Override
        public void onRightButton(String route, String iconId, String accessibilityLabel) {
            addTitleButton(iconId, route, accessibilityLabel);
        }

        @Override
        public void onLeftButton(String routeAction, final String iconId, final String routeId) {
            // Only the route is kept; the icon and id of the left button are not used.
            m_actionForUpperBackButton = routeAction;
        }
    };
    /**
     * Null until the page declares a left button; while null, back presses use the parent's
     * message.
     */
    public String m_actionForUpperBackButton;

    public String m_title;

    public BaseLensSettingsWebAppSubscription(BaseSubscription.SubscriptionKey key, RestWebAppDataHolder webAppInitData) {
        super(key, webAppInitData);
    }

    public void setupTitle(String title) {
        // The work is posted to the UI thread. A null title is replaced with a non-null value
        // before it reaches the toolbar, and nothing happens unless the fragment is a lens
        // settings fragment.
        runOnUIThread(() -> {
            IBaseFragment baseFragment = fragment();
            if (baseFragment instanceof BaseLensSettingsWebAppFragment) {
                ((BaseLensSettingsWebAppFragment)baseFragment).setupTitle(BaseUtils.notNull(title));
            }
        });
    }

    @Override
    public String preProcessCustomSentData(JSONObject data, String targetComponent) {
        // When SSO validation fails for this target, the data is not processed further.
        if (handleSsoValidationFailed(targetComponent)) {
            return null;
        }

        // The target is matched case-insensitively, and other targets are ignored; null is
        // returned in every case.
        if (S.equalsIgnoreCase("native_header", targetComponent)) {
            runOnUIThread(() -> m_headerProcessor.run(data));
        }
        return null;
    }

    @Override
    public BackPressMessage backPressMessage() {
        // Once the page has set a left button route, back sends a header message carrying that
        // route and does not wait for a reply.
        if (BaseUtils.isNotNull(m_actionForUpperBackButton)) {
            String result = prepareNativeHeaderMessage(m_actionForUpperBackButton).toString();
            return new BackPressMessage(result, BackPressMessage.Type.DONT_WAIT_RESPONSE);
        }
        return super.backPressMessage();
    }

    public String title() {
        return m_title;
    }
}
