package atws.activity.contractdetails;

import atws.activity.webdrv.restapiwebapp.RestWebAppUrlLogic;
import atws.shared.web.RestWebAppDataHolder;

import webdrv.RestWebAppType;

/**
 * URL of the contract's calendar (earnings, dividends...): the server's calendar link with the
 * contract's conid, coming "from" the contract details.
 */
public class CalendarURLLogic extends BaseContractDetailsUrlLogic {

    public CalendarURLLogic(RestWebAppDataHolder holder, RestWebAppUrlLogic.IRestWebappProvider provider) {
        super(holder != null ? holder.lensCodeName(RestWebAppType.CALENDAR.linkType()) : null, provider);
    }

    @Override
    public boolean addFrom() {
        return true;
    }

    @Override
    public String from() {
        return "CD";
    }
}
