/*
 * Builds and hosts a web-driven combo screen for one underlying contract. The static
 * prepareStartArgs writes the contract, symbol, security types and rollover data into a Bundle.
 * createWebDrivenWebAppProcessor reads the same keys back to build URL parameters, and
 * WebAppComboSubscription.configure reads them as well. When the view is created, the fragment
 * either shows the privacy-mode snackbar and waits for its dismissal, which is relayed through the
 * subscription's LiveData, or shows the option chain disclaimer at once. onNewIntent reconfigures
 * and resubscribes a running subscription with the new extras.
 */
package atws.activity.combo.webapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import atws.activity.contractdetails4.OptionChainDisclaimerBottomSheet;
import atws.activity.webdrv.WebDrivenFragment;
import atws.activity.webdrv.restapiwebapp.Gen2BaseWebAppProcessor;
import atws.app.R;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.configmenu.IPageConfigurable;
import atws.shared.activity.configmenu.PageConfigContext;
import atws.shared.persistent.Config;

import com.connection.util.BaseUtils;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;

import contract.SecType;

import control.AllowedFeatures;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import utils.S;
import utils.TwsPrivacyModeSnackbar;

import webdrv.WebAppType;

/**
 * Fragment to display combination screen for giving context: contract, secType.
 */
public class WebAppComboFragment<SubsT extends WebAppComboSubscription> extends WebDrivenFragment<SubsT> implements IPageConfigurable {
  /**
   * Passes a null option type so that the other overload derives it from secType.
   */
  public static Bundle prepareStartArgs(Bundle extras, String conidEx, String symbol, String secType, String parentComboConidEx,
      ArrayList<ConidexPosition> rolledContracts) {
    return prepareStartArgs(extras, conidEx, symbol, secType, null, parentComboConidEx, rolledContracts);
  }

  /**
   * Fills the given Bundle in place and returns that same Bundle. The keys must match the ones
   * read in createWebDrivenWebAppProcessor and WebAppComboSubscription.configure.
   */
  public static Bundle prepareStartArgs(Bundle extras, String conidEx, String symbol, String secType, String optSecType,
      String parentComboConidEx, ArrayList<ConidexPosition> rolledContracts) {
    extras.putString("atws.activity.conidExchange", conidEx);
    extras.putString("atws.activity.symbol", symbol);
    extras.putString("atws.activity.underlying.secType", secType);
    // Derives the option type from the underlying. For example, an underlying of type FUT gives
    // the FOP key, while a stock or any other type that is not a future or futures option gives
    // the OPT key.
    if (optSecType == null) {
      optSecType = (SecType.isFutOrFOP(SecType.get(secType))
          ? SecType.FOP : SecType.OPT).key();
    }
    extras.putString("atws.activity.secType", optSecType);
    extras.putString("atws.activity.WebAppComboActivity.option_rollover_parent_combo", parentComboConidEx);
    extras.putParcelableArrayList("atws.activity.WebAppComboActivity.rolled_contracts", rolledContracts);
    return extras;
  }

  @Override
  public WebAppType webappType() {
    return WebAppType.IServer_SSO_JSI;
  }

  @Override
  public Gen2BaseWebAppProcessor createWebDrivenWebAppProcessor() {
    // Each URL parameter is added only when its extra is non-null, so missing extras simply drop
    // out of the composed URL.
    Map<String, Object> webAppCustomComposeUrlParams = new HashMap<>();
    Bundle extras = getArguments();
    String conidEx = extras.getString("atws.activity.conidExchange", null);
    if (BaseUtils.isNotNull(conidEx)) {
      webAppCustomComposeUrlParams.put("underlyingConid", conidEx);
    }
    String undSecType = extras.getString("atws.activity.underlying.secType", null);
    if (BaseUtils.isNotNull(undSecType)) {
      webAppCustomComposeUrlParams.put("underlyingType", undSecType);
    }
    String secType = extras.getString("atws.activity.secType", null);
    if (BaseUtils.isNotNull(secType)) {
      webAppCustomComposeUrlParams.put("optionType", secType);
    }
    List<ConidexPosition> rolloverPositions = extras.getParcelableArrayList("atws.activity.WebAppComboActivity.rolled_contracts");
    if (S.isNotNull(rolloverPositions)) {
      //Only one position in the list
      ConidexPosition conidexPosition = rolloverPositions.get(0);
      // Only the first element is read. If that entry is null, rollover mode stays off and no
      // rollover parameters are sent.
      if (conidexPosition != null) {
        webAppCustomComposeUrlParams.put("rolloverMode", true);
        webAppCustomComposeUrlParams.put("rolloverPosition", conidexPosition.position());
        webAppCustomComposeUrlParams.put("rolloverConid", conidexPosition.conidex().conid());
      }
    }

    // The local settings are sent as a parsed JSON object when they parse. Otherwise the error is
    // logged and the raw string is sent under the same key.
    String settingString = getOrCreateSubscription().localSettings();
    if (BaseUtils.isNotNull(settingString)) {
      try {
        webAppCustomComposeUrlParams.put("settings", new JSONObject(settingString));
      } catch (JSONException e) {
        logger().err("WebAppComboFragment.createWebDrivenWebAppProcessor can't parse local settings as JSON. Local settings: " + settingString);
        webAppCustomComposeUrlParams.put("settings", settingString);
      }
    }
    // Hands the collected parameters to the shared processor factory, with this fragment as the
    // owner.
    return Gen2BaseWebAppProcessor.createProcessor(this, null, webAppCustomComposeUrlParams);
  }

  @Override
  public SubsT createSubscription(BaseSubscription.SubscriptionKey key, Object... args) {
    // Ignores the varargs and builds the subscription from the fragment arguments;
    // requireArguments throws IllegalStateException when there are none.
    return createSubscriptionInstance(key, requireArguments());
  }

  /**
   * The unchecked cast only holds when SubsT is WebAppComboSubscription itself. A subclass with a
   * narrower subscription type must override this method.
   */
  public SubsT createSubscriptionInstance(BaseSubscription.SubscriptionKey key, Bundle extras) {
    return (SubsT) new WebAppComboSubscription(key, extras);
  }

  @Override public boolean configItemsPresent() {
    return AllowedFeatures.allowFeedback();
  }

  @Override
  public void onViewCreatedGuarded(View view, Bundle savedInstanceState) throws JSONException {
    super.onViewCreatedGuarded(view, savedInstanceState);

    // LiveData delivers its latest value again to a new observer, for example after the view is
    // recreated. Resetting the flag to false consumes the event, so one dismissal triggers the
    // disclaimer only once.
    getOrCreateSubscription().addHasPrivacyModeSnackBarDismissedEventObserver(getViewLifecycleOwner(), hasPrivacyModeSnackBarDismissedEvent -> {
      if (hasPrivacyModeSnackBarDismissedEvent) {
        showDisclaimerIfNeeded();
        getOrCreateSubscription().setHasPrivacyModeSnackBarDismissedEvent(false);
      }
    });

    // The dismiss callback sets the flag that the observer above reacts to. This way the
    // disclaimer appears after the snackbar instead of on top of it.
    boolean snackbarShown = new TwsPrivacyModeSnackbar().showIfNeeded(this, findViewById(R.id.tws_web_view), new BaseTransientBottomBar.BaseCallback<Snackbar>() {
      @Override
      public void onDismissed(Snackbar transientBottomBar, int event) {
        super.onDismissed(transientBottomBar, event);
        getOrCreateSubscription().setHasPrivacyModeSnackBarDismissedEvent(true);
      }
    });

    // With no snackbar there is nothing to wait for, so the disclaimer check runs at once.
    if (!snackbarShown) {
      showDisclaimerIfNeeded();
    }
  }

  private void showDisclaimerIfNeeded() {
    // The isAdded check matters because this can run from the snackbar callback after the fragment
    // has been detached, when getChildFragmentManager would throw.
    if (isAdded() && showDisclaimer()) {
      FragmentManager manager = getChildFragmentManager();
      Fragment fragment = manager.findFragmentByTag(OptionChainDisclaimerBottomSheet.getTAG());
      // The tag lookup stops a second sheet from being stacked when one is already attached, for
      // example after the fragment manager restores it.
      if (fragment == null) {
        OptionChainDisclaimerBottomSheet.newInstance().show(manager, OptionChainDisclaimerBottomSheet.getTAG());
        // Recording the flag on the subscription makes showDisclaimer return false from then on
        // for that subscription.
        getOrCreateSubscription().isDisclaimerShown(true);
      }
    }
  }

  public boolean showDisclaimer() {
    return !getOrCreateSubscription().isDisclaimerShown();
  }

  @Override
  public void onNewIntent(Intent intent) {
    super.onNewIntent(intent);

    SubsT subs = getSubscription();
    // Only a live, subscribed subscription is reconfigured. Otherwise the new extras are not
    // applied here.
    if (subs != null && subs.subscribed()) {
      Bundle extras = intent.getExtras();
      if (extras == null) {
        logger().err(".onNewIntent extras is null. Screen will not be reconfigured");
        return;
      }

      // configure throws IllegalArgumentException if the new extras lack the conidex key.
      // resubscribe then reloads the web app with the new contract.
      subs.configure(extras);
      subs.resubscribe();
    }
  }

  /**
   * @return list of config context data for configuring Page settings
   */
  @Override
  public List<PageConfigContext> configItemsList() {
    List<PageConfigContext> result = new ArrayList<>();
    // When the switch is disabled the list is returned empty, and no revert action is offered.
    if (Config.INSTANCE.switchToLegacyOptionsChainEnabled()) {
      result.add(new PageConfigContext(R.string.REVERT_TO_LEGACY, PageConfigContext.PageConfigType.ACTION,
          () -> {
            FragmentActivity activity = getActivity();
            if (activity instanceof WebAppComboActivity) {
              ((WebAppComboActivity) activity).openOptionsChainScreen();
            }
            // The dialog is dismissed even when the host is not a WebAppComboActivity and no
            // navigation takes place.
            dismissPageConfigurationDialog();
          }, null, "RevertToLegacy", null));
      result.add(new PageConfigContext(PageConfigContext.PageConfigType.SEPARATOR));
    }
    return result;
  }

  @Override
  public String loggerName() {
    return "WebAppComboFragment";
  }

  @Override public boolean privacyModeSupport() {
    return true;
  }
}
