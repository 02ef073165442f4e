/*
 * Gives the shared FYI settings fragment base its Impact-specific logic, built from this fragment
 * and its creation arguments.
 */
package atws.impact.fyi;

import android.os.Bundle;

import atws.activity.fyi.BaseFyiSettingsFragment;
import atws.shared.fyi.FyiSettingsLogic;

public final class ImpactFyiSettingsFragment extends BaseFyiSettingsFragment {
    @Override
    public FyiSettingsLogic createLogic(Bundle args) {
        return new ImpactFyiSettingsLogic(this, args);
    }
}
