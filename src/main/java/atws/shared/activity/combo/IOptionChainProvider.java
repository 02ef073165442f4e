package atws.shared.activity.combo;

import android.app.Activity;
import android.view.View;

import atws.shared.md.IRecordListenable;
import atws.shared.ui.ViewSwiper;

import combo.OptionChainLegData;

import contract.Right;

import java.util.List;

import utils.ArString;

/**
 * The option chain screen as its subscription and pages see it: pages by expiry, the current
 * page's table, the combo (strategy) selection and the underlying's header and price panel.
 */
public interface IOptionChainProvider {
    void subscribe();

    void onModeChanged(boolean fromWOOptionsToHaveOptions);

    void onFail();

    boolean targetActivityIsDefined();

    void dismissComboOptionsSelectDialog();

    void showComboLegsSelectDialog();

    void dismissComboLegsSelectDialog();

    void showComboOptionsSelectDialog();

    void selectPage(String expiry);

    void onExpiriesLoaded(ArString expirations, ArString futures, ArString strikes, ArString combos);

    void onExchangeChoicesLoaded(ArString exchanges);

    boolean onExchangeChanged(String exchange);

    void onSettingsChanged();

    void currentAdapterInitScrollAndSubscribe();

    IRecordListenable headerListenable();

    IRecordListenable pricePanelListenable();

    IOptionChainSubscription getSubscription();

    View findViewById(int id);

    void onComboBuilder();

    void runOnUiThread(Runnable action);

    void requestLegDetails(OptionChainPage page, List exchanges);

    boolean onLegClick(OptionChainLegData legData, Right right, String tableHeaderMktDataMinTck, boolean isLong);

    ViewSwiper swiper();

    OptionChainPageTracker pageTracker();

    /** The table of the page and side shown. */
    Object getCurrentAdapter();

    void swipeAnimationEnded();

    void refreshStockLegButton();

    void openChainSettings(String chainSettingsFilterTag);

    Activity getActivity();
}
