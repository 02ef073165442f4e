package atws.shared.web;

/**
 * Display rules of the fin lens web app.
 */
public class FinLensDisplayRule extends BaseDisplayRule {
    /** The fin lens was opened from the contract details of a contract. */
    public static final FinLensDisplayRule OPENED_FROM_CD = new FinLensDisplayRule("opened_from_cd");

    public FinLensDisplayRule(String displayRule) {
        super(displayRule);
    }
}
