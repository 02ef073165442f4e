package atws.activity.funddescription;

import atws.activity.performancedetails.CdSectionWebAppSubscription;

/**
 * Fund description section of the contract details screen (funds): a web app describing the fund
 * of the contract.
 */
public class FundDescriptionWebAppSubscription extends CdSectionWebAppSubscription {

    public static final String SECTION_ID = "fund_description";

    public FundDescriptionWebAppSubscription() {
        super(SECTION_ID);
    }

    @Override
    public String loggerName() {
        return "FundDescriptionWebAppSubscription";
    }
}
