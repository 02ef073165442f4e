package telemetry;

import android.app.Dialog;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Marks UI elements with the feature tag that telemetry events coming from them are reported
 * under (for example "FRACTIONS_AD" for the fractional shares ad).
 */
public final class TelemetryUtils {
    private static final Map<Object, String> s_featureTags = new WeakHashMap<>();

    private TelemetryUtils() {
    }

    public static void setFeatureTag(View view, String featureTag) {
        tag(view, featureTag);
    }

    public static void setFeatureTag(Dialog dialog, String featureTag) {
        tag(dialog, featureTag);
    }

    /**
     * @return the feature tag set on the view or dialog, or null when none was set
     */
    public static String featureTag(Object element) {
        synchronized (s_featureTags) {
            return s_featureTags.get(element);
        }
    }

    private static void tag(Object element, String featureTag) {
        if (element == null) {
            return;
        }
        synchronized (s_featureTags) {
            s_featureTags.put(element, featureTag);
        }
    }
}
