/*
 * Sets up the splash screen's theme and window look from AllowedFeatures flags, and shows
 * ImpactSplashFragment as its content. getThemeId picks one of three themes: a light global-trader
 * theme when a boolean resource forces it, a login theme when the second feature flag is on, or
 * the base theme. onCreateGuarded then tints the status bar and sets the window background, again
 * branching on globalTrader(). Both steps read isLightThemeForced, so the chosen theme and the
 * status bar light flag agree.
 */
package atws.impact.splash;

import android.content.res.Resources;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import atws.activity.image.BaseStartupActivity;
import atws.app.R;
import atws.shared.util.BaseUIUtil;
import atws.shared.util.TwsThemeUtils;

import control.AllowedFeatures;

public final class ImpactSplashActivity extends BaseStartupActivity {

  @Override
  public int getThemeId() {
    // The forced light theme needs both checks to pass; otherwise the choice falls through to the
    // feature-flag check below.
    if (AllowedFeatures.globalTrader() && isLightThemeForced()) {
      return R.style.Theme_ImpactBase_Light_GlobalTrader;
    }
    return getHsbcThemeIdIfNeeded();
  }

  private int getHsbcThemeIdIfNeeded() {
    if (AllowedFeatures.useHsbcUi()) {
      return R.style.Theme_ImpactBase_Light_HSBC_Login;
    }
    return super.getThemeId();
  }

  @Override
  public void onCreateGuarded(Bundle bundle) {
    setFeatureFullscreen();
    super.onCreateGuarded(bundle);

    if (AllowedFeatures.globalTrader()) {
      final int windowTitleBgColor = BaseUIUtil.getColorFromTheme(this, R.attr.windowTitleBG);
      // The second argument is true when the light theme is forced or the current theme is not
      // dark.
      tintStatusBar(windowTitleBgColor, isLightThemeForced() || !TwsThemeUtils.isDarkTheme(this));

      // If the gt_splashscreen drawable is missing, the window falls back to splash_background
      // instead of failing creation.
      try {
        getWindow().setBackgroundDrawableResource(R.drawable.gt_splashscreen);
      } catch (Resources.NotFoundException nfe) {
        getWindow().setBackgroundDrawableResource(R.drawable.splash_background);
      }
    } else {
      final int colorPrimary = BaseUIUtil.getColorFromTheme(this, R.attr.colorPrimary);
      // This branch always passes false as the light flag and uses the gradient background.
      tintStatusBar(colorPrimary, false);
      getWindow().setBackgroundDrawableResource(R.drawable.impact_gradient);
    }
  }

  @Override
  public boolean supportsTheming() {
    return true;
  }

  @Override
  public Fragment createFragment() {
    return new ImpactSplashFragment();
  }

  /**
   * A missing force_gt_splashscreen_light_theme resource counts as false, so the default theme
   * choice applies.
   */
  private boolean isLightThemeForced() {
    try {
      return getResources().getBoolean(R.bool.force_gt_splashscreen_light_theme);
    } catch (Resources.NotFoundException nfe) {
      return false;
    }
  }
}
