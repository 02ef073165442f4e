package atws.activity.webdrv.restapiwebapp.lens;

import atws.activity.webdrv.restapiwebapp.CombinatorLinkRequesterURLLogic;
import atws.activity.webdrv.restapiwebapp.RestWebAppUrlLogic;
import atws.shared.web.RestWebAppDataHolder;

import ssoserver.RestWebAppSsoParamsMgr;

import utils.BaseUrlLogic;

import webdrv.RestWebAppType;

/**
 * URL logic of the lens web apps (impact lens, fin lens and their settings): the server link of
 * the lens type plus the init data, with the account. The lens may keep the user's state
 * ("userState" parameter, impact lens) and may offer the fin lens ("showFinLens").
 */
public class LensWebAppUrlLogic extends CombinatorLinkRequesterURLLogic {
    private final boolean m_userStateSupport;

    public LensWebAppUrlLogic(RestWebAppUrlLogic.IRestWebappProvider provider, RestWebAppType type, boolean userStateSupport, RestWebAppDataHolder holder) {
        super(provider, type, holder);
        m_userStateSupport = userStateSupport;
    }

    /** Adds "userState=true": the page keeps the user's lens state. */
    public boolean addUserState() {
        return m_userStateSupport;
    }

    /** Adds "showFinLens=true": the page offers the fin lens. */
    public boolean addShowFinLens() {
        return false;
    }

    @Override
    public StringBuilder composeURL(RestWebAppSsoParamsMgr.SsoResponseParamsHolder ssoParams) throws URLComposeException {
        StringBuilder url = super.composeURL(ssoParams);
        if (addUserState()) {
            BaseUrlLogic.appendParam(url, "userState", "true");
        }
        if (addShowFinLens()) {
            BaseUrlLogic.appendParam(url, "showFinLens", "true");
        }
        return url;
    }
}
