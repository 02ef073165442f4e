/*
 * Pull-down adapter for portfolio tables with a banner. After a pull, the next snapshot shows a
 * "refreshed" message for two seconds, then closes the banner and restores its text. The banner
 * shows only after the first snapshot and while its config flag is on.
 */
package atws.activity.portfolio;

import android.app.Activity;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import atws.app.R;
import atws.shared.i18n.L;
import atws.shared.persistent.Config;
import atws.shared.ui.table.OneWayScrollPaceableRecyclerView;
import atws.ui.table.PullDownAdapter;

import utils.Timer;

/**
 * We should display pull-down banner to user when sort is applied.
 * On snapshot we should change it's text
 */
public abstract class BasePortfolioPullDownAdapter extends PullDownAdapter {

    public boolean m_gotSnapshot;
    public String m_bannerMessage = L.getString(R.string.PULL_DOWN_TO_REFRESH_SORT);
    public boolean m_pulledDown;

    public BasePortfolioPullDownAdapter(OneWayScrollPaceableRecyclerView recyclerView, SwipeRefreshLayout swipeRefreshLayout) {
        super(recyclerView, swipeRefreshLayout);
    }

    public abstract Activity getActivity();

    public String getBannerText() {
        return m_bannerMessage;
    }

    public void onSnapshot() {
        m_gotSnapshot = true;
        setEnabled(true);
        // The activity is checked both before posting and on the UI thread. Closing writes false
        // to the config flag, which hides the banner from then on.
        if (showBannerContainer() && m_pulledDown) {
            m_bannerMessage = L.getString(R.string.SORT_REFRESHED);
            notifyHeaderChange();
            Timer.runLater("hide banner", 2000L, () -> {
                if (null != getActivity()) {
                    getActivity().runOnUiThread(() -> {
                        if (null != getActivity()) {
                            onCloseHeaderBanner();
                            m_bannerMessage = L.getString(R.string.PULL_DOWN_TO_REFRESH_SORT);
                        }
                    });
                }
            });
        }
        // Every snapshot closes the pull-down and clears the pulled flag, whether or not the
        // banner was shown.
        close();
        m_pulledDown = false;
    }

    public void onCloseHeaderBanner() {
        Config.INSTANCE.showPortfolioPullDownBanner(false);
        notifyHeaderChange();
    }

    public boolean showBannerContainer() {
        return m_gotSnapshot && Config.INSTANCE.showPortfolioPullDownBanner();
    }

    @Override
    public void onPulledDown() {
        m_pulledDown = true;
    }
}
