package atws.shared.activity.orders;

import orders.OrderRulesResponse;

/**
 * The order quantity field's rules.
 */
public class OrderParamItemQty {
    /**
     * The +/- steppers are hidden until the rules arrived, and for sizes in fractions (a step of a
     * fraction of a unit is no help to type a size).
     */
    public static boolean hideStepperControls(OrderRulesResponse rules) {
        return rules == null || rules.sizeIncrement() < 1;
    }
}
