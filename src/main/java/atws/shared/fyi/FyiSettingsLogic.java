package atws.shared.fyi;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import atws.shared.R;
import atws.shared.gcm.GcmAvailability;
import atws.shared.i18n.L;
import atws.shared.util.BaseUIUtil;

/**
 * Logic of the FYI settings screen: shows the user's FYI configurations (through the flavour's
 * FyiSettingsAdapter), warns when the device cannot get push notifications (a click on the warning
 * shows or hides why) and saves the changed configurations when the screen closes.
 */
public class FyiSettingsLogic {
    private static final String GCM_AVAILABILITY = "fyi.settings.gcm_availability";

    private final IFyiSettingsProvider m_provider;
    private final FyiSettingsAdapter m_adapter;
    private GcmAvailability m_gcmAvailability;

    public FyiSettingsLogic(IFyiSettingsProvider provider, Bundle savedInstanceState) {
        m_provider = provider;
        m_adapter = createAdapter(provider);
        // the screen's subscription exists before the screen resumes, which binds it
        provider.fyiSubscription();
        String saved = savedInstanceState != null ? savedInstanceState.getString(GCM_AVAILABILITY) : null;
        m_gcmAvailability = saved != null ? GcmAvailability.valueOf(saved) : null;
        if (m_gcmAvailability != null) {
            updateGcmAvailabilityInfo(m_gcmAvailability);
        }
    }

    /** The adapter filling the settings rows; flavours supply their own. */
    public FyiSettingsAdapter createAdapter(IFyiSettingsProvider provider) {
        return new FyiSettingsAdapter(provider, R.layout.fyi_settings_push_notifications);
    }

    public IFyiSettingsProvider provider() {
        return m_provider;
    }

    /** Sends the configurations if the user changed any. */
    public void saveConfig() {
        IFyiSettingsSubscription subscription = m_provider.fyiSubscription();
        if (subscription != null) {
            subscription.saveFyiConfigIfChanged();
        }
    }

    public void onResumeGuarded() {
        updateFromFyiConfig();
        updateGcmAvailabilityInfo(GcmAvailability.current());
    }

    public void onSaveInstanceStateGuarded(Bundle outState) {
        if (m_gcmAvailability != null) {
            outState.putString(GCM_AVAILABILITY, m_gcmAvailability.name());
        }
    }

    /** Shows the configurations the subscription holds (nothing before they arrived). */
    public void updateFromFyiConfig() {
        IFyiSettingsSubscription subscription = m_provider.fyiSubscription();
        FyiSettingsSubscriptionLogic.FYIConfigurationData data = subscription != null ? subscription.getData() : null;
        if (data != null) {
            m_adapter.update(data);
        }
    }

    /** Shows the warning when push notifications are unavailable, with the reason when asked for. */
    public void updateGcmAvailabilityInfo(GcmAvailability availability) {
        m_gcmAvailability = availability;
        View root = m_provider.getView();
        if (root == null || availability == null) {
            return;
        }
        View warning = root.findViewById(R.id.fyi_gcm_unavailable);
        final TextView reason = root.findViewById(R.id.fyi_gcm_unavailable_reason);
        boolean unavailable = !availability.available();
        BaseUIUtil.visibleOrGone(warning, unavailable);
        reason.setText(L.getString(availability == GcmAvailability.UPDATE_REQUIRED
            ? R.string.FYI_GCM_UPDATE_REQUIRED
            : R.string.FYI_GCM_UNAVAILABLE));
        BaseUIUtil.visibleOrGone(reason, unavailable && m_provider.showGcmUnavailabilityReason());
        warning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean show = !m_provider.showGcmUnavailabilityReason();
                m_provider.showGcmUnavailabilityReason(show);
                BaseUIUtil.visibleOrGone(reason, show);
            }
        });
    }
}
