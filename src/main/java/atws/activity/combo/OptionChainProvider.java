/*
 * Implements IOptionChainProvider by forwarding each call to the OptionChainActivity given to the
 * constructor. Its only state is that activity reference. This gives shared option chain code
 * access to the activity's dialogs, subscription, current table adapter, swiper, page tracker and
 * view lookups. Some interface methods map to differently named activity methods;
 * dismissComboOptionsSelectDialog, for example, calls dismissComboOptionsSelection.
 */
package atws.activity.combo;

import android.app.Activity;
import android.view.View;

import atws.shared.activity.combo.IOptionChainProvider;
import atws.shared.activity.combo.IOptionChainSubscription;
import atws.shared.activity.combo.OptionChainPage;
import atws.shared.activity.combo.OptionChainPageTracker;
import atws.shared.md.IRecordListenable;
import atws.shared.ui.ViewSwiper;

import combo.OptionChainLegData;

import contract.Right;

import java.util.List;

import utils.ArString;

public class OptionChainProvider implements IOptionChainProvider {

    /**
     * Every method dereferences this reference, so the provider is only usable while this activity
     * is.
     */
    public final OptionChainActivity m_activity;


    public OptionChainProvider(OptionChainActivity activity) {
        m_activity = activity;
    }

    @Override
    public void subscribe() {
        m_activity.subscribe();
    }

    @Override
    public void onModeChanged(boolean fromWOOptionsToHaveOptions) {
        m_activity.onModeChanged(fromWOOptionsToHaveOptions);
    }

    @Override
    public void onFail() {
        m_activity.onFail();
    }

    @Override
    public boolean targetActivityIsDefined() {
        return m_activity.targetActivityIsDefined();
    }

    @Override
    public void dismissComboOptionsSelectDialog() {
        m_activity.dismissComboOptionsSelection();
    }

    @Override
    public void showComboLegsSelectDialog() {
        m_activity.showComboLegsSelection();
    }

    @Override
    public void dismissComboLegsSelectDialog() {
        m_activity.dismissComboLegsSelection();
    }

    @Override
    public void showComboOptionsSelectDialog() {
        m_activity.showComboOptionsSelection();
    }

    @Override
    public void selectPage(String w) {
        m_activity.selectPage(w);
    }

    @Override
    public void onExpiriesLoaded(ArString expirations, ArString futures, ArString strikes, ArString combos) {
        m_activity.onExpiriesLoaded(expirations, futures, strikes, combos);
    }

    @Override
    public void onExchangeChoicesLoaded(ArString exchanges) {
        m_activity.onExchangeChoicesLoaded(exchanges);
    }

    @Override
    public boolean onExchangeChanged(String exchange) {
        return m_activity.onExchangeChanged(exchange);
    }

    @Override
    public void onSettingsChanged() {
        m_activity.onSettingsChanged();
    }

    /**
     * The activity is asked for its adapter on every call, so this acts on whichever adapter is
     * current at that moment.
     */
    @Override
    public void currentAdapterInitScrollAndSubscribe() {
        m_activity.getCurrentAdapter().initScrollAndSubscribe();
    }

    @Override
    public IRecordListenable headerListenable() {
        return m_activity.headerListenable();
    }

    @Override
    public IRecordListenable pricePanelListenable() {
        return m_activity.pricePanelListenable();
    }

    @Override
    public IOptionChainSubscription getSubscription() {
        return m_activity.getSubscription();
    }

    @Override
    public View findViewById(int id) {
        return m_activity.findViewById(id);
    }

    @Override
    public void onComboBuilder() {
        m_activity.onComboBuilder();
    }

    /**
     * Activity.runOnUiThread runs the action at once when called on the UI thread, and otherwise
     * posts it to that thread's queue.
     */
    @Override
    public void runOnUiThread(Runnable action) {
        m_activity.runOnUiThread(action);
    }

    @Override
    public void requestLegDetails(OptionChainPage page, List exchanges) {
        m_activity.requestLegDetails(page, exchanges);
    }

    /**
     * The activity's result is returned unchanged, so its meaning is whatever
     * OptionChainActivity.onLegClick defines.
     */
    @Override
    public boolean onLegClick(OptionChainLegData legData, Right right, String tableHeaderMktDataMinTck, boolean isLong) {
        return m_activity.onLegClick(legData, right, tableHeaderMktDataMinTck, isLong);
    }

    @Override
    public ViewSwiper swiper() {
        return m_activity.swiper();
    }

    @Override
    public OptionChainPageTracker pageTracker() {
        return m_activity.pageTracker();
    }

    @Override
    public OptionChainTableAdapter getCurrentAdapter() {
        return m_activity.getCurrentAdapter();
    }

    @Override
    public void swipeAnimationEnded() {
        m_activity.swipeAnimationEnded();
    }

    @Override
    public void refreshStockLegButton() {
        m_activity.refreshStockLegButton();
    }

    @Override
    public void openChainSettings(String chainSettingsFilterTag) {
        m_activity.openChainSettings(chainSettingsFilterTag);
    }

    /**
     * Returns the same object as m_activity, seen through the plain Activity type.
     */
    @Override
    public Activity getActivity() {
        return m_activity;
    }
}
