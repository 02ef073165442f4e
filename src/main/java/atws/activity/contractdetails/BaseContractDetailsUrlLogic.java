package atws.activity.contractdetails;

import atws.activity.webdrv.restapiwebapp.RestWebAppUrlLogic;
import atws.activity.webdrv.restapiwebapp.lens.LensWebAppUrlLogic;
import atws.shared.web.RestWebAppDataHolder;

import contract.ConidEx;

import webdrv.RestWebAppType;

/**
 * URL of a contract details web section: the server link of the web app the init data names
 * (its lens code name; the fundamentals by default), the section's relative URL, the account and
 * the contract's conid.
 */
public class BaseContractDetailsUrlLogic extends LensWebAppUrlLogic {

    public BaseContractDetailsUrlLogic(RestWebAppDataHolder holder, RestWebAppUrlLogic.IRestWebappProvider provider) {
        super(provider, type(holder), false, holder);
    }

    private static RestWebAppType type(RestWebAppDataHolder holder) {
        RestWebAppType type = holder != null ? RestWebAppType.byLinkType(holder.lensCodeName()) : null;
        return type != null ? type : RestWebAppType.FUNDAMENTALS;
    }

    @Override
    public Integer conid() {
        String conidEx = webAppInitData().conidExStr();
        return conidEx != null ? new ConidEx(conidEx).conid() : webAppInitData().conid();
    }
}
