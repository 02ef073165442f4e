package atws.impact.give;

import atws.shared.web.BaseDisplayRule;

import java.util.List;

/*
 * Display rules of the Give web app (see BaseDisplayRule): transparent header and
 * additional display of the custom donation input.
 */

public class GiveDisplayRule extends BaseDisplayRule {
    public final static GiveDisplayRule DETAILS = new GiveDisplayRule("give_details");
    public final static GiveDisplayRule SEARCH = new GiveDisplayRule("give_search");
    public final static GiveDisplayRule DONATE = new GiveDisplayRule("give_donate");

    public GiveDisplayRule(String displayRule) {
        super(displayRule);
    }

    /**
     * True only when TRANSPARENT_HEADER is present and none of LONG_DISCLOSURE, DETAILS or DONATE
     * is. Any of those three keeps the header opaque.
     */
    public static boolean transparentHeader(List displayRules) {
        return !(isRulePresent(LONG_DISCLOSURE, displayRules) || isRulePresent(DETAILS, displayRules)
                || isRulePresent(DONATE, displayRules)) && isRulePresent(TRANSPARENT_HEADER, displayRules);
    }

    /**
     * The custom donation input is shown only with the DONATE rule.
     */
    public static boolean displayCustomInput(List displayRules) {
        return isRulePresent(DONATE, displayRules);
    }
}
