/*
 * Builds the landing view in one of two layouts, chosen by AllowedFeatures.impactBuild(), and
 * wires its three panels to a listener. The impact layout fills each panel's icon, caption and
 * details through initImpactButton and hides the migrate panel when two-factor is not allowed; the
 * standard layout only sets white-labelled texts. Shared code then shows the read-only panel only
 * when the bypass flag from createBundle is true, and binds click handlers that call the listener
 * set through setOnIbKeyLandingFragmentListener.
 */
package atws.activity.ibkey.landing;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import atws.activity.ibkey.IbKeyBaseFragment;
import atws.app.R;
import atws.shared.i18n.L;
import atws.shared.util.BaseUIUtil;
import atws.shared.util.TwsThemeUtils;

import control.AllowedFeatures;

/**
 * Fragment to display IB Key landing.
 */
public class IbKeyLandingFragment
        extends IbKeyBaseFragment {

    /**
     * Argument key written by createBundle and read in onCreateViewGuarded; a missing key reads as
     * false and hides the read-only panel.
     */
    private static final String BYPASS_2FACTOR_USE_RO = "bypass2FactorUseRo";

    /**
     * Creates {@link Bundle} with required arguments to start {@link IbKeyLandingFragment}
     */
    public static Bundle createBundle(boolean bypass2FactorUseRo) {
        Bundle args = new Bundle();
        args.putBoolean(BYPASS_2FACTOR_USE_RO, bypass2FactorUseRo);
        return args;
    }

    public interface OnIbKeyLandingFragmentListener {
        void onMigrateClicked();
        void onReadOnlyClicked();
        void onTwoFactorClicked();
    }

    /**
     * Listener of the Fragment.
     */
    private OnIbKeyLandingFragmentListener m_listener;

    @Override public int getThemeOverlayId(Context activity) {
        return TwsThemeUtils.isDarkTheme(activity) ?
                R.style.ThemeOverlay_TWS_IbKey_Dark_Landing : R.style.ThemeOverlay_TWS_IbKey_Light_Landing;
    }

    @Override public View onCreateViewGuarded(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result;
        View readOnlyPanel, twoFactorPanel, migratePanel;
        if (AllowedFeatures.impactBuild()) {
            result = inflater.inflate(R.layout.impact_ibkey_landing_fragment, container, false);

            TextView titleTv = result.findViewById(R.id.titleTextView);
            titleTv.setText(L.getWhiteLabeledString(R.string.IMPACT_IBKEY_LANDING_TITLE, "${keyApp}"));

            TextView descriptionTv = result.findViewById(R.id.descriptionTextViews);
            descriptionTv.setText(L.getWhiteLabeledString(R.string.IMPACT_IBKEY_LANDING_DESCRIPTION, "${keyApp}"));

            // ENTER READ ONLY
            readOnlyPanel = initImpactButton(result, R.id.readOnlyPanel, R.drawable.watchlist,
                    ColorStateList.valueOf(BaseUIUtil.getColorFromTheme(result, R.attr.colorAccent)),
                    R.string.ENTER_READ_ONLY, R.string.IMPACT_IBKEY_LANDING_READ_ONLY_DESCRIPTION);
            // The two-factor icon depends on the global-trader flag and gets a null tint, unlike
            // the read-only icon, which is tinted with the theme's accent color.
            twoFactorPanel = initImpactButton(result, R.id.twoFactorPanel,
                    AllowedFeatures.globalTrader() ? R.drawable.ib_key_icon : R.drawable.ic_impact_ib_key, null,
                    R.string.IBKEY_LANDING_TWO_FACTOR_TITLE, R.string.IMPACT_IBKEY_LANDING_TWO_FACTOR_DESCRIPTION);
            // migratePanel stays null when two-factor is not allowed, and the null check before
            // its click binding relies on that; the view itself is hidden.
            if (AllowedFeatures.twoFactorAllowed()) {
                migratePanel = initImpactButton(result, R.id.migratePanel, R.drawable.ic_ibkey_migrate, null,
                        L.getWhiteLabeledString(R.string.IBKEY_LANDING_MIGRATE_TITLE, "${keyApp}"),
                        L.getString(R.string.IMPACT_IBKEY_LANDING_MIGRATE_DESCRIPTION));
            } else {
                migratePanel = null;
                BaseUIUtil.visibleOrGone(result.findViewById(R.id.migratePanel), false);
            }

        } else {
            result = inflater.inflate(R.layout.ibkey_landing_fragment, container, false);

            // DESCRIPTION
            TextView descriptionTv = result.findViewById(R.id.descriptionTextViews);
            descriptionTv.setText(L.getWhiteLabeledString(R.string.IBKEY_LANDING_DESCRIPTION, "${keyApp}"));

            readOnlyPanel = result.findViewById(R.id.readOnlyPanel);
            twoFactorPanel = result.findViewById(R.id.twoFactorPanel);
            // In the standard layout the migrate panel is looked up unconditionally, so it always
            // gets texts and a click handler here.
            migratePanel = result.findViewById(R.id.migratePanel);

            // MIGRATE
            TextView migrateTitle = migratePanel.findViewById(R.id.migrateTitleTextView);
            migrateTitle.setText(L.getWhiteLabeledString(R.string.IBKEY_LANDING_MIGRATE_TITLE, "${keyApp}"));

            TextView migrateDescription = migratePanel.findViewById(R.id.migrateDescriptionTextView);
            migrateDescription.setText(L.getWhiteLabeledString(R.string.IBKEY_LANDING_MIGRATE_DESCRIPTION, "${keyApp}"));
        }

        // ENTER READ ONLY
        if (getArguments() != null && getArguments().getBoolean(BYPASS_2FACTOR_USE_RO)) {
            readOnlyPanel.setOnClickListener(v -> {
                // Each handler checks the listener, so clicks that arrive before a listener is set
                // are ignored.
                if (m_listener != null) {
                    m_listener.onReadOnlyClicked();
                }
            });
        } else {
            readOnlyPanel.setVisibility(View.GONE);
        }

        // TWO-FACTOR
        twoFactorPanel.setOnClickListener(v -> {
            if (m_listener != null) {
                m_listener.onTwoFactorClicked();
            }
        });

        // MIGRATE
        if (migratePanel != null) {
            migratePanel.setOnClickListener(v -> {
                if (m_listener != null) {
                    m_listener.onMigrateClicked();
                }
            });
        }

        return result;
    }

    public static View initImpactButton(View view, int panelResId,
                                         @DrawableRes int iconResId,
                                         ColorStateList iconTint,
                                         @StringRes int textResId,
                                         @StringRes int descriptionResId) {
        // Resolves both string resources and delegates to the CharSequence overload.
        return initImpactButton(view, panelResId, iconResId, iconTint, L.getString(textResId),
                L.getString(descriptionResId));
    }

    public static View initImpactButton(View view, int panelResId,
                                        @DrawableRes int iconResId,
                                        ColorStateList iconTint,
                                        CharSequence text,
                                        CharSequence description) {
        // The panel must contain views with the ids iconImageView, captionTextView and
        // detailsTextView; a null iconTint leaves the icon untinted, and the panel is returned so
        // the caller can attach a click listener.
        View panel = view.findViewById(panelResId);

        ImageView icon = panel.findViewById(R.id.iconImageView);
        icon.setImageResource(iconResId);
        icon.setImageTintList(iconTint);

        TextView captionTv = panel.findViewById(R.id.captionTextView);
        captionTv.setText(text);

        TextView descriptionTv = panel.findViewById(R.id.detailsTextView);
        descriptionTv.setText(description);
        return panel;
    }

    public void setOnIbKeyLandingFragmentListener(OnIbKeyLandingFragmentListener listener) {
        // The controller sets this in its initFragment; it stays until replaced.
        m_listener = listener;
    }
}
