package atws.impact.search.scanner;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import atws.activity.selectcontract.BaseQueryContractActivity;
import atws.activity.selectcontract.BaseQuoteListContainerFragment;
import atws.app.R;
import atws.impact.search.MostActiveFragment;
import atws.shared.i18n.L;

import contract.SecType;

/**
 * Tabs of the contract search: the recent contracts (when there are any, or when the search
 * returns its pick) and one tab per scanner (most active stocks, ETFs). A search for a
 * derivative shows only the stocks scanner beside the recents.
 */
public class QuoteListAndScannerFragmentAdapter extends FragmentStateAdapter {
    private final FragmentActivity m_activity;
    private final boolean m_showRecents;
    private final ScannerType[] m_scanners;

    public QuoteListAndScannerFragmentAdapter(FragmentActivity activity, boolean returnOnExit, SecType requiredDerivative, boolean hasRecents) {
        super(activity);
        m_activity = activity;
        m_showRecents = hasRecents || returnOnExit;
        m_scanners = (requiredDerivative != null && requiredDerivative != SecType.UNKNOWN) ? new ScannerType[] {ScannerType.STOCKS} : ScannerType.values();
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        ScannerType type = scannerAt(position);
        if (type == null) {
            // the search screen makes its own list of the recents
            if (m_activity instanceof BaseQueryContractActivity) {
                return ((BaseQueryContractActivity) m_activity).quoteListContainerFragment(m_activity.getIntent().getExtras());
            }
            BaseQuoteListContainerFragment fragment = new BaseQuoteListContainerFragment();
            fragment.setArguments(m_activity.getIntent().getExtras());
            return fragment;
        }
        return MostActiveFragment.createFragment(m_activity.getIntent().getExtras(), type, false, false);
    }

    @Override
    public int getItemCount() {
        return m_scanners.length + (m_showRecents ? 1 : 0);
    }

    /** The scanner of the tab; null for the recents tab. */
    public ScannerType scannerAt(int position) {
        int index = m_showRecents ? position - 1 : position;
        return index >= 0 && index < m_scanners.length ? m_scanners[index] : null;
    }

    public String getTitle(int position) {
        ScannerType type = scannerAt(position);
        if (type == null) {
            return L.getString(R.string.RECENT);
        }
        return type == ScannerType.ETFS ? L.getString(R.string.MOST_ACTIVE_ETFS) : L.getString(R.string.MOST_ACTIVE_STOCKS);
    }

    /** Tab of the scanner; null (or a scanner not shown) gives the first tab. */
    public int getPosition(ScannerType type) {
        for (int i = 0; i < m_scanners.length; i++) {
            if (m_scanners[i] == type) {
                return m_showRecents ? i + 1 : i;
            }
        }
        return 0;
    }
}
