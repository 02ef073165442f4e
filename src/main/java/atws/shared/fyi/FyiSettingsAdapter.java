/*
 * Builds the settings screen inside the provider's view on each update call: it finds the
 * container, clears it, inflates the header layout given to the constructor, then adds one row
 * view per configuration of every section, in section and list order. Each row comes from
 * createAdapter, which subclasses can override, and every row shares one listener that writes the
 * switch state into the FYIConfigurationData passed to update. Nothing is sent from here; the
 * changes stay in that data object until the subscription saves it.
 */
package atws.shared.fyi;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import atws.shared.R;
import atws.shared.util.BaseUIUtil;

import feature.fyi.lib.configuration.FYIConfiguration;

/**
 * Fills the FYI settings screen: the push notifications header (a flavour layout) and, per FYI
 * type, a row with its name and an on/off switch. Switching one changes the edited configurations
 * (FYIConfigurationData), which the screen saves when it closes.
 */
public class FyiSettingsAdapter {

    /** Hears the user switching an FYI type on or off. */
    public interface OnChangedListener {
        /**
         * Receives the configuration's type string and the switch's new checked state.
         */
        void onChanged(String type, boolean enabled);
    }

    private final IFyiSettingsProvider m_provider;
    /**
     * Layout resource inflated as the header at the top of the container on every update.
     */
    private final int m_pushNotificationsLayoutId;

    public FyiSettingsAdapter(IFyiSettingsProvider provider, int pushNotificationsLayoutId) {
        m_provider = provider;
        m_pushNotificationsLayoutId = pushNotificationsLayoutId;
    }

    public IFyiSettingsProvider provider() {
        return m_provider;
    }

    /** Rebuilds the settings rows from the configurations; nothing while the screen has no view. */
    public void update(final FyiSettingsSubscriptionLogic.FYIConfigurationData data) {
        View root = m_provider.getView();
        // The container must be a ViewGroup; when the id is not in the view the lookup gives null
        // and update returns.
        ViewGroup container = root != null ? (ViewGroup) root.findViewById(R.id.fyi_settings_container) : null;
        if (container == null || data == null) {
            return;
        }
        // Clearing first makes update repeatable, e.g. on each resume, without duplicating the
        // header or the rows.
        container.removeAllViews();
        // Attached directly to the container and before the rows, so the header always sits first.
        LayoutInflater.from(container.getContext()).inflate(m_pushNotificationsLayoutId, container, true);
        // One listener serves every row; FYIConfigurationData.setEnabled ignores types it does not
        // hold.
        OnChangedListener listener = new OnChangedListener() {
            @Override
            public void onChanged(String type, boolean enabled) {
                data.setEnabled(type, enabled);
            }
        };
        // Section titles are not shown here; only the configurations of each section become rows.
        for (FyiSettingsSubscriptionLogic.FYISectionData section : data.sections()) {
            for (FYIConfiguration config : section.configurations()) {
                BaseFyiSettingAdapter adapter = createAdapter(config, data, section, container, listener, m_provider);
                container.addView(adapter.view());
            }
        }
    }

    /**
     * Factory for one row; subclasses can return a BaseFyiSettingAdapter subclass, for instance
     * one with another sectionLayoutResource.
     */
    public BaseFyiSettingAdapter createAdapter(FYIConfiguration fyiConfig, FyiSettingsSubscriptionLogic.FYIConfigurationData configurationData,
                                               FyiSettingsSubscriptionLogic.FYISectionData sectionData, ViewGroup container,
                                               OnChangedListener listener, IFyiSettingsProvider provider) {
        return new BaseFyiSettingAdapter(fyiConfig, configurationData, sectionData, container, listener, provider);
    }

    /** The row of one FYI type: its name and the switch showing (and changing) whether it is on. */
    public static class BaseFyiSettingAdapter {
        private final FYIConfiguration m_fyiConfig;
        private final FyiSettingsSubscriptionLogic.FYIConfigurationData m_configurationData;
        private final FyiSettingsSubscriptionLogic.FYISectionData m_sectionData;
        private final ViewGroup m_parent;
        private final OnChangedListener m_listener;
        private final IFyiSettingsProvider m_provider;
        /**
         * Inflated lazily on the first view() call and cached, so later calls return the same
         * view.
         */
        private View m_view;

        public BaseFyiSettingAdapter(FYIConfiguration fyiConfig, FyiSettingsSubscriptionLogic.FYIConfigurationData configurationData,
                                     FyiSettingsSubscriptionLogic.FYISectionData sectionData, ViewGroup parent,
                                     OnChangedListener listener, IFyiSettingsProvider provider) {
            m_fyiConfig = fyiConfig;
            m_configurationData = configurationData;
            m_sectionData = sectionData;
            m_parent = parent;
            m_listener = listener;
            m_provider = provider;
        }

        /** Layout of the row. */
        public int sectionLayoutResource() {
            return R.layout.fyi_setting;
        }

        public FyiSettingsSubscriptionLogic.FYISectionData sectionData() {
            return m_sectionData;
        }

        public IFyiSettingsProvider provider() {
            return m_provider;
        }

        /** The row view, made on first use. */
        public View view() {
            if (m_view == null) {
                // Not attached to the parent: inflating with it only supplies layout parameters,
                // and update adds the view itself.
                m_view = LayoutInflater.from(m_parent.getContext()).inflate(sectionLayoutResource(), m_parent, false);
                TextView title = m_view.findViewById(R.id.fyi_setting_title);
                // The type string is shown as the title as it stands.
                title.setText(m_fyiConfig.type());
                final CompoundButton toggle = m_view.findViewById(R.id.fyi_setting_switch);
                // Checked before the listener is set, so showing the stored state does not report
                // a change back through onChanged.
                toggle.setChecked(m_configurationData.isEnabled(m_fyiConfig.type()));
                toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Only records the choice in the configuration data; saving happens when
                        // the settings screen closes.
                        m_listener.onChanged(m_fyiConfig.type(), isChecked);
                    }
                });
                // Labels the switch for accessibility with the type; the second string joins a
                // fixed prefix and the type.
                BaseUIUtil.accessabilityDescription(toggle, m_fyiConfig.type(), "fyi_setting_" + m_fyiConfig.type());
            }
            return m_view;
        }
    }
}
