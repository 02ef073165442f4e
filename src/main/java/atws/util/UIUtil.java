package atws.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import java.util.List;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;

import atws.activity.base.BaseActivity;
import atws.app.R;
import atws.shared.activity.configmenu.PageConfigContext;
import atws.shared.i18n.L;
import atws.shared.ui.component.PrivacyDisplayMode;
import atws.shared.util.BaseUIUtil;
import atws.shared.util.PrivacyUtil;
import control.AllowedFeatures;

/**
 * App-level UI helpers on top of {@link BaseUIUtil}.
 */
public class UIUtil extends BaseUIUtil {

    protected UIUtil() {
    }

    /**
     * Switches the navigation between the legacy menu (true) and the new one; the setting is
     * saved, the caller recreates its activity to show it.
     */
    public static void switchToLegacyMenu(boolean legacy) {
        atws.shared.persistent.Config.INSTANCE.showLegacyMenu(legacy);
    }

    /** Longest side of the device screen in pixels. */
    public static int screenLongestSide() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return Math.max(metrics.widthPixels, metrics.heightPixels);
    }

    public static void showSnackbar(View view, String message) {
        if (view != null) {
            Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
        }
    }

    /** Asks whether to exit; OK closes all of the app's activities. */
    public static Dialog createExitAppDialog(final Activity activity) {
        return createDialogBuilder(activity)
                .setMessage(R.string.EXIT_APP_CONFIRM)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> activity.finishAffinity())
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    /** Inflates the company logo panel held by the stub and returns it. */
    public static View initCompanyLogoPanel(ViewStub stub) {
        return stub.inflate();
    }

    /**
     * Lets the app bar be dragged even when the scrolling content below it is empty or short.
     */
    public static void forceDragAppBar(AppBarLayout appBarLayout) {
        ViewGroup.LayoutParams params = appBarLayout.getLayoutParams();
        if (!(params instanceof CoordinatorLayout.LayoutParams)) {
            return;
        }
        CoordinatorLayout.LayoutParams coordinatorParams = (CoordinatorLayout.LayoutParams) params;
        AppBarLayout.Behavior behavior = coordinatorParams.getBehavior() instanceof AppBarLayout.Behavior
                ? (AppBarLayout.Behavior) coordinatorParams.getBehavior() : new AppBarLayout.Behavior();
        behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
            @Override public boolean canDrag(@NonNull AppBarLayout appBar) {
                return true;
            }
        });
        coordinatorParams.setBehavior(behavior);
        appBarLayout.setLayoutParams(coordinatorParams);
    }

    /**
     * The text as the activity may show it: hidden (see PrivacyDisplayMode.HIDE) while the
     * activity is in privacy mode, as it is otherwise. Null stays null.
     */
    public static String getTextInPrivacyModeIfNeeded(Activity activity, String text) {
        if (text == null || !PrivacyUtil.isPrivacyMode(activity)) {
            return text;
        }
        return PrivacyDisplayMode.HIDE.format(text).toString();
    }

    /**
     * Adds the privacy mode switch to a page's configuration items: it shows the app-wide privacy
     * switch and flips it. Added only while privacy mode is allowed (unset counts as allowed)
     * and there is an activity.
     */
    public static void setupPrivacyModeMenuItem(final BaseActivity activity, List<PageConfigContext> items) {
        if (activity == null || items == null || !AllowedFeatures.s_allowPrivacyMode.simulated(true)) {
            return;
        }
        items.add(new PageConfigContext(L.getString(R.string.PRIVACY_MODE), PageConfigContext.PageConfigType.SWITCH,
                activity::togglePrivacyMode, activity.privacyMode(), "PrivacyMode"));
    }
}
