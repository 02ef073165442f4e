/*
 * Hosts the Impact partitioned portfolio list on top of the base partitioned portfolio fragment.
 * After the view is created, it adjusts the app bar and recycler view, then builds the list title.
 * Its info icon tooltip is set up on every resume and again on each change in accessibility state,
 * through a listener kept from create to destroy. A logo-download callback registered while
 * attached refreshes the list as logos arrive. Tapping a cash position other than total cash opens
 * currency conversion options when that feature is allowed.
 */
package atws.impact.portfolio;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.view.accessibility.AccessibilityManager;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import atws.activity.base.TradeLaunchpadActivity;
import atws.activity.partitions.BasePartitionedPortfolioFragment;
import atws.app.R;
import atws.impact.converter.ImpactConversionOptionsBottomSheetDialog;
import atws.shared.activity.partitions.ia.IAPartitionLogoLoader;
import atws.shared.i18n.L;
import atws.shared.ui.table.OneWayScrollPaceableRecyclerView;
import atws.shared.util.AccessibilityUtils;
import atws.shared.util.FAQUtils;
import atws.util.UIUtil;

import com.google.android.material.appbar.AppBarLayout;

import control.Control;

import org.json.JSONException;

import portfolio.Position;

import remotefileloader.BaseRemoteFileDownloader;

public class ImpactPartitionedPortfolioFragment extends BasePartitionedPortfolioFragment {

    private ImpactPortfolioListTitle m_listTitle;

    private final TappableTooltipHolder m_tappableTooltipHolder = new TappableTooltipHolder();

    /**
     * Reruns the tooltip setup whenever accessibility is switched on or off, since the tooltip
     * behaviour depends on that state.
     */
    private final AccessibilityManager.AccessibilityStateChangeListener m_accessibilityStateChangeListener = accessibilityEnabled -> setupTappableColumnTooltipForInfoIcon();

    @Override
    public void onCreateGuarded(Bundle savedInstanceState) {
        super.onCreateGuarded(savedInstanceState);
        // Paired with the removal in onDestroyGuarded, so the listener lives as long as the
        // fragment.
        AccessibilityUtils.addAccessibilityListener(getContext(), m_accessibilityStateChangeListener);
    }

    public void onViewCreatedGuarded(View view, Bundle savedInstanceState) throws JSONException {
        super.onViewCreatedGuarded(view, savedInstanceState);

        AppBarLayout appBarLayout = (AppBarLayout) view.findViewById(R.id.appBarLayout);
        if (appBarLayout != null) {
            // Allow the app bar to be dragged.
            UIUtil.forceDragAppBar(appBarLayout);
            // A null outline provider means the app bar has no outline, so no elevation shadow is
            // drawn under it.
            appBarLayout.setOutlineProvider(null);
        } else {
            logger().err("ImpactPartitionedPortfolioFragment.onViewCreatedGuarded appBarLayout was not found");
        }
        // m_listTitle must exist before onResumeGuarded runs, since the tooltip setup reads its
        // info icon.
        m_listTitle = new ImpactPortfolioListTitle((ViewStub) view.findViewById(R.id.portfolio_list_title));

        final OneWayScrollPaceableRecyclerView rv = getRecyclerView();
        if (rv != null) {
            rv.allowHorizontalScroll(false);
            // Drops the first item decoration that the base list holds, removing its default row
            // decoration.
            rv.removeItemDecorationAt(0);
            // Only a TradeLaunchpadActivity host reacts to scrolling by shrinking or expanding its
            // floating button; other hosts ignore it.
            rv.setOnScrollChangeListener((rv1, scrollX, scrollY, oldScrollX, oldScrollY) -> {
                FragmentActivity activity = getActivity();
                if (activity instanceof TradeLaunchpadActivity) {
                    ((TradeLaunchpadActivity) activity).shrinkExpandFab(rv1);
                }
            });
            AccessibilityUtils.setDummyDelegate(rv);
        } else {
            logger().warning(".onViewCreatedGuarded recyclerView is not initialized");
        }
    }

    @Override
    public void onResumeGuarded() {
        super.onResumeGuarded();
        setupTappableColumnTooltipForInfoIcon();
    }

    @Override
    public int layoutResId() {
        return R.layout.impact_partitioned_portfolio_no_chart;
    }

    @Override
    public String loggerName() {
        return "ImpactPartitionedPortfolioFragment";
    }

    // Fragment margins
    @Override
    public int inset() {
        // Example: a general_gap of 8 px gives a 16 px inset.
        return L.getDimensionPixels(R.dimen.general_gap) * 2;
    }

    @Override
    public void onPositionClickAction(Position p) {
        // Tapping a cash position, excluding the total cash row, opens the conversion options
        // sheet for its symbol when FX conversion is allowed; every other tap keeps the base
        // behaviour.
        if (Control.instance().allowedFeatures().allowFXConversion() && p.isCash() && !p.isTotalCashPosition()) {
            ImpactConversionOptionsBottomSheetDialog.newInstance(p.symbol()).show(getChildFragmentManager(), "");
        } else {
            super.onPositionClickAction(p);
        }
    }

    @Override
    public String fxConvFAQTag() {
        return FAQUtils.fixConvTag();
    }

    @Override
    public void onAttachGuarded(Context context) {
        // Registered before super attaches and unregistered on detach, so logo downloads only
        // refresh this fragment's list while it is attached.
        IAPartitionLogoLoader.INSTANCE.registerCallback(m_imageLoadCallback);
        super.onAttachGuarded(context);
    }

    @Override
    public void onDetach() {
        IAPartitionLogoLoader.INSTANCE.unregisterCallback(m_imageLoadCallback);
        super.onDetach();
    }

    /**
     * Any finished logo download redraws the whole list; the url and file are not inspected, and
     * nothing happens before the adapter exists.
     */
    private final BaseRemoteFileDownloader.IRemoteFileDownloadCallback m_imageLoadCallback = (url, file) -> {
        RecyclerView.Adapter adapter = adapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    };

    private void setupTappableColumnTooltipForInfoIcon() {
        m_tappableTooltipHolder.setupTappableColumnTooltipForInfoIcon(m_listTitle.getInfoIcon(), getBaseActivity());
    }

    @Override
    public void onDestroyGuarded() {
        super.onDestroyGuarded();
        AccessibilityUtils.removeAccessibilityListener(getContext(), m_accessibilityStateChangeListener);
    }

}
