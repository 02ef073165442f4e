/*
 * Fetching and keeping the settings runs through subscribe: it posts the push availability to the
 * screen, then either shows the configurations already held or asks the FYIManager for them,
 * storing the reply as FYIConfigurationData and passing it on while subscribed. The held data
 * outlives unsubscribe, so a later subscribe shows the user's unsaved edits instead of fetching
 * again. FYIConfigurationData keeps the edited on/off map next to a snapshot of the last sent or
 * received one; saveFyiConfig compares the two, takes a new snapshot and sends the edited values.
 * The screen is found on each notify, trying the subscription's fragment before its activity.
 */
package atws.shared.fyi;

import atws.shared.activity.base.StatefullSubscription;
import atws.shared.gcm.GcmAvailability;
import atws.shared.interfaces.IClient;
import atws.shared.interfaces.SharedFactory;

import com.connection.util.ILog;

import feature.fyi.lib.configuration.FYIConfiguration;
import feature.fyi.lib.configuration.IFYIActiveConfigurationResponse;

import fyi.FYIManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Data side of the FYI settings screen: gets the user's FYI configurations from the session's
 * FYIManager, keeps the user's changes to them and sends them back when asked to save. The bound
 * screen (an IFyiSettingsProvider) hears when the configurations arrive.
 */
public class FyiSettingsSubscriptionLogic {
    private final StatefullSubscription m_subscription;
    /**
     * Volatile because the reply callback writes it and the UI side reads it through getData and
     * notifyProvider.
     */
    private volatile FYIConfigurationData m_data;
    /**
     * Checked in the reply callback so data arriving after unsubscribe is stored but not pushed to
     * the screen.
     */
    private volatile boolean m_subscribed;

    public FyiSettingsSubscriptionLogic(StatefullSubscription subscription) {
        m_subscription = subscription;
    }

    public FYIConfigurationData getData() {
        return m_data;
    }

    private ILog logger() {
        return m_subscription.logger();
    }

    private static FYIManager fyiManager() {
        IClient client = SharedFactory.getClient();
        return client != null ? client.fyiManager() : null;
    }

    /** Asks for the configurations (unless the screen edits them already) and tells the screen. */
    public void subscribe() {
        m_subscribed = true;
        // Posted on every subscribe, before the data check, so the warning is refreshed even when
        // no request is made.
        notifyGcmAvailability();
        // Held data is reused without a request, which keeps edits the user has not saved yet.
        if (m_data != null) {
            notifyProvider();
            return;
        }
        FYIManager fyiManager = fyiManager();
        // Without a manager the screen gets only the availability and no configurations.
        if (fyiManager == null) {
            logger().warning("subscribe: no FYI manager");
            return;
        }
        fyiManager.getOrRequestActiveFYIConfigurations(new IFYIActiveConfigurationResponse() {
            @Override
            public void onOK(int reqId) {
            }

            @Override
            public void process(int reqId, List configs) {
                // The reply list is raw; elements that are not FYIConfiguration are skipped.
                List<FYIConfiguration> list = new ArrayList<>();
                for (Object config : configs) {
                    if (config instanceof FYIConfiguration) {
                        list.add((FYIConfiguration) config);
                    }
                }
                // Stored even while unsubscribed, so the next subscribe shows it without another
                // request.
                m_data = new FYIConfigurationData(list);
                if (m_subscribed) {
                    notifyProvider();
                }
            }

            @Override
            public void error(String errorText) {
                logger().err(errorText);
            }
        });
    }

    public void unsubscribe() {
        m_subscribed = false;
    }

    /** Sends the configurations when the user changed any; the changes are then the saved state. */
    public void saveFyiConfig() {
        // The volatile field is read once so the checks and the send use the same object.
        final FYIConfigurationData data = m_data;
        FYIManager fyiManager = fyiManager();
        // Nothing is sent when no data arrived yet, nothing changed since the last snapshot, or
        // there is no manager.
        if (data == null || !data.changed() || fyiManager == null) {
            return;
        }
        final List<FYIConfiguration> configs = data.configurations();
        // The snapshot is taken before the request goes out; both callbacks only log, so after an
        // error the data still counts as unchanged.
        data.changesSaved();
        fyiManager.saveFYIConfigurations(configs, new FYIManager.IFyiSaveCallback() {
            @Override
            public void onSaved() {
                logger().log("FYI configurations saved", true);
            }

            @Override
            public void error(String errorText) {
                logger().err(errorText);
            }
        });
    }

    private void notifyProvider() {
        // Captured now, so the posted runnable shows this data even if m_data is replaced
        // meanwhile.
        final FYIConfigurationData data = m_data;
        m_subscription.tryToRunInUI(new Runnable() {
            @Override
            public void run() {
                IFyiSettingsProvider provider = provider();
                // The provider is null when neither the fragment nor the activity implements
                // IFyiSettingsProvider, e.g. while the subscription is unbound.
                if (provider != null && data != null) {
                    provider.onFyiSettings(data);
                }
            }
        });
    }

    private void notifyGcmAvailability() {
        m_subscription.tryToRunInUI(new Runnable() {
            @Override
            public void run() {
                IFyiSettingsProvider provider = provider();
                if (provider != null) {
                    provider.gcmAvailabilityUpdated(GcmAvailability.current());
                }
            }
        });
    }

    private IFyiSettingsProvider provider() {
        // The fragment is tried first, so a settings fragment wins over its hosting activity.
        Object fragment = m_subscription.fragment();
        if (fragment instanceof IFyiSettingsProvider) {
            return (IFyiSettingsProvider) fragment;
        }
        Object activity = m_subscription.activity();
        return activity instanceof IFyiSettingsProvider ? (IFyiSettingsProvider) activity : null;
    }

    /**
     * The user's FYI configurations as edited on the screen: which FYI types are on, grouped in
     * sections, and whether anything changed since they arrived (or were last saved).
     */
    public static class FYIConfigurationData {
        /**
         * m_enabled holds the edited values and m_saved the snapshot; insertion order keeps the
         * types in arrival order for configurations() and toString.
         */
        private final Map<String, Boolean> m_enabled = new LinkedHashMap<>();
        private final Map<String, Boolean> m_saved = new LinkedHashMap<>();
        private final List<FYISectionData> m_sections = new ArrayList<>();

        public FYIConfigurationData(List<FYIConfiguration> configs) {
            List<FYIConfiguration> known = new ArrayList<>();
            for (FYIConfiguration config : configs) {
                // Configurations without a type are dropped from both the map and the section;
                // with a duplicate type the later flag wins in the map, but both entries stay in
                // the section and each gets a row.
                if (config.type() != null) {
                    m_enabled.put(config.type(), config.enabled());
                    known.add(config);
                }
            }
            m_saved.putAll(m_enabled);
            // All configurations go into a single untitled section.
            m_sections.add(new FYISectionData(null, known));
        }

        public List<FYISectionData> sections() {
            return Collections.unmodifiableList(m_sections);
        }

        public boolean isEnabled(String type) {
            Boolean enabled = m_enabled.get(type);
            // Unknown types read as off, and the null check avoids unboxing a missing value.
            return enabled != null && enabled;
        }

        public void setEnabled(String type, boolean enabled) {
            // Types that did not arrive are ignored, so they can never be added or make changed()
            // true.
            if (m_enabled.containsKey(type)) {
                m_enabled.put(type, enabled);
            }
        }

        public boolean changed() {
            // Example: arrived as {A=true, B=false}; switching B on makes changed() true,
            // switching it back off makes the maps equal again and changed() false.
            return !m_enabled.equals(m_saved);
        }

        void changesSaved() {
            // Package-private; saveFyiConfig calls it just before sending.
            m_saved.clear();
            m_saved.putAll(m_enabled);
        }

        /** The configurations with the user's choices. */
        public List<FYIConfiguration> configurations() {
            List<FYIConfiguration> list = new ArrayList<>();
            for (Map.Entry<String, Boolean> e : m_enabled.entrySet()) {
                // A new FYIConfiguration is built per entry from the type and the flag, in map
                // order.
                list.add(new FYIConfiguration(e.getKey(), e.getValue()));
            }
            return list;
        }

        @Override
        public String toString() {
            // Prints the map plus a marker, e.g. "FYIConfigurationData{A=true, B=false} changed".
            return "FYIConfigurationData" + m_enabled + (changed() ? " changed" : "");
        }
    }

    /** One group of FYI types on the settings screen; a null title for the untitled group. */
    public static class FYISectionData {
        private final String m_title;
        private final List<FYIConfiguration> m_configurations;

        public FYISectionData(String title, List<FYIConfiguration> configurations) {
            m_title = title;
            // Copied and wrapped, so later changes to the caller's list do not show here and
            // callers cannot modify it.
            m_configurations = Collections.unmodifiableList(new ArrayList<>(configurations));
        }

        public String title() {
            return m_title;
        }

        public List<FYIConfiguration> configurations() {
            return m_configurations;
        }
    }
}
