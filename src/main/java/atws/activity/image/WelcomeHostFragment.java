/*
 * Hosts the WelcomeController for WelcomeActivity. It builds the argument bundle of button flags,
 * creates the controller with those arguments, and hands dialog creation and preparation to
 * DemoLoginLogic.
 */
package atws.activity.image;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import atws.activity.ibkey.IbKeyHostFragment;
import atws.shared.activity.login.DemoLoginLogic;

import com.ib.ibkey.model.WelcomeModel;

public class WelcomeHostFragment extends IbKeyHostFragment<WelcomeController, WelcomeModel> {
    public static Bundle createBundle() {
        return WelcomeController.createBundle();
    }

    @Override
    public WelcomeController createController(Bundle savedInstanceState, int i) {
        return new WelcomeController(savedInstanceState, this, i, getArguments());
    }

    @Override
    public boolean onPrepareDialog(int id, Dialog d, Bundle args) {
        return DemoLoginLogic.onPrepareDialog(id, d, args);
    }

    @Override
    public Dialog onCreateDialog(int id, Bundle args, Activity activity) {
        // The activity argument is ignored in favour of the fragment's context; a null result lets
        // WelcomeActivity try its other dialog sources.
        return DemoLoginLogic.onCreateDialog(requireContext(), id, args);
    }
}
