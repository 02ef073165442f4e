/*
 * URL logic that sets each add* flag it overrides to false, so the page URL comes only from the
 * init data's base URL, relative URL and own query. The constructor only hands the holder and
 * provider to RestWebAppUrlLogic, and this class keeps no state of its own.
 */
package atws.activity.webdrv.restapiwebapp;

import atws.shared.web.RestWebAppDataHolder;

/**
 * URL logic that adds none of the client parameters: the page is the init data's base URL (with
 * its relative URL and own query) as it is, e.g. a link already signed on.
 */
public class RestWebAppNoUrlParamsLogic extends RestWebAppUrlLogic {

    /**
     * The holder and provider go to the base class unchanged, so the holder's base URL and query
     * are what the page gets.
     */
    public RestWebAppNoUrlParamsLogic(RestWebAppDataHolder webAppInitData, IRestWebappProvider provider) {
        super(webAppInitData, provider);
    }

    @Override
    public boolean addSessionId() {
        return false;
    }

    /**
     * CombinatorLinkRequesterURLLogic turns account, time zone, source and originator on; here
     * they stay off like the rest.
     */
    @Override
    public boolean addAccount() {
        return false;
    }

    @Override
    public boolean addLanguage() {
        return false;
    }

    @Override
    public boolean addTimeZone() {
        return false;
    }

    @Override
    public boolean addSourceParam() {
        return false;
    }

    @Override
    public boolean addOriginator() {
        return false;
    }

    @Override
    public boolean addPlatform() {
        return false;
    }

    @Override
    public boolean addNewsId() {
        return false;
    }

    @Override
    public boolean addFrom() {
        return false;
    }

    @Override
    public boolean addContext() {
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
    public boolean addEnvironment() {
        return false;
    }

    @Override
    public boolean addTheme() {
        return false;
    }

    @Override
    public boolean addClientInfo() {
        return false;
    }

    @Override
    public boolean addConvertAndDepositSupport() {
        return false;
    }

    @Override
    public boolean addDebug() {
        return false;
    }

    @Override
    public boolean addPrivacyMode() {
        return false;
    }

    /**
     * With custom parameters off, any extra parameter must already be in the holder's query.
     */
    @Override
    public boolean addCustomParams() {
        return false;
    }

    @Override
    public boolean addWhiteBrandedBuild() {
        return false;
    }

    @Override
    public boolean addUpgradeState() {
        return false;
    }

    @Override
    public boolean addTraditionalChineseColors() {
        return false;
    }

    /**
     * To bring back one parameter, a subclass overrides just that flag to return true, as
     * RestWebAppSectionURLLogic does with addTheme.
     */
    @Override
    public boolean addLastMutedReset() {
        return false;
    }
}
