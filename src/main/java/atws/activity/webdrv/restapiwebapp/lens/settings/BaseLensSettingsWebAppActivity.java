/*
 * Keeps a lens settings web page from closing until the watchlist region defaults are applied, and
 * adjusts toast, intro and title behavior for settings screens. finishWebAppActivity returns early
 * while state is being saved or the activity is finishing. Otherwise, with the import flag on, it
 * shows a progress dialog, waits for WatchlistToCcpStorageMgr to report a changed or unchanged
 * list, and only then runs the parent finish. Subclasses supply the concrete fragment.
 */
package atws.activity.webdrv.restapiwebapp.lens.settings;

import atws.activity.webdrv.restapiwebapp.RestWebAppActivity;
import atws.app.R;
import atws.shared.ccpcloud.WatchlistToCcpStorageMgr;
import atws.shared.ui.ProgressDialogFragment;

import cqe.CQEToastMessage;

import notify.AsyncToastMessage;

public abstract class BaseLensSettingsWebAppActivity<Frag extends BaseLensSettingsWebAppFragment> extends RestWebAppActivity<Frag> {

    @Override
    public boolean allowToShowBottomSheet(AsyncToastMessage msg) {
        // The extra defaults to false, so a missing flag counts as a returning user.
        boolean firstTimeUser = getIntent().getBooleanExtra("atws.activity.webdrv.restapiwebapp.impactdashboard.firsttimeuser", false);
        // Only CQE toasts are held back, and only for first-time users; every other message may
        // show a bottom sheet.
        return !(msg instanceof CQEToastMessage) || !firstTimeUser;
    }

    @Override
    public void finishWebAppActivity() {
        // No dialog is shown and no finish is started while the instance state is being saved.
        if (states().saveInstanceState()) {
            return;
        }

        // A repeated request during finishing returns here, so the dialog and the wait are not
        // started twice.
        if (isFinishing()) {
            return;
        }

        if (WatchlistToCcpStorageMgr.IMPORT_IMPACT_WATCHLIST) {
            final ProgressDialogFragment progressDialog = new ProgressDialogFragment();
            progressDialog.init(false, null);

            // The dialog goes into the web fragment's child fragment manager rather than the
            // activity's.
            progressDialog.show(fragment().getFragment().getChildFragmentManager(), "PROGRESS");

            // Finish only after the impact region defaults have been applied
            WatchlistToCcpStorageMgr.applyImpactRegionDefaultsIfNeeded(new WatchlistToCcpStorageMgr.IChangedListener() {
                @Override
                public void changedList() {
                    // The callback can arrive later, so the same two guards run again before the
                    // dialog is touched or the screen finishes.
                    if (states().saveInstanceState()) {
                        return;
                    }

                    if (isFinishing()) {
                        return;
                    }

                    progressDialog.dismiss();
                    BaseLensSettingsWebAppActivity.super.finishWebAppActivity();
                }

                @Override
                public void unchangedList() {
                    // An unchanged list still finishes the screen; both outcomes dismiss the
                    // dialog and then call the parent finish.
                    if (states().saveInstanceState()) {
                        return;
                    }

                    if (isFinishing()) {
                        return;
                    }

                    progressDialog.dismiss();
                    BaseLensSettingsWebAppActivity.super.finishWebAppActivity();
                }
            });
        } else {
           // With the import flag off, the parent finish runs at once and no dialog is shown.
           super.finishWebAppActivity();
        }
    }

    @Override
    public abstract Frag createFragment();

    @Override
    public boolean allowFeatureIntro() {
        return false;
    }

    @Override
    public int customTitleLayoutId() {
        return R.layout.window_title_nofyi_back;
    }

    @Override
    public boolean enableImpactTradeLaunchpad() {
        return false;
    }

}
