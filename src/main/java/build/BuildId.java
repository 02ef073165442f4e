package build;

/**
 * Build-time URLs of the welcome screen for white-labeled builds: where "Sign up" and "Why us"
 * lead. Non white-labeled builds use the URLs the server sends (MiscUrlStorage) instead.
 */
public class BuildId {
    public static final String SIGNUP_URL = "https://gdcdyn.broker.example/Universal/Application";
    public static final String WHY_URL = "https://www.broker.example/mobile/whyib.php";

    private BuildId() {
    }
}
