package atws.shared.ui.component;

/**
 * How a value is shown while privacy mode is on. NORMAL shows it as is, MASK stars all but its
 * last characters (e.g. an account id), HIDE replaces it with a fixed run of stars so even its
 * length is not shown.
 */
public enum PrivacyDisplayMode {
    NORMAL,
    MASK,
    HIDE;

    public static final String HIDDEN_TEXT = "*****";
    /** Characters left visible at the end of a masked value. */
    public static final int MASK_VISIBLE_TAIL = 3;

    /**
     * Text to show for the value while privacy mode is on. Null or empty text stays as it is.
     */
    public CharSequence format(CharSequence text) {
        if (text == null || text.length() == 0) {
            return text;
        }
        switch (this) {
            case MASK: {
                int len = text.length();
                int visible = Math.min(MASK_VISIBLE_TAIL, len / 2);
                StringBuilder sb = new StringBuilder(len);
                for (int i = 0; i < len - visible; i++) {
                    sb.append('*');
                }
                sb.append(text, len - visible, len);
                return sb.toString();
            }
            case HIDE:
                return HIDDEN_TEXT;
            default:
                return text;
        }
    }
}
