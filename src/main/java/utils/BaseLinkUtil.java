package utils;

import android.net.Uri;

/**
 * Kinds of links found in texts and web pages.
 */
public class BaseLinkUtil {
    public static final String SSO_ACTION_PARAM = "ssoAction";

    private BaseLinkUtil() {
    }

    public static boolean isHTTPLink(String scheme) {
        return "http".equalsIgnoreCase(scheme);
    }

    public static boolean isHTTPSLink(String scheme) {
        return "https".equalsIgnoreCase(scheme);
    }

    /** A sign-on link: a URL carrying the SSO action in its query ("ssoAction"). */
    public static boolean isSSOLinkURLBased(String url) {
        if (url == null) {
            return false;
        }
        try {
            Uri uri = Uri.parse(url);
            return uri.isHierarchical() && uri.getQueryParameter(SSO_ACTION_PARAM) != null;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** A link to the contact-us page (its path names "contact"). */
    public static boolean isContactUsLink(String url) {
        if (url == null) {
            return false;
        }
        String lower = url.toLowerCase();
        return lower.contains("contactus") || lower.contains("contact-us") || lower.contains("contact_us");
    }
}
