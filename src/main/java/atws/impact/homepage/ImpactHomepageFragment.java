package atws.impact.homepage;

/**
 * Homepage of the impact build.
 */
public class ImpactHomepageFragment extends BaseImpactHomepageFragment {
}
