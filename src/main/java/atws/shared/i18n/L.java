package atws.shared.i18n;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * Access to the application's resources (strings, integers, dimensions, colours, drawables)
 * from code that has no Context at hand. The Application sets its context once with
 * {@link #init(Context)} at start-up; using L before that fails.
 */
public final class L {
    private static Context s_context;

    private L() {
    }

    /**
     * Called by the Application when it is created. The application context is kept, so an
     * Activity passed here is not leaked.
     */
    public static void init(Context context) {
        Context app = context.getApplicationContext();
        s_context = app != null ? app : context;
    }

    public static Context context() {
        if (s_context == null) {
            throw new IllegalStateException("L.init(Context) was not called by the Application");
        }
        return s_context;
    }

    public static Resources resources() {
        return context().getResources();
    }

    public static String getString(int resId) {
        return context().getString(resId);
    }

    public static String getString(int resId, Object... formatArgs) {
        return context().getString(resId, formatArgs);
    }

    /**
     * The string with each of the given white-labelled tags (e.g. "${keyApp}") replaced by its
     * value (see CL.getWhiteLabeled).
     */
    public static String getWhiteLabeledString(int resId, String... tags) {
        String text = getString(resId);
        if (tags != null) {
            for (String tag : tags) {
                if (tag != null) {
                    text = text.replace(tag, lang.CL.getWhiteLabeled(tag));
                }
            }
        }
        return text;
    }

    public static int getInteger(int resId) {
        return resources().getInteger(resId);
    }

    public static float getDimension(int resId) {
        return resources().getDimension(resId);
    }

    /**
     * The dimension as a whole number of pixels, rounded as layouts do for sizes.
     */
    public static int getDimensionPixels(int resId) {
        return resources().getDimensionPixelSize(resId);
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(context(), resId);
    }

    public static Drawable getDrawable(int resId) {
        return ContextCompat.getDrawable(context(), resId);
    }

    /**
     * Reads an array resource of dimensions, e.g. a list of font sizes, as pixel values.
     */
    public static float[] obtainDimensionsFromTypedArray(int arrayResId) {
        TypedArray array = resources().obtainTypedArray(arrayResId);
        try {
            float[] result = new float[array.length()];
            for (int i = 0; i < result.length; i++) {
                result[i] = array.getDimension(i, 0);
            }
            return result;
        } finally {
            array.recycle();
        }
    }
}
