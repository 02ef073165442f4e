/*
 * Declares a login-origin query and a callback for successful authentication.
 */
package atws.activity.login;

public interface ITwoFactorActivity {

    boolean fromLoginActivity();

    void onAuthenticationOk();
}
