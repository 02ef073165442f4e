/*
 * Generic fragment that embeds a REST web app as one section of the contract-details screen, typed
 * by the subscription each section uses. The section descriptor is read from the fragment
 * arguments on attach and then supplies the init data for createSubscription, the layout, margins,
 * header texts and part of the subscription key. Views are built inside an optional section
 * wrapper, header widgets are bound after view creation and filled on resume. The latest record
 * and the container are stored for subclasses and the more-link action, and subclasses override
 * newSubscriptionInstance to choose their subscription type.
 */
package atws.impact.contractdetails3.sections.web;

import android.app.Activity;
import android.content.Context;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import atws.activity.webdrv.restapiwebapp.RestWebAppFragment;
import atws.app.R;
import atws.impact.contractdetails3.IContractDetailsFragmentsContainer;
import atws.impact.contractdetails3.components.ContractDetails3SectionFragLogic;
import atws.impact.contractdetails3.config.ContractDetails3SectionData;
import atws.impact.contractdetails3.sections.IContractDetailsFragment;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.util.BaseUIUtil;
import atws.shared.web.RestWebAppDataHolder;

import com.connection.util.BaseUtils;

import control.Record;

import org.json.JSONException;

import webdrv.WebAppType;

public class ContractDetailsWebappFragment<SubsT extends ContractDetailsWebappSubscription> extends RestWebAppFragment<SubsT> implements IContractDetailsFragment {

    private TextView m_titleView;
    private TextView m_linkView;
    private ViewGroup m_sectionHeader;
    private IContractDetailsFragmentsContainer m_container;
    /**
     * Wrapper view returned from onCreateViewGuarded, kept so a recreated view can reuse it.
     */
    ViewGroup m_wrapperContainer;
    /**
     * Latest record from updateUiFromRecord; null until the first update.
     */
    private Record m_record;
    /**
     * Created in onAttachGuarded; before that there is no section data, so no subscription can be
     * created.
     */
    private ContractDetails3SectionFragLogic m_fragLogic;

    @Override
    public WebAppType webappType() {
        return WebAppType.RestApi_SSO;
    }

    @Override
    public SubsT newSubscriptionInstance(BaseSubscription.SubscriptionKey key, RestWebAppDataHolder initData) {
        // Unchecked cast, correct only while SubsT is the base subscription type; subclasses with
        // their own type override this.
        return (SubsT) new ContractDetailsWebappSubscription(key, initData);
    }

    @Override
    public SubsT createSubscription(BaseSubscription.SubscriptionKey key, Object... params) {
        // Requires onAttachGuarded to have run; without section data this throws instead of
        // returning null.
        ContractDetails3SectionData data = m_fragLogic != null ? m_fragLogic.sectionData() : null;
        if (data == null) {
            throw new IllegalStateException("Section data was not found");
        }
        return newSubscriptionInstance(key, data.restWebAppDataHolder());
    }

    @Override
    public void sendMessageToWebApp(String json) {
        sendToWebApp(json);
    }

    @Override
    public String sectionName() {
        ContractDetails3SectionData data = sectionData();
        return data != null ? data.sectionName() : null;
    }

    @Override
    public void onAttachGuarded(Context context) {
        super.onAttachGuarded(context);
        m_fragLogic = new ContractDetails3SectionFragLogic(getArguments());
    }

    @Override
    public void onCreateGuarded(Bundle savedInstanceState) throws JSONException {
        super.onCreateGuarded(savedInstanceState);
        // Retaining the instance keeps fields such as the wrapper view across configuration
        // changes, which the restore branch of onCreateViewGuarded relies on.
        setRetainInstance(true);
    }

    @Override
    public View onCreateViewGuarded(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On restore the earlier wrapper, or else the existing content view, is returned as is; a
        // new view is built only when neither exists.
        if (savedInstanceState != null) {
            View result = m_wrapperContainer != null ? m_wrapperContainer : contentView();
            if (result != null) {
                return result;
            }
        }
        // when need create new
        m_wrapperContainer = IContractDetailsFragment.createSectionWrapperViewIfNeeded(sectionData(), inflater, container);
        // The web view goes into the wrapper's section slot; with no wrapper or no slot, it falls
        // back to the container passed in.
        ViewGroup webViewParentView = m_wrapperContainer != null ? (ViewGroup) m_wrapperContainer.findViewById(R.id.cd_section) : null;
        View contentView = super.onCreateViewGuarded(inflater, webViewParentView != null ? webViewParentView : container, savedInstanceState);

        // When a slot exists the content is placed in it and the wrapper is the view returned.
        if (webViewParentView != null) {
            webViewParentView.addView(contentView);
        }
        updateMargins(contentView, sectionData(), R.id.web_app_container);

        return m_wrapperContainer != null ? m_wrapperContainer : contentView;
    }

    @Override
    public ContractDetails3SectionData sectionData() {
        return m_fragLogic != null ? m_fragLogic.sectionData() : null;
    }

    @Override
    public void onViewCreatedGuarded(View contentView, Bundle restoredState) throws JSONException {
        super.onViewCreatedGuarded(contentView, restoredState);
        // These ids may be absent from the chosen layout, so the fields can be null; updateHeader
        // checks the title and link views before use.
        m_titleView = contentView.findViewById(R.id.section_title);
        m_linkView = contentView.findViewById(R.id.section_link);
        m_sectionHeader = contentView.findViewById(R.id.cd_section_header);
    }

    @Override
    public void onResumeGuarded() {
        super.onResumeGuarded();
        updateHeader();
    }

    /**
     * The header shows only when the descriptor asks for it and has a title; the link also needs a
     * link title, and a click opens the more URL through the subscription, titled with the
     * container's title or an empty string.
     */
    private void updateHeader() {
        ContractDetails3SectionData descriptor = sectionData();
        if (descriptor == null) {
            logger().err(".updateHeader section descriptor is null");
            return;
        }
        String title = descriptor.title();
        if (descriptor.showHeader() && BaseUtils.isNotNull(title)) {
            if (m_titleView != null) {
                m_titleView.setText(title);
                BaseUIUtil.visibleOrGone(m_titleView, true);
            }
            String linkTitle = descriptor.linkTitle();
            boolean hasLinkTitle = BaseUtils.isNotNull(linkTitle);
            if (m_linkView != null && hasLinkTitle) {
                m_linkView.setText(linkTitle);
                BaseUIUtil.visibleOrGone(m_linkView, true);
                m_linkView.setOnClickListener(v -> {
                    String activityTitle = m_container != null ? m_container.title() : "";

                    ContractDetailsWebappSubscription s = getOrCreateSubscription();
                    s.openMoreUrl(activityTitle);
                });
            }
            BaseUIUtil.visibleOrGone(m_sectionHeader, true);
        } else {
            BaseUIUtil.visibleOrGone(m_sectionHeader, false);
        }
    }

    @Override
    public int getWebDrivenLayout() {
        ContractDetails3SectionData data = sectionData();
        if (data != null) {
            int layoutId = data.layoutResId();
            // Integer.MIN_VALUE marks a descriptor without its own layout, so the default section
            // layout is used.
            if (layoutId != Integer.MIN_VALUE) {
                return layoutId;
            }
        }
        return R.layout.web_driven_layout_cd_section;
    }

    public void updateMargins(View contentView, ContractDetails3SectionData section, int containerID) {
        if (section != null) {
            View container = contentView.findViewById(containerID);
            if (container instanceof ViewGroup) {
                IContractDetailsFragment.updateMargins(container, section);
            }
        }
    }

    @Override
    public BaseSubscription.SubscriptionKey createSubscriptionKey() {
        // Built once and cached; later calls return the same key even if the arguments change.
        if (m_subscriptionKey == null) {
            BaseBundle bd = getArguments();
            // we generate unique key
            int counter = bd != null ? bd.getInt("atws.intent.counter", -1) : -1;
            Activity activity = getActivityEarly();
            if (activity == null) {
                // A missing activity is logged, but key creation continues using only the argument
                // counter.
                logger().err(new IllegalStateException("MOBILEPLAT-8158: No activity for fragment key creation. Fragment: " + this));
            }
            // the counter comes from the arguments or, failing that, from the activity intent
            if (counter == -1 && activity != null) {
                counter = activity.getIntent().getIntExtra("atws.intent.counter", -1);
            }
            // Class name plus section name keeps sections of one class apart; a counter, when one
            // is found, is added to the key as well.
            String viewKey = getClass().getName() + "_" + sectionName();
            BaseSubscription.SubscriptionKey k = createActivitySubscriptionKey();
            m_subscriptionKey = counter == -1 ? new BaseSubscription.SubscriptionKey(viewKey, k) : new BaseSubscription.SubscriptionKey(viewKey, k, counter);
        }
        return m_subscriptionKey;
    }

    public IContractDetailsFragmentsContainer container() {
        return m_container;
    }

    @Override
    public boolean isWebViewHScrollVisible() {
        return false;
    }

    @Override
    public boolean isWebViewVScrollVisible() {
        return false;
    }

    @Override
    public String loggerName() {
        return "ContractDetailsWebappFragment";
    }

    @Override
    public Record record() {
        return m_record;
    }

    @Override
    public void setContainer(IContractDetailsFragmentsContainer container) {
        m_container = container;
    }

    @Override
    public void updateUiFromRecord(Record r) {
        m_record = r;
    }
}
