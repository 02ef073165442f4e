package atws.activity.base;

/**
 * A screen that is a navigation root only under some condition.
 */
public interface IConditionalNavigationRootActivity extends INavigationRootActivity {
    boolean isNavigationRoot();
}
