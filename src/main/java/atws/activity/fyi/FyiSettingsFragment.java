/*
 * Concrete FYI settings fragment whose only addition is a FyiSettingsLogic bound to itself and its
 * saved state.
 */
package atws.activity.fyi;

import android.os.Bundle;

import atws.shared.fyi.FyiSettingsLogic;

public final class FyiSettingsFragment extends BaseFyiSettingsFragment {

    @Override
    public FyiSettingsLogic createLogic(Bundle savedInstanceState) {
        return new FyiSettingsLogic(this, savedInstanceState);
    }
}
