package lang;

import android.content.Context;
import android.content.res.Resources;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Localised text by key. A key is the name of a string resource of the app; {@link #init} gives
 * the context whose resources are used (the application context).
 * <p>
 * White-labelled tags are written "${name}" (e.g. "${companyName}", "${mobileTws}"); the value of
 * a tag is the string resource of the same name, so each build brand supplies its own.
 */
public class CL {
    public static final String LOADING_DOTTED = "LOADING_DOTTED";
    public static final String SCANNER_NAME = "SCANNER_NAME";
    public static final String MV = "MV";

    private static final Pattern TAG = Pattern.compile("\\$\\{([A-Za-z0-9_]+)\\}");

    private static volatile Context s_context;

    /**
     * Sets the context whose resources hold the strings; the application context is kept.
     */
    public static void init(Context context) {
        Context app = context.getApplicationContext();
        s_context = app != null ? app : context;
    }

    /**
     * @return the string resource named key, or null if there is none (or no context yet)
     */
    public static String find(String key) {
        Context context = s_context;
        if (context == null || key == null || key.length() == 0) {
            return null;
        }
        Resources res = context.getResources();
        int id = res.getIdentifier(key, "string", context.getPackageName());
        return id != 0 ? res.getString(id) : null;
    }

    /**
     * @return the localised text for key; the key itself when no such string exists
     */
    public static String get(String key) {
        String text = find(key);
        return text != null ? text : key;
    }

    /**
     * @return the value of one white-labelled tag ("${companyName}" gives the companyName string);
     *         text that is not a known tag is returned unchanged
     */
    public static String getWhiteLabeled(String tag) {
        if (tag == null) {
            return null;
        }
        Matcher m = TAG.matcher(tag);
        if (m.matches()) {
            String value = find(m.group(1));
            return value != null ? value : tag;
        }
        return tag;
    }

    /**
     * Replaces every known "${name}" tag in the text by its value; unknown tags stay.
     */
    public static String applyAllWhiteLabeledTags(String text) {
        if (text == null) {
            return null;
        }
        Matcher m = TAG.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String value = find(m.group(1));
            m.appendReplacement(sb, Matcher.quoteReplacement(value != null ? value : m.group()));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /**
     * Joins a localised message and a value with a space: ("Added as watchlist", "Tech") gives
     * "Added as watchlist Tech". A null or empty part is left out.
     */
    public static String unite(String text, String value) {
        boolean hasText = text != null && text.length() > 0;
        boolean hasValue = value != null && value.length() > 0;
        if (hasText && hasValue) {
            return text + " " + value;
        }
        return hasText ? text : (hasValue ? value : "");
    }
}
