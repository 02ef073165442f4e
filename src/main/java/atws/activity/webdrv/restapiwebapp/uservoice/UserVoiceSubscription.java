/*
 * Drives the user voice web app. It builds the page URL on the userVoice relative path with a
 * fixed set of query parameters plus a clientVersion, and it reacts to native_header messages sent
 * by the page. Each such message is handled on the UI thread by m_headerProcessor, which records
 * the requested left icon, switches the toolbar navigation icon and refreshes the toolbar. The
 * stored icon then decides closeOnNavMenuClick for the fragment.
 */
package atws.activity.webdrv.restapiwebapp.uservoice;

import atws.activity.webdrv.WebDrivenSubscription;
import atws.activity.webdrv.messageprocessors.NativeHeaderProcessor;
import atws.activity.webdrv.restapiwebapp.CombinatorLinkRequesterURLLogic;
import atws.activity.webdrv.restapiwebapp.RestWebAppSubscription;
import atws.activity.webdrv.restapiwebapp.RestWebAppUrlLogic;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.app.ADeviceInfo;
import atws.shared.ui.TwsToolbar;
import atws.shared.web.RestWebAppDataHolder;

import org.json.JSONObject;

import ssoserver.RestWebAppSsoParamsMgr;

import utils.BaseDeviceInfo;
import utils.BaseUrlLogic;
import utils.S;

import webdrv.RestWebAppType;

public class UserVoiceSubscription extends RestWebAppSubscription {

    /**
     * Header processor whose left-button callback keeps m_leftIconType in step with the page's
     * header.
     */
    public final NativeHeaderProcessor m_headerProcessor = new NativeHeaderProcessor() {
        @Override
        public void onLeftButton(String actionId, String dataJson, String iconType) {
            super.onLeftButton(actionId, dataJson, iconType);
            m_leftIconType = WebDrivenSubscription.LeftIconType.getByCodeName(iconType);
            // An unknown or missing icon code leaves m_leftIconType null and falls back to the
            // back arrow, so closeOnNavMenuClick then returns false.
            UserVoiceSubscription.this.setNavigationType(m_leftIconType != null ? m_leftIconType.navDrawable() : TwsToolbar.NavDefaultDrawable.BACK);
            UserVoiceSubscription.this.refreshToolbar();
        }
    };

    public UserVoiceSubscription(BaseSubscription.SubscriptionKey key, RestWebAppDataHolder initData) {
        super(key, initData);
    }

    /**
     * Written only by m_headerProcessor; stays null until the page sends a native_header left
     * button.
     */
    public WebDrivenSubscription.LeftIconType m_leftIconType;

    public boolean closeOnNavMenuClick() {
        return m_leftIconType == WebDrivenSubscription.LeftIconType.CLOSE;
    }

    @Override
    public RestWebAppUrlLogic newLogicInstance() {
        RestWebAppDataHolder initData = m_webAppInitData;
        // Here, missing init data is tolerated with a warning and an empty holder, whereas
        // UserVoiceFragment rejects null.
        if (initData == null) {
            logger().warning(".newLogicInstance no webapp init data. New one created");
            initData = new RestWebAppDataHolder();
        }
        // Mutates the holder in place, so when it is m_webAppInitData the subscription's own data
        // now carries the userVoice relative URL.
        initData.relUrl("userVoice");
        return new UserVoiceURLLogic(initData);
    }

    public class UserVoiceURLLogic extends CombinatorLinkRequesterURLLogic {

        public UserVoiceURLLogic(RestWebAppDataHolder initData) {
            // Ties the URL logic to this subscription and to the CES_and_RATING2 REST web app
            // type.
            super(UserVoiceSubscription.this, RestWebAppType.CES_and_RATING2, initData);
        }

        /**
         * Account, source and originator are switched on; environment, time zone, leaf, sharing,
         * convert-and-deposit and client info are switched off.
         */
        @Override
        public boolean addAccount() {
            return true;
        }

        @Override
        public boolean addEnvironment() {
            return false;
        }

        @Override
        public boolean addSourceParam() {
            return true;
        }

        @Override
        public boolean addOriginator() {
            return true;
        }

        @Override
        public boolean addTimeZone() {
            return false;
        }

        @Override
        public boolean addLeafSupports() {
            return false;
        }

        @Override
        public boolean addSharingSupports() {
            return false;
        }

        @Override
        public boolean addConvertAndDepositSupport() {
            return false;
        }

        @Override
        public boolean addClientInfo() {
            return false;
        }

        @Override
        public StringBuilder composeURL(RestWebAppSsoParamsMgr.SsoResponseParamsHolder ssoParamsHolder) throws RestWebAppUrlLogic.URLComposeException {
            StringBuilder resultUrl = super.composeURL(ssoParamsHolder);
            // Appends clientVersion as Android, then Nightly on daily or dev builds or Prod
            // otherwise, then the external build id, all joined by slashes.
            BaseUrlLogic.appendParam(resultUrl, "clientVersion", "Android/" + (ADeviceInfo.isDailyOrDev() ? "Nightly" : "Prod") + "/" + BaseDeviceInfo.instance().buildIdForExtSrv());
            return resultUrl;
        }
    }

    @Override
    public String loggerName() {
        return "UserVoiceSubscription";
    }

    @Override
    public String preProcessCustomSentData(JSONObject sendData, String type) {
        // When the SSO validation failure handling claims this message type, nothing else is done.
        if (handleSsoValidationFailed(type)) {
            return null;
        }

        if (S.equalsIgnoreCase("native_header", type)) {
            // Header changes touch toolbar views, so processing is posted to the UI thread; this
            // method returns null in every case.
            runOnUIThread(() -> m_headerProcessor.run(sendData));
        }
        return null;
    }
}
