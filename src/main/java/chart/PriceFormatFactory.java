package chart;

import java.math.BigDecimal;
import java.math.RoundingMode;

/** Price formats of chart axes. */
public final class PriceFormatFactory {

    private PriceFormatFactory() {
    }

    /**
     * Format with the given decimals; null: 2 decimals, or 4 when the prices span less than one
     * currency unit.
     */
    public static IPriceFormat createPriceFormat(long minPrice, long maxPrice, Integer decimals) {
        final int scale = decimals != null ? decimals : (Math.abs(maxPrice - minPrice) < TickData.SCALE ? 4 : 2);
        return price -> BigDecimal.valueOf(price, 6).setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }
}
