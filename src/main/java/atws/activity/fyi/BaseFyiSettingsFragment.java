/*
 * Runs the FYI settings screen: a FyiSettingsSubscription, built in createSubscription, holds the
 * configuration data, and a subclass-made FyiSettingsLogic drives the UI. Resume, save-state and
 * configuration updates are forwarded to that logic, and destroy saves the configuration first.
 * The fragment also keeps whether the reason GCM is unavailable should be shown, and carries it
 * across recreation under the "show reason" key.
 */
package atws.activity.fyi;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import atws.activity.base.BaseFragment;
import atws.app.R;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.fyi.FyiSettingsLogic;
import atws.shared.fyi.FyiSettingsSubscriptionLogic;
import atws.shared.fyi.IFyiSettingsProvider;
import atws.shared.fyi.IFyiSettingsSubscription;
import atws.shared.gcm.GcmAvailability;

import org.json.JSONException;

import utils.S;

public abstract class BaseFyiSettingsFragment extends BaseFragment<FyiSettingsSubscription> implements IFyiSettingsProvider {
    /**
     * Set in onViewCreatedGuarded; the resume, save, destroy and callback methods use it without a
     * null check, so they rely on the view having been created.
     */
    private FyiSettingsLogic m_fyiLogic;

    private boolean m_showGcmUnavailabilityReason = false;

    public BaseFyiSettingsFragment() {
        super();
    }

    @Override
    public void onCreateGuarded(Bundle savedInstanceState) {
    }

    @Override
    public IFyiSettingsSubscription fyiSubscription() {
        return getOrCreateSubscription();
    }

    @Override
    public View onCreateViewGuarded(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fyi_settings, container, false);
        // False on first creation; the key must match the one written in onSaveInstanceGuarded.
        m_showGcmUnavailabilityReason = savedInstanceState != null ? savedInstanceState.getBoolean("show reason", false) : false;
        return view;
    }

    @Override
    public void onViewCreatedGuarded(View view, Bundle savedInstanceState) throws JSONException {
        super.onViewCreatedGuarded(view, savedInstanceState);
        // The saved state goes to the logic so it can read back what onSaveInstanceStateGuarded
        // stored.
        m_fyiLogic = createLogic(savedInstanceState);
    }

    @Override
    public void onDestroyGuarded() {
        // Configuration is saved before the base teardown runs.
        m_fyiLogic.saveConfig();
        super.onDestroyGuarded();
    }

    @Override
    public FyiSettingsSubscription createSubscription(BaseSubscription.SubscriptionKey key, Object... subscriptionParams) {
        // The subscription registers itself with SubscriptionMgr in its own constructor.
        return new FyiSettingsSubscription(key);
    }

    @Override
    public void onResumeGuarded() {
        super.onResumeGuarded();
        // Base resume runs first, then the logic refreshes.
        m_fyiLogic.onResumeGuarded();
    }

    @Override
    public void onSaveInstanceGuarded(Bundle outState) {
        outState.putBoolean("show reason", m_showGcmUnavailabilityReason);
        m_fyiLogic.onSaveInstanceStateGuarded(outState);
        super.onSaveInstanceGuarded(outState);
    }

    @Override
    public void onFyiSettings(final FyiSettingsSubscriptionLogic.FYIConfigurationData data) {
        S.log("FYI config received in FyiSettingsActivity: " + data, true);
        // The data argument is only logged; the logic is asked to refresh without it.
        m_fyiLogic.updateFromFyiConfig();
    }

    @Override
    public void gcmAvailabilityUpdated(GcmAvailability availability) {
        m_fyiLogic.updateGcmAvailabilityInfo(availability);
    }

    public boolean privacyMode() {
        return getBaseActivity().privacyMode();
    }

    public Activity activity() {
        return getActivity();
    }

    public abstract FyiSettingsLogic createLogic(Bundle savedInstanceState);

    @Override
    public void showGcmUnavailabilityReason(boolean gcmUnavailabilityReason) {
        m_showGcmUnavailabilityReason = gcmUnavailabilityReason;
    }

    @Override
    public boolean showGcmUnavailabilityReason() {
        return m_showGcmUnavailabilityReason;
    }
}
