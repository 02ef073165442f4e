/*
 * Hosts the read-only partition fragment, handing it this activity's intent extras, under a
 * portfolio title with back navigation and hidden search. The static helpers start this activity,
 * or its Impact subclass in Impact builds, on top of the top-most activity. The intent carries the
 * partition id and, for IA partitions, the model id plus any cached IA data as JSON.
 */
package atws.activity.partitions;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import atws.activity.base.BaseSingleFragmentActivity;
import atws.app.R;
import atws.impact.portfolio.ia.ImpactReadOnlyPartitionActivity;
import atws.shared.activity.partitions.ia.IAPartitionDataManager;
import atws.shared.i18n.L;
import atws.shared.interfaces.SharedBaseActivityLogic;
import atws.shared.ui.TwsToolbar;

import com.connection.util.BaseUtils;

import control.AllowedFeatures;

public class ReadOnlyPartitionActivity extends BaseSingleFragmentActivity<ReadOnlyPartitionFragment> {

    @Override
    public ReadOnlyPartitionFragment createFragment() {
        ReadOnlyPartitionFragment fragment = new ReadOnlyPartitionFragment();
        // The fragment reads the partition and IA extras written by openPartition from these
        // arguments.
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }

    @Override
    public void onCreateGuarded(Bundle savedInstanceState) {
        super.onCreateGuarded(savedInstanceState);
        getTwsToolbar().setTitleText(getTitleText());
        setNavigationType(TwsToolbar.NavDefaultDrawable.BACK);
        setSearchVisibility(View.GONE);
    }

    public String getTitleText() {
        return L.getString(R.string.PORTFOLIO);
    }

    @Override
    public void onNavMenuClick(View view) {
        // The back navigation set in onCreateGuarded closes the screen.
        finish();
    }

    public static void openIAPartition(String partitionId, String iaModelId) {
        openPartition(partitionId, iaModelId);
    }

    public static void openROPartition(String partitionId) {
        // Passing null for the model id means no IA extras are added.
        openPartition(partitionId, null);
    }

    /**
     * Open RO/IA partitioned portfolio screen on top of the top-most activity.
     */
    private static void openPartition(String partitionId, String iaModelId) {
        Activity activity = SharedBaseActivityLogic.topMostActivity();
        // Nothing is started when the partition id fails BaseUtils.isNotNull or when there is no
        // top-most activity.
        if (BaseUtils.isNotNull(partitionId) && activity != null) {
            Class activityClass = AllowedFeatures.impactBuild() ? ImpactReadOnlyPartitionActivity.class : ReadOnlyPartitionActivity.class;
            Intent roIntent = new Intent(activity, activityClass);
            roIntent.putExtra("atws.pportfolio.partition.id", partitionId);
            // The IA model id and any cached IA data are added only for IA partitions.
            if (BaseUtils.isNotNull(iaModelId)) {
                roIntent.putExtra("impact.partition.ia.model.id", iaModelId);

                // Pass cached IA partition data, if any, to the opened screen.
                final IAPartitionDataManager.IAPartitionData cachedIAPartitionData = IAPartitionDataManager.INSTANCE.getCachedIAPartitionData(iaModelId);
                if (cachedIAPartitionData != null) {
                    // The cached data travels as a JSON string, and only when the cache holds an
                    // entry for this model id.
                    roIntent.putExtra("impact.partition.ia.data", cachedIAPartitionData.getJson().toString());
                }
            }
            activity.startActivity(roIntent);
        }
    }

    @Override
    public boolean supportsTheming() {
        return true;
    }

    @Override
    public int customTitleLayoutId() {
        return R.layout.window_title_privacy_back;
    }

    @Override
    public boolean enableImpactTradeLaunchpad() {
        return false;
    }

    @Override
    public boolean showFeedbackButton() {
        return false;
    }
}
