package utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * String helpers: splitting, concatenation, number-text clean-up and log-safe text.
 */
public class StringUtils {
    private static final Pattern UNICODE_ESCAPE = Pattern.compile("\\\\u([0-9a-fA-F]{4})");

    /**
     * Appends String.valueOf of each part; null parts print as "null".
     */
    public static String concatAll(Object... parts) {
        StringBuilder sb = new StringBuilder();
        if (parts != null) {
            for (Object part : parts) {
                sb.append(part);
            }
        }
        return sb.toString();
    }

    /**
     * Splits on the whole separator string, keeping empty pieces: "a\n\nb" on "\n" gives
     * "a", "", "b". A null string gives an empty list, a string without the separator one piece.
     */
    public static ArString stringSplit(String str, String separator) {
        ArString result = new ArString();
        if (str == null) {
            return result;
        }
        if (separator == null || separator.length() == 0) {
            result.add(str);
            return result;
        }
        int start = 0;
        int idx;
        while ((idx = str.indexOf(separator, start)) >= 0) {
            result.add(str.substring(start, idx));
            start = idx + separator.length();
        }
        result.add(str.substring(start));
        return result;
    }

    /**
     * Splits on the whole separator string and drops empty pieces: "A|B||C|" on "|" gives
     * A, B, C. A null or empty string gives an empty list.
     */
    public static List<String> split(String str, String separator) {
        List<String> result = new ArrayList<>();
        for (String piece : stringSplit(str, separator)) {
            if (piece.length() > 0) {
                result.add(piece);
            }
        }
        return result;
    }

    public static List<String> split(String str, char separator) {
        return split(str, String.valueOf(separator));
    }

    /**
     * Removes grouping and sign formatting that number parsers reject: grouping commas and
     * apostrophes, a leading '+', and all kinds of spaces. "1,234" gives "1234", "+ 5" gives "5".
     */
    public static String removeNonNumericFormatting(String str) {
        if (str == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(str.length());
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (c == ',' || c == '\'' || c == '+' || Character.isWhitespace(c) || Character.isSpaceChar(c)) {
                continue;
            }
            sb.append(c);
        }
        return sb.toString();
    }

    /**
     * Builds the "conid@exchange" key; without an exchange it is the conid alone.
     */
    public static String conidEx(int conid, String exchange) {
        return exchange == null || exchange.length() == 0 ? String.valueOf(conid) : conid + "@" + exchange;
    }

    /**
     * Turns a login name into a file name that does not reveal it: the SHA-256 hex digest of the
     * lower-cased name. The same name always gives the same file name.
     */
    public static String encryptUserFileName(String userName) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest(userName.toLowerCase(Locale.US).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("SHA-256 is not available", e);
        }
    }

    /**
     * Hides the user name in text that goes to the log: each occurrence (case ignored) becomes
     * "***". Without a user name the text is returned as is.
     */
    public static String obfuscateSensitiveDataForLog(String text, String userName) {
        if (text == null || userName == null || userName.length() == 0) {
            return text;
        }
        return Pattern.compile(Pattern.quote(userName), Pattern.CASE_INSENSITIVE).matcher(text).replaceAll("***");
    }

    /**
     * Decodes "\\uXXXX" escapes already in the text, then escapes every character outside
     * printable ASCII as "\\uXXXX" (lower-case hex). "a\u00e9" gives "a\\u00e9".
     */
    public static String decodeAndEscapeUnicode(String str) {
        if (str == null) {
            return null;
        }
        Matcher m = UNICODE_ESCAPE.matcher(str);
        StringBuffer decoded = new StringBuffer();
        while (m.find()) {
            char c = (char) Integer.parseInt(m.group(1), 16);
            m.appendReplacement(decoded, Matcher.quoteReplacement(String.valueOf(c)));
        }
        m.appendTail(decoded);

        StringBuilder sb = new StringBuilder(decoded.length());
        for (int i = 0; i < decoded.length(); i++) {
            char c = decoded.charAt(i);
            if (c < 0x20 || c > 0x7E) {
                sb.append(String.format(Locale.US, "\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
