package atws.impact.promo;

/**
 * The impact promotion pages shown in a bottom sheet: the options trading permission request and
 * the notice that a request is pending.
 */
public enum ImpactPromoWebAppType {
    OPTIONS_REQUEST,
    OPTIONS_PENDING
}
