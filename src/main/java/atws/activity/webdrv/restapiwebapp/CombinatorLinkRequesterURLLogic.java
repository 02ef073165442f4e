package atws.activity.webdrv.restapiwebapp;

import atws.shared.web.RestWebAppDataHolder;

import webdrv.RestWebAppType;

/**
 * Link-requested URL combined with the init data: the server link is the base, the holder gives
 * the relative URL and the query. Adds the account, time zone, source and originator by default.
 */
public class CombinatorLinkRequesterURLLogic extends LinkRequesterURLLogic {

    public CombinatorLinkRequesterURLLogic(RestWebAppUrlLogic.IRestWebappProvider provider, RestWebAppType type, RestWebAppDataHolder holder) {
        super(provider, type, holder);
    }

    @Override
    public boolean addAccount() {
        return true;
    }

    @Override
    public boolean addTimeZone() {
        return true;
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
    public boolean addLeafSupports() {
        return true;
    }

    @Override
    public boolean addSharingSupports() {
        return true;
    }
}
