package amc.util;

import android.graphics.Color;

/**
 * Colour arithmetic on packed ARGB ints.
 */
public final class TwsColor {

    private TwsColor() {
    }

    /** Opaque colour of the components (0..255 each). */
    public static int getColorFromRGB(int red, int green, int blue) {
        return Color.rgb(clamp(red), clamp(green), clamp(blue));
    }

    /** The colour with each component inverted (255 - c); the alpha is kept. */
    public static int invertColor(int color) {
        return Color.argb(Color.alpha(color), 255 - Color.red(color), 255 - Color.green(color), 255 - Color.blue(color));
    }

    /**
     * The colour moved towards white: each component gets the part factor (0..1) of its distance
     * to 255; the alpha is kept.
     */
    public static int brighter(int color, double factor) {
        double f = Math.max(0d, Math.min(1d, factor));
        return Color.argb(Color.alpha(color), brighterComponent(Color.red(color), f), brighterComponent(Color.green(color), f), brighterComponent(Color.blue(color), f));
    }

    private static int brighterComponent(int component, double factor) {
        return clamp((int) Math.round(component + (255 - component) * factor));
    }

    private static int clamp(int component) {
        return Math.max(0, Math.min(255, component));
    }
}
