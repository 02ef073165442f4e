package atws.impact.orders.posttrade;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import atws.activity.orders.PostTradeExperienceFragment;
import atws.shared.ui.TwsToolbar;

/**
 * Post-trade screen of the Impact app: the order's status and actions as on the regular screen;
 * closing it (the toolbar's navigation button) goes through the hosting provider.
 */
public class ImpactPostTradeExperienceFragment extends PostTradeExperienceFragment {
    /** The hosting screen; set when the fragment is registered with it. */
    public ImpactPostTradeProvider m_provider;

    public static ImpactPostTradeExperienceFragment newInstance() {
        return new ImpactPostTradeExperienceFragment();
    }

    @Override
    public View onCreateViewGuarded(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateViewGuarded(inflater, container, savedInstanceState);
        TwsToolbar toolbar = toolbar();
        if (toolbar != null) {
            toolbar.getNavigationView().setOnClickListener(v -> {
                if (m_provider != null) {
                    m_provider.onDismiss();
                } else if (getActivity() != null) {
                    getActivity().finish();
                }
            });
        }
        return view;
    }
}
