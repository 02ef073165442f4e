package atws.shared.ui.component;

import control.Price;
import control.PriceRule;

/**
 * Stepping of prices by the +/- buttons of the price editors. Results are put on the increment
 * grid and rounded by the price rule.
 */
public final class PriceWheelEditorController {

    private PriceWheelEditorController() {
    }

    /**
     * The next price on the increment grid above value; e.g. 10.03 with increment 0.05 gives
     * 10.05, and 10.05 gives 10.10.
     */
    public static Price onPlus(double value, PriceRule priceRule, double increment) {
        if (increment <= 0) {
            return priceRule.getPrice(value);
        }
        double next = (Math.floor(value / increment + 1e-9) + 1) * increment;
        return priceRule.getPrice(WheelAdapterLogicHolder.round(next));
    }

    /**
     * The previous price on the increment grid below value; e.g. 10.03 with increment 0.05 gives
     * 10.00. It does not go below 0 unless the rule allows negative prices.
     */
    public static Price onMinus(double value, PriceRule priceRule, double increment) {
        if (increment <= 0) {
            return priceRule.getPrice(value);
        }
        double prev = (Math.ceil(value / increment - 1e-9) - 1) * increment;
        if (prev < 0 && !priceRule.allowNegativePrice()) {
            prev = 0;
        }
        return priceRule.getPrice(WheelAdapterLogicHolder.round(prev));
    }
}
