package atws.shared.activity.login;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import atws.shared.ui.tooltip.Tooltip;

import com.connection.auth2.LoadedTokenDataList;

/**
 * What a login screen offers its login logic (BaseLoginActLogic): the user name and password
 * fields, starting the login, dialogs, toasts and tooltips, and the background tint.
 */
public interface ILoginActProvider extends DemoLoginLogic.UIProvider {

    /** The screen itself. */
    FragmentActivity getFragmentActivity();

    EditText editUsername();

    EditText editPassword();

    /** The login button was pressed: demo login when reasonable, paid login otherwise. */
    void startLogin();

    /**
     * Paid login; with tokens (the password optional) the stored session is used instead of the
     * fields.
     */
    void onPaidLoginClick(LoadedTokenDataList tokenDataList);

    /** True for the screen that upgrades the logged-in user to read-write access. */
    boolean isFullAccessLogin();

    /** Adds (or removes) the red tint of the screen background that marks paper trading. */
    void applyBackgroundColorFilter(boolean add);

    void showTooltip(Tooltip tooltip, View anchor);

    /**
     * Goes on with creating the screen after the battery optimization request (dialog 140) that
     * interrupted it; the saved state is the one the screen was created with. Screens that never
     * show the request have nothing to do.
     */
    default void continueCreate(Bundle savedInstanceState) {
    }
}
