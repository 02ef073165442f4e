/*
 * Contract details data is built from the fragment arguments in onCreateGuarded, which also
 * creates the subscription and registers an account listener that onDestroyGuarded removes. The
 * view binds the header text views and buttons, then createSections adds or recovers the child
 * section fragments into m_sections. Each record update runs on the UI thread: the header prices
 * are redrawn, every added section gets the record and may be shown or hidden, and the underlying
 * is subscribed once its conid appears. The requested fields are computed from m_sections at call
 * time, so they depend on which sections were added by then. Privacy mode masks both the header
 * prices and the underlying line.
 */
package atws.impact.contractdetails3;

import account.IAccountListener;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import atws.activity.base.BaseFragment;
import atws.activity.contractdetails.ContractDetailsData;
import atws.app.R;
import atws.impact.contractdetails3.config.ContractDetails3SectionData;
import atws.impact.contractdetails3.sections.ContractDetails3OrdersFragment;
import atws.impact.contractdetails3.sections.ContractDetailsGreeksFragment;
import atws.impact.contractdetails3.sections.ContractDetailsLegsFragment;
import atws.impact.contractdetails3.sections.IContractDetailsFragment;
import atws.impact.contractdetails3.sections.web.ContractDetailsCalendarFragment;
import atws.impact.contractdetails3.sections.web.ContractDetailsImpactWebappFragment;
import atws.impact.contractdetails3.sections.web.ContractDetailsNewsWebAppFragment;
import atws.impact.options.ImpactOptionChainActivity;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.orders.BaseOrderEditFragment;
import atws.shared.i18n.L;
import atws.shared.md.IRecordListenableWithFlags;
import atws.shared.util.BaseUIUtil;
import atws.shared.web.RestWebAppDataHolder;

import com.connection.util.BaseUtils;

import contract.ConidEx;
import contract.SecType;

import control.Control;
import control.Record;

import java.util.ArrayList;
import java.util.List;

import mktdata.FlagsHolder;
import mktdata.MktDataField;

import webdrv.RestWebAppType;

/**
 * Contract details screen of the impact build (hosted by ContractDetailsActivity3). Shows the
 * contract's title and its prices; the subscription (ContractDetailsSubscription3) feeds the
 * record and, for derivatives, the underlying record through the two listenables. Below them
 * come the sections of the contract's type (child fragments, see createSections), each given the
 * record's changes; options lead to the option chain, or to the options permission request when
 * the user may not trade options.
 */
public abstract class ContractDetailsFragment extends BaseFragment<ContractDetailsSubscription3> implements IContractDetailsFragmentsContainer {

    /**
     * Sections in the order added. Every entry must implement IContractDetailsFragment, because
     * the flags, account and update loops all cast to it.
     */
    private final List<Fragment> m_sections = new ArrayList<>();
    /**
     * Set when the combo's legs first arrive, so the legs section is resubscribed only that once.
     */
    private boolean m_legsKnown;
    /** An account change reaches the sections (the web sections load the new account's page). */
    private final IAccountListener m_accountListener = account -> BaseUIUtil.invokeInUiThreadIfNeeded(() -> {
        for (Fragment section : m_sections) {
            if (section.isAdded()) {
                ((IContractDetailsFragment) section).onAccountChanged(account);
            }
        }
    });

    /**
     * Built from the arguments in onCreateGuarded and null before that, which is why the view and
     * flags code check it.
     */
    private ContractDetailsData m_data;
    /**
     * When true, the last prices show as *** and the change line is empty.
     */
    private boolean m_privacyMode;
    private TextView m_title;
    private TextView m_last;
    private TextView m_change;
    private TextView m_underlyingLast;

    private final IRecordListenableWithFlags m_recordListenable = new IRecordListenableWithFlags() {
        @Override
        public FlagsHolder flags() {
            // Starts from the base fields plus the underlying conid, which
            // subscribeUnderlyingIfKnown needs to find the underlying record.
            FlagsHolder flags = new FlagsHolder(ContractDetailsData.BASE_MARKET_DATA_FLAGS);
            flags.add(MktDataField.UNDERLYING_CONID);
            if (m_data != null && m_data.isCombo()) {
                flags.add(MktDataField.LEG_DETAILS);
            }
            // Each section adds its own fields; a section returning null adds none.
            for (Fragment section : m_sections) {
                FlagsHolder sectionFlags = ((IContractDetailsFragment) section).mktDataFlags();
                if (sectionFlags != null) {
                    flags.addAll(sectionFlags);
                }
            }
            return flags;
        }

        @Override
        public void updateFromRecord(Record record) {
            // The order is header, then sections, then the underlying subscription. All three run
            // on the UI thread because they touch views and fragment transactions.
            BaseUIUtil.invokeInUiThreadIfNeeded(() -> {
                showRecord(record);
                updateSections(record);
                subscribeUnderlyingIfKnown(record);
            });
        }
    };

    private final IRecordListenableWithFlags m_underlyingRecordListenable = new IRecordListenableWithFlags() {
        @Override
        public FlagsHolder flags() {
            return new FlagsHolder(MktDataField.SYMBOL, MktDataField.LAST_PRICE, MktDataField.CHANGE_PRICE);
        }

        @Override
        public void updateFromRecord(Record record) {
            BaseUIUtil.invokeInUiThreadIfNeeded(() -> {
                if (m_underlyingLast != null) {
                    // Reads, for example, "XYZ 10.5", or "XYZ ***" in privacy mode; the last price
                    // goes through BaseUtils.notNull.
                    m_underlyingLast.setText(record.getShortSymbol() + " " + (m_privacyMode ? "***" : BaseUtils.notNull(record.lastPrice())));
                }
            });
        }
    };

    @Override
    public void onCreateGuarded(Bundle savedInstanceState) {
        // The data must exist first, because createSubscription reads m_data.record() when
        // getOrCreateSubscription builds the subscription.
        m_data = new ContractDetailsData(getArguments());
        getOrCreateSubscription();
        // Paired with the removal in onDestroyGuarded, so the listener does not outlive the
        // fragment.
        Control.instance().addAccountListener(m_accountListener);
    }

    @Override
    public void onDestroyGuarded() {
        Control.instance().removeAccountListener(m_accountListener);
        super.onDestroyGuarded();
    }

    @Override
    public ContractDetailsSubscription3 createSubscription(BaseSubscription.SubscriptionKey key, Object... extraData) {
        return new ContractDetailsSubscription3(key, m_data.record());
    }

    @Override
    public View onCreateViewGuarded(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(layoutId(), container, false);
        m_title = view.findViewById(R.id.cd3_title);
        m_last = view.findViewById(R.id.cd3_last_price);
        m_change = view.findViewById(R.id.cd3_change);
        m_underlyingLast = view.findViewById(R.id.cd3_underlying);
        // The header shows the record's already known values before the first update arrives.
        if (m_data != null && m_title != null) {
            m_title.setText(m_data.getTitle());
            showRecord(m_data.record());
        }
        View options = view.findViewById(R.id.cd3_options);
        // The options entry is made visible and clickable only for stocks; for other types it
        // keeps its layout state.
        if (options != null && m_data != null && m_data.secType() == SecType.STK) {
            options.setVisibility(View.VISIBLE);
            options.setOnClickListener(v -> openOptions());
        }
        View buy = view.findViewById(R.id.cd3_buy);
        if (buy != null && m_data != null) {
            buy.setOnClickListener(v -> openOrderEntry('B'));
            // The sell button is looked up without a null check, so a layout that has cd3_buy must
            // also have cd3_sell.
            view.findViewById(R.id.cd3_sell).setOnClickListener(v -> openOrderEntry('S'));
        }
        // A layout without the sections container gets no sections at all.
        if (view.findViewById(R.id.cd3_sections) != null) {
            createSections(savedInstanceState);
        }
        return view;
    }

    /**
     * The sections of the contract's type: greeks for options, legs for combos, the orders (with
     * the contract's recurring investments), and for stocks the calendar, impact lens and news web
     * sections (news also for the others, once their underlying is known).
     */
    private void createSections(Bundle savedInstanceState) {
        m_sections.clear();
        // After recreation the child fragment manager has already restored the sections, so they
        // are only registered again; adding new ones would duplicate them.
        if (savedInstanceState != null) {
            for (Fragment f : getChildFragmentManager().getFragments()) {
                if (f instanceof IContractDetailsFragment) {
                    addSection(f);
                }
            }
            return;
        }
        SecType secType = m_data.secType();
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // Greeks are added only for options, futures options and warrants, and legs only for
        // combos. Every type gets orders and news.
        if (secType == SecType.OPT || secType == SecType.FOP || secType == SecType.WAR) {
            add(transaction, new ContractDetailsGreeksFragment(), section("greeks", R.layout.contract_details_3_greeks, R.string.GREEKS, null));
        }
        if (secType == SecType.BAG) {
            add(transaction, new ContractDetailsLegsFragment(), section("legs", R.layout.contract_details_3_legs, R.string.LEGS, null));
        }
        ContractDetails3OrdersFragment orders = new ContractDetails3OrdersFragment();
        orders.setRecord(m_data.record());
        add(transaction, orders, section("orders", R.layout.contract_details_3_orders, R.string.ORDERS, null));
        if (secType == SecType.STK) {
            // Web sections pass Integer.MIN_VALUE as the layout and carry web-app data built by
            // webApp; impact lens opens the relative page "cd".
            add(transaction, new ContractDetailsCalendarFragment(), section("calendar", Integer.MIN_VALUE, R.string.CALENDAR,
                    webApp(RestWebAppType.CALENDAR, null)));
            add(transaction, new ContractDetailsImpactWebappFragment(), section("impact_lens", Integer.MIN_VALUE, R.string.IMPACT_LENS,
                    webApp(RestWebAppType.IMPACT_LENS, "cd")));
        }
        Fragment news = new ContractDetailsNewsWebAppFragment();
        add(transaction, news, section("news", Integer.MIN_VALUE, R.string.NEWS, new RestWebAppDataHolder()
                .conidExStr(m_data.record().conidExch())));
        if (secType != SecType.STK) {
            // shown once the record names the underlying whose news it loads
            transaction.hide(news);
        }
        // commitNow adds the sections synchronously, so they are already added when the first
        // record update reaches updateSections.
        transaction.commitNow();
    }

    private RestWebAppDataHolder webApp(RestWebAppType type, String relUrl) {
        // Each web section gets the lens name from the type's link type, the given relative page
        // (none for the calendar) and the contract's conidEx.
        return new RestWebAppDataHolder().lensCodeName(type.linkType()).relUrl(relUrl).conidExStr(m_data.record().conidExch());
    }

    private static ContractDetails3SectionData section(String name, int layout, int title, RestWebAppDataHolder webApp) {
        // Only web sections get a MORE link text and a link name equal to the section name. For
        // example, the calendar gets title CALENDAR, link text MORE and link name "calendar",
        // while greeks gets both as null.
        return new ContractDetails3SectionData(name, layout, L.getString(title), true, webApp != null ? L.getString(R.string.MORE) : null,
                webApp != null ? name : null, 0, webApp);
    }

    private void add(FragmentTransaction transaction, Fragment section, ContractDetails3SectionData data) {
        // Each section gets a copy of the screen's arguments plus its own section data, so the
        // screen's bundle itself stays unchanged.
        Bundle args = new Bundle(getArguments() != null ? getArguments() : new Bundle());
        args.putBundle(ContractDetails3SectionData.SECTION_DATA, data.toBundle());
        section.setArguments(args);
        // The section name doubles as the fragment tag, which showSection looks up.
        transaction.add(R.id.cd3_sections, section, data.sectionName());
        addSection(section);
    }

    private void addSection(Fragment section) {
        ((IContractDetailsFragment) section).setContainer(this);
        m_sections.add(section);
    }

    /**
     * Gives the sections the record; a section that has nothing to show is hidden (a hidden web
     * section loads nothing), and starts again when it shows. The legs section starts again once
     * the combo's legs are known.
     */
    private void updateSections(Record record) {
        for (Fragment section : m_sections) {
            if (section.isAdded()) {
                IContractDetailsFragment s = (IContractDetailsFragment) section;
                s.updateUiFromRecord(record);
                boolean visible = s.canBeVisible();
                // Equal values mean the state must flip. For example, a hidden section that can
                // now show has visible=true and isHidden=true, so it is shown and resubscribed
                // after the commit. The orders section is never toggled, and
                // commitAllowingStateLoss lets updates arriving after the state was saved still
                // apply.
                if (visible == section.isHidden() && !(section instanceof ContractDetails3OrdersFragment)) {
                    FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                    (visible ? transaction.show(section) : transaction.hide(section)).runOnCommit(() -> restart(section)).commitAllowingStateLoss();
                }
                // The legs check sits outside the show/hide branch, so it fires on the first
                // record with legs even when visibility did not change.
                if (section instanceof ContractDetailsLegsFragment && !m_legsKnown && !record.getLegsList().isEmpty()) {
                    m_legsKnown = true;
                    restart(section);
                }
            }
        }
    }

    private static void restart(Fragment section) {
        // Only BaseFragment sections have a subscription; other sections and the NULL_SUBSCRIPTION
        // placeholder are left alone.
        BaseSubscription subscription = section instanceof BaseFragment ? ((BaseFragment<?>) section).getSubscription() : null;
        if (subscription != null && subscription != BaseSubscription.NULL_SUBSCRIPTION) {
            subscription.resubscribe();
        }
    }

    /** Once the record names its underlying, the underlying's price is shown too. */
    private void subscribeUnderlyingIfKnown(Record record) {
        ContractDetailsSubscription3 subscription = getSubscription();
        String underlyingConid = record.underlyingConid();
        // The underlyingRecord() check stops later updates from subscribing again once the
        // subscription holds an underlying.
        if (subscription != null && subscription.underlyingRecord() == null && BaseUtils.isNotNull(underlyingConid)) {
            // The underlying is looked up on the contract's own exchange, using the conid parsed
            // from the record's underlying conid field.
            Record underlying = Control.instance().getRecord(new ConidEx(ConidEx.parseConid(underlyingConid), record.conidExchObj().exchange()));
            subscription.subscribeUnderlyingRecord(underlying, m_underlyingRecordListenable, true);
        }
    }

    /** The contract's order entry on the side (the class provider's order screen: the impact one in the impact build). */
    private void openOrderEntry(char side) {
        if (getActivity() != null) {
            // Passes the contract data, the side ('B' or 'S') and "ContractDetails" as the origin;
            // without an attached activity nothing opens.
            startActivity(BaseOrderEditFragment.getStartIntent(getActivity(), false, null, m_data.m_data, side, null, "ContractDetails", null));
        }
    }

    /** The option chain, or the options trading permission request when the user may not trade options. */
    private void openOptions() {
        ContractDetailsSubscription3 subscription = getSubscription();
        // When option exercise is disabled in the allowed features, the permission request
        // replaces the chain; without a subscription the tap does nothing.
        if (Control.instance().allowedFeatures().disableOptionExercise()) {
            if (subscription != null) {
                subscription.requestOptionsPermissionsWithAccountSelectionIfNeeded();
            }
        } else if (getActivity() != null) {
            Record record = m_data.record();
            startActivity(ImpactOptionChainActivity.getCommonStartIntent(getActivity(), record.conidExch(), record.symbol()));
        }
    }

    @Override
    public String title() {
        // Before onCreateGuarded has built the data, the title is empty.
        return m_data != null ? String.valueOf(m_data.getTitle()) : "";
    }

    @Override
    public void showSection(String section) {
        Fragment f = getChildFragmentManager().findFragmentByTag(section);
        // Scrolls to the section by asking its parent to focus the section's view; an unknown tag
        // or a section without a view does nothing.
        if (f != null && f.getView() != null) {
            f.getView().getParent().requestChildFocus(f.getView(), f.getView());
        }
    }

    /** Layout of the screen; the global trader build has its own. */
    public int layoutId() {
        return R.layout.impact_contract_details_fragment;
    }

    private void showRecord(Record record) {
        // Skips when the view is not built yet or there is no record; m_change is bound together
        // with m_last, so it is non-null here too.
        if (m_last == null || record == null) {
            return;
        }
        m_last.setText(m_privacyMode ? "***" : BaseUtils.notNull(record.lastPrice()));
        // The change line is the formatted change and the percent joined by a space, each made
        // non-null by BaseUtils.notNull.
        m_change.setText(m_privacyMode ? "" : BaseUtils.notNull(record.changePriceFormatted()) + " " + BaseUtils.notNull(record.changePercent()));
    }

    public ContractDetailsData contractDetailsData() {
        return m_data;
    }

    /** Receives the contract's market data. */
    public IRecordListenableWithFlags getRecordListenable() {
        return m_recordListenable;
    }

    /** Receives the underlying's market data. */
    public IRecordListenableWithFlags getUnderLyingRecordListenable() {
        return m_underlyingRecordListenable;
    }

    /** Back press: the screen keeps nothing to close first, so the activity handles it. */
    public boolean onBackPressed() {
        return false;
    }

    /** Privacy mode hides the amounts on the screen. */
    public void setupPrivacyMode(boolean isPrivacyMode, Activity activity) {
        // Redraws the header and, once an underlying is subscribed, the underlying line, so the
        // mask applies at once instead of at the next update.
        m_privacyMode = isPrivacyMode;
        if (m_data != null) {
            showRecord(m_data.record());
        }
        ContractDetailsSubscription3 subscription = getSubscription();
        if (subscription != null && subscription.underlyingRecord() != null) {
            m_underlyingRecordListenable.updateFromRecord(subscription.underlyingRecord());
        }
    }

    public void togglePrivacyMode(Activity activity) {
        // Flips the current mode through setupPrivacyMode, which redraws the affected prices.
        setupPrivacyMode(!m_privacyMode, activity);
    }

    @Override
    public String loggerName() {
        return getClass().getSimpleName();
    }
}
