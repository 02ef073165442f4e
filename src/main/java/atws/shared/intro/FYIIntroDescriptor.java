/*
 * Intro descriptor base for FYI intros, with a helper that appends the Android app suffix to an id
 * at most once.
 */
package atws.shared.intro;

public abstract class FYIIntroDescriptor extends IntroDescriptor {
    
    public static final String APP_SUFFIX = "_andr_fi";

    /**
     * Example: "Mobile_Ratings_Solicitation" becomes "Mobile_Ratings_Solicitation_andr_fi", and
     * passing that result in again returns it unchanged.
     */
    public static String composeFyiIntroId(String appless) {
        if (!appless.endsWith(APP_SUFFIX)) {
            return appless + APP_SUFFIX;
        }
        return appless;
    }

    protected FYIIntroDescriptor() {
        super(null);
    }
}
