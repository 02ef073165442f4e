package atws.activity.base;

/**
 * Whether screens run as one fragment per activity (true) or several fragments in one activity.
 */
public class FragmentMode {
    private static boolean s_singleFragmentMode = true;

    public static boolean isSingleFragmentMode() {
        return s_singleFragmentMode;
    }

    public static void setSingleFragmentMode(boolean singleFragmentMode) {
        s_singleFragmentMode = singleFragmentMode;
    }
}
