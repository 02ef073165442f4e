/*
 * Settings adapter for FYI push notifications built on its own page layout. The base adapter calls
 * createAdapter for each section, and the nested adapter it returns differs from the base only in
 * the section layout.
 */
package atws.impact.fyi

import android.view.ViewGroup
import atws.app.R
import atws.shared.fyi.FyiSettingsAdapter
import atws.shared.fyi.FyiSettingsSubscriptionLogic
import atws.shared.fyi.IFyiSettingsProvider
import feature.fyi.lib.configuration.FYIConfiguration

class ImpactFyiSettingsAdapter(provider: IFyiSettingsProvider)
    : FyiSettingsAdapter(provider, R.layout.impact_fyi_settings_push_notifications) {

    /**
     * The parameters allow null, but each is asserted with !!, so any null argument throws
     * NullPointerException here instead of reaching the section adapter.
     */
    override fun createAdapter(
        fyiConfig: FYIConfiguration?,
        configurationData: FyiSettingsSubscriptionLogic.FYIConfigurationData?,
        sectionData: FyiSettingsSubscriptionLogic.FYISectionData?,
        container: ViewGroup?,
        listener: FyiSettingsAdapter.OnChangedListener?,
        provider: IFyiSettingsProvider?
    ) : FyiSettingsAdapter.BaseFyiSettingAdapter = ImpactFyiSettingAdapter(
        fyiConfig!!,
        configurationData!!,
        sectionData!!,
        container!!,
        listener!!,
        provider!!
    )

    class ImpactFyiSettingAdapter(
        fyiConfig: FYIConfiguration,
        configurationData: FyiSettingsSubscriptionLogic.FYIConfigurationData,
        sectionData: FyiSettingsSubscriptionLogic.FYISectionData,
        parent: ViewGroup,
        listener: FyiSettingsAdapter.OnChangedListener,
        provider: IFyiSettingsProvider
    ): FyiSettingsAdapter.BaseFyiSettingAdapter(fyiConfig, configurationData, sectionData, parent, listener, provider) {

        // Layout resource inflated for each settings section.
        override fun sectionLayoutResource() = R.layout.impact_fyi_setting
    }
}
