/*
 * Serves as the base for contract-details section fragments. On attach it builds a section-logic
 * object from the fragment arguments, and the layout, the section name and the header title all
 * come from that object's section data. View creation can wrap the section layout in a wrapper
 * view whose R.id.cd_section group receives the content. onViewCreated then finds the title view,
 * and onResume fills the header, so the header needs both the attach-time logic and that lookup.
 * The host container is set from outside and dropped in onDestroy. The subscription defaults to
 * the shared null subscription.
 */
package atws.impact.contractdetails3.sections;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import atws.activity.base.BaseFragment;
import atws.app.R;
import atws.impact.contractdetails3.IContractDetailsFragmentsContainer;
import atws.impact.contractdetails3.components.ContractDetails3SectionFragLogic;
import atws.impact.contractdetails3.config.ContractDetails3SectionData;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.util.BaseUIUtil;

import com.connection.util.BaseUtils;

import org.json.JSONException;

public abstract class BaseContractDetailsFragment<T extends BaseSubscription>
        extends BaseFragment<T>
        implements IContractDetailsFragment {

    /**
     * Created in onAttachGuarded, so sectionData, sectionName and getLayoutResId see null and take
     * their fallback paths before the fragment is attached.
     */
    private ContractDetails3SectionFragLogic m_fragLogic;
    private IContractDetailsFragmentsContainer m_container;

    protected ViewGroup m_sectionHeader;
    protected TextView m_titleView;

    /**
     * When there is no section data, logs an error and returns Integer.MIN_VALUE instead of a real
     * layout id.
     */
    @LayoutRes
    public int getLayoutResId() {
        ContractDetails3SectionData data = sectionData();
        if (data != null) {
            return data.layoutResId();
        } else {
            logger().err(".getLayoutResId section data is null");
            return Integer.MIN_VALUE;
        }
    }

    public String sectionName() {
        return m_fragLogic != null ? m_fragLogic.sectionName() : null;
    }

    @MainThread
    @Override
    public void onAttachGuarded(@NonNull Context context) {
        super.onAttachGuarded(context);
        // Arguments are read at attach time, before onCreateViewGuarded, so layout and wrapper
        // decisions can already use the section data.
        m_fragLogic = new ContractDetails3SectionFragLogic(getArguments());
    }

    /**
     * Does not call super, and does nothing at create time.
     */
    @Override
    public void onCreateGuarded(@Nullable Bundle savedInstanceState) {
        // nothing
    }

    @Override
    public View onCreateViewGuarded(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View wrapper = null;
        if (container != null) {
            // The helper decides from the section data whether a wrapper is wanted and may return
            // null. It is only tried when there is a parent to inflate against.
            wrapper = IContractDetailsFragment.createSectionWrapperViewIfNeeded(sectionData(), inflater, container);
        } else {
            logger().err(".onCreateViewGuarded can't create wrapper container. Parent view group is null");
        }
        ViewGroup wrapperContainer = wrapper != null ? wrapper.findViewById(R.id.cd_section) : null;
        // Inflated with attachToRoot false against the wrapper's inner group if present, otherwise
        // against the fragment container. So the content gets the right layout params but must be
        // added by hand, which happens only for the wrapper.
        View content = inflater.inflate(getLayoutResId(), wrapperContainer != null ? wrapperContainer : container, false);
        if (wrapperContainer != null) {
            wrapperContainer.addView(content);
        }
        // Margins go on the content view, not on the wrapper.
        IContractDetailsFragment.updateMargins(content, sectionData());
        // Returns the wrapper when there is one, so rootView in onViewCreatedGuarded is the
        // wrapper and the title lookup searches inside it.
        return wrapper != null ? wrapper : content;
    }

    @MainThread
    @Override
    public void onViewCreatedGuarded(@NonNull View rootView, @Nullable Bundle savedInstanceState) throws JSONException {
        super.onViewCreatedGuarded(rootView, savedInstanceState);
        m_titleView = rootView.findViewById(R.id.section_title);
    }

    @Override
    public void onResumeGuarded() {
        super.onResumeGuarded();
        // The header is refreshed on every resume, not only once after view creation.
        updateHeader();
    }

    public void updateHeader() {
        ContractDetails3SectionData sectionData = sectionData();
        if (sectionData == null) {
            logger().err(".updateHeader section sectionData is null");
            return;
        }
        // The header shows only when the section data asks for it and has a non-null title. For
        // example, showHeader true with a null title hides the header and leaves the title text
        // untouched.
        boolean visible = sectionData.showHeader() && BaseUtils.isNotNull(sectionData.title());
        BaseUIUtil.visibleOrGone(m_sectionHeader, visible);
        // The title is set only when the header is visible. At that point the title is known to be
        // non-null, so the title view is also made visible.
        if (m_titleView != null && visible) {
            m_titleView.setText(BaseUtils.notNull(sectionData.title()));
            BaseUIUtil.visibleOrGone(m_titleView, BaseUtils.isNotNull(sectionData.title()));
        }
    }

    public ContractDetails3SectionData sectionData() {
        return m_fragLogic != null ? m_fragLogic.sectionData() : null;
    }

    @Override
    public void setContainer(IContractDetailsFragmentsContainer container) {
        m_container = container;
    }

    public IContractDetailsFragmentsContainer getContainer() {
        return m_container;
    }

    /**
     * Returns the shared NULL_SUBSCRIPTION cast to T. Sections that need live data override this.
     */
    @Override
    public T createSubscription(BaseSubscription.SubscriptionKey key, Object... args) {
        return (T) BaseSubscription.NULL_SUBSCRIPTION;
    }

    @Override
    public void onDestroy() {
        // The container is released before super.onDestroy, so the fragment keeps no reference to
        // its host after destruction.
        m_container = null;
        super.onDestroy();
    }
}
