package utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import atws.activity.base.BaseActivity;

/**
 * URL building helpers: query parameters and placeholder replacement.
 */
public class BaseUrlLogic {

    /**
     * Appends "key=value" (value URL-encoded as UTF-8), after '?' when the URL has no query yet
     * and after '&' otherwise. A null value adds nothing.
     */
    public static StringBuilder appendParam(StringBuilder url, String key, Object value) {
        if (url == null || key == null || value == null) {
            return url;
        }
        int query = url.indexOf("?");
        if (query < 0) {
            url.append('?');
        } else if (query != url.length() - 1 && url.charAt(url.length() - 1) != '&') {
            url.append('&');
        }
        url.append(encode(key)).append('=').append(encode(String.valueOf(value)));
        return url;
    }

    /**
     * Appends every entry of the map as a parameter, in the map's order. A null map adds nothing.
     */
    public static StringBuilder appendParams(StringBuilder url, Map params) {
        if (params != null) {
            for (Object o : params.entrySet()) {
                Map.Entry entry = (Map.Entry) o;
                appendParam(url, String.valueOf(entry.getKey()), entry.getValue());
            }
        }
        return url;
    }

    /**
     * Appends "privacyMode=true" while the app-wide privacy switch (see BaseActivity) is on and
     * "privacyMode=false" otherwise, so the web page hides the user's values as the app does.
     */
    public static StringBuilder appendPrivacyMode(StringBuilder url) {
        return appendParam(url, "privacyMode", BaseActivity.privacyModeOn());
    }

    /**
     * Parameters telling a web page (e.g. the sign-up application) that the app can upload files
     * and scan documents with the camera for it.
     */
    public static Map<String, String> supportUploadAndScannerParams() {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("supportUpload", "T");
        params.put("supportScanner", "T");
        return params;
    }

    /**
     * Replaces every occurrence of target in the builder with replacement (null gives "").
     */
    public static StringBuilder replaceString(StringBuilder sb, String target, String replacement) {
        if (sb == null || target == null || target.length() == 0) {
            return sb;
        }
        String value = replacement == null ? "" : replacement;
        int idx = sb.indexOf(target);
        while (idx >= 0) {
            sb.replace(idx, idx + target.length(), value);
            idx = sb.indexOf(target, idx + value.length());
        }
        return sb;
    }

    /**
     * The user name of the login (as saved in the settings), e.g. to mask it in logged data;
     * null when none is saved.
     */
    public static String userName() {
        return atws.shared.persistent.Config.INSTANCE.username();
    }

    public static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
