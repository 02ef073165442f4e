/*
 * Settings logic that hands the provider and saved instance state to the base logic and only
 * supplies the adapter through createAdapter.
 */
package atws.impact.fyi

import android.os.Bundle
import atws.shared.fyi.FyiSettingsAdapter
import atws.shared.fyi.FyiSettingsLogic
import atws.shared.fyi.IFyiSettingsProvider

class ImpactFyiSettingsLogic(provider: IFyiSettingsProvider, savedInstanceState: Bundle?)
    : FyiSettingsLogic(provider, savedInstanceState) {

    override fun createAdapter(provider: IFyiSettingsProvider) : FyiSettingsAdapter {
        return ImpactFyiSettingsAdapter(provider)
    }
}
