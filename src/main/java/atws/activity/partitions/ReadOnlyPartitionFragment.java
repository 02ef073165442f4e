package atws.activity.partitions;

import android.os.Bundle;
import android.view.View;

import atws.app.R;

import org.json.JSONException;

/** One read-only or IA partition (its id in the arguments) with its positions. */
public class ReadOnlyPartitionFragment extends BasePartitionedPortfolioFragment {

    @Override
    public void onViewCreatedGuarded(View view, Bundle savedInstanceState) throws JSONException {
        super.onViewCreatedGuarded(view, savedInstanceState);
        Bundle args = getArguments();
        adapter().ppTableModel().logic().showOnlyPartition(args == null ? null : args.getString("atws.pportfolio.partition.id"));
    }

    /** Not the portfolio page's subscription: this screen keeps its own. */
    @Override
    public boolean useStaticSubscriptionKey() {
        return false;
    }

    @Override
    public String fxConvFAQTag() {
        return "atws_convert_currency";
    }

    @Override
    public int layoutResId() {
        return R.layout.partitioned_portfolio;
    }
}
