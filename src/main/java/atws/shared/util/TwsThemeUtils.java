package atws.shared.util;

import android.content.Context;
import android.content.res.Configuration;
import android.util.TypedValue;

import atws.shared.R;

public final class TwsThemeUtils {

    private TwsThemeUtils() {
    }

    /**
     * True when the context's current theme is a dark one. The theme's isLightTheme attribute
     * decides; a theme without it follows the system night mode.
     */
    public static boolean isDarkTheme(Context context) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(R.attr.isLightTheme, value, true)
                && value.type == TypedValue.TYPE_INT_BOOLEAN) {
            return value.data == 0;
        }
        int nightMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return nightMode == Configuration.UI_MODE_NIGHT_YES;
    }
}
