package atws.shared.activity.base;

/**
 * Activity that shows its screens as fragments switched in one container.
 */
public interface IMultiFragmentActivity {
    /**
     * Goes back to the previous fragment.
     */
    void popBackStack();
}
