package atws.activity.contractdetails4;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import atws.activity.base.BaseActivity;
import atws.activity.contractdetails.ContractDetailsData;
import atws.activity.contractdetails.ICDSubscriptionsManager;
import atws.activity.contractdetails2.ContractDetailsActivity2;
import atws.activity.contractdetails4.config.ContractDetails4SectionDescriptor;
import atws.activity.contractdetails4.section.ContractDetails4SectionSubscription;
import atws.app.R;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.configmenu.PageConfigContext;
import atws.shared.util.ContractDetailsUtils;

import control.Record;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Contract details screen of the regular build when the ContractDetails4 feature is on. The
 * contract comes in the intent extras (see ContractDetailsData); with the contracts of the list it
 * was opened from ("atws.contractdetails.contracts"), the pager swipes through them (one
 * ContractDetailsFragment4 page each). The sections' subscriptions register here, with the page
 * index they belong to.
 */
public class ContractDetailsActivity4 extends BaseActivity<BaseSubscription> implements ICDSubscriptionsManager {

    private ContractDetailsData m_data;
    private ViewPager2 m_pager;
    private ContractDetails4PagerAdapter m_adapter;
    private final List<BaseSubscription> m_subscriptions = new ArrayList<>();
    private final List<Integer> m_subscriptionPages = new ArrayList<>();

    @Override
    public void onCreateGuarded(Bundle savedInstanceState) {
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        ContractDetailsUtils.registerContractsListForCD(extras);
        getIntent().replaceExtras(extras);
        m_data = new ContractDetailsData(extras);
        setContentView(R.layout.contract_details_4);
        m_pager = findViewById(R.id.contract_details_pager);
        m_adapter = new ContractDetails4PagerAdapter(this, extras);
        m_pager.setAdapter(m_adapter);
        m_pager.setCurrentItem(m_adapter.starterItem(), false);
    }

    public ContractDetailsData contractDetailsData() {
        return m_data;
    }

    public Record record() {
        return m_data.record();
    }

    /** The page shown, or null before the pager made it. */
    public ContractDetailsFragment4 currentPage() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("f" + m_adapter.getItemId(m_pager.getCurrentItem()));
        return fragment instanceof ContractDetailsFragment4 ? (ContractDetailsFragment4) fragment : null;
    }

    @Override
    public List<PageConfigContext> configItemsList() {
        ContractDetailsFragment4 page = currentPage();
        return page != null ? page.configItemsList() : Collections.emptyList();
    }

    /** The page's sections create its dialogs (e.g. 12, the order sheet's cancel question). */
    @Override
    public Dialog onCreateDialog(int id, Bundle args) {
        ContractDetailsFragment4 page = currentPage();
        Dialog dialog = page != null ? page.onCreateDialog(id, args, this) : null;
        return dialog != null ? dialog : super.onCreateDialog(id, args);
    }

    @Override
    public Dialog onCreateDialog(int id) {
        ContractDetailsFragment4 page = currentPage();
        Dialog dialog = page != null ? page.onCreateDialog(id, null, this) : null;
        return dialog != null ? dialog : super.onCreateDialog(id);
    }

    /** Shows the same contract in the older contract details screen instead of this one. */
    public void openLegacyContractDetails() {
        Intent intent = new Intent(this, ContractDetailsActivity2.class);
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        startActivity(intent);
        finish();
    }

    @Override
    public void registerSubscription(BaseSubscription subscription, int page) {
        if (!m_subscriptions.contains(subscription)) {
            m_subscriptions.add(subscription);
            m_subscriptionPages.add(page);
        }
    }

    /** The subscription of the section on the page shown; null when it has none. */
    @Override
    public BaseSubscription locateSubscription(ContractDetails4SectionDescriptor description) {
        int page = m_pager != null ? m_pager.getCurrentItem() : 0;
        for (int i = 0; i < m_subscriptions.size(); i++) {
            BaseSubscription subscription = m_subscriptions.get(i);
            if (m_subscriptionPages.get(i) == page && subscription instanceof ContractDetails4SectionSubscription
                    && ((ContractDetails4SectionSubscription) subscription).sectionDescriptor() == description) {
                return subscription;
            }
        }
        return null;
    }

    @Override
    public boolean supportsWideScreen() {
        return true;
    }
}
