/*
 * Holds the state of the combo web app screen and drives its lifecycle. configure parses the
 * launch Bundle into the contract fields. onSubscribeImpl replaces the URL logic that loads the
 * web app and registers a dispatcher command with Control, and onUnsubscribe tears both down.
 * Incoming messages are filtered by type in preProcessReceivedData, and handshakePayload packages
 * the same fields for the web app. The disclaimer flag and the snackbar-dismissed LiveData are
 * shared with the fragment.
 */
package atws.activity.combo.webapp;

import amc.persistent.QuotePersistentItem;

import android.os.Bundle;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import atws.activity.base.IBaseFragment;
import atws.activity.webdrv.IWebDrivenContextProvider;
import atws.activity.webdrv.WebDrivenSubscription;
import atws.activity.webdrv.restapiwebapp.CombinatorLinkRequesterURLLogic;
import atws.activity.webdrv.restapiwebapp.RestWebAppUrlLogic;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.selectcontract.ContractSelectedParcelable;

import com.connection.util.BaseUtils;

import contract.ConidEx;
import contract.SecType;

import control.Control;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import ssoserver.RestWebAppSsoParamsMgr;

import utils.BaseUrlLogic;
import utils.S;

import webdrv.RestWebAppType;
import webdrv.WebDrivenCommand;
import webdrv.WebDrivenHandshakePayload;

public class WebAppComboSubscription extends WebDrivenSubscription {
  public ConidEx m_conidEx;
  public String m_symbol;
  public String m_secType;
  public String m_underlyingSecType;
  public WebDrivenCommand m_dispatcherCommand;
  public ConidEx m_parentComboConidEx;
  public ArrayList m_rolledContracts;
  public OptionWebappURLLogic m_restWebAppLogic;
  /**
   * Set by the fragment once the option chain disclaimer sheet has been shown.
   */
  public boolean isDisclaimerShown = false;

  /**
   * Starts as false, so the first observation does not trigger the disclaimer.
   */
  public final MutableLiveData<Boolean> m_hasPrivacyModeSnackBarDismissedEvent = new MutableLiveData<>(false);

  public final void addHasPrivacyModeSnackBarDismissedEventObserver(LifecycleOwner owner, Observer<? super Boolean> observer) {
    m_hasPrivacyModeSnackBarDismissedEvent.observe(owner, observer);
  }

  public void setHasPrivacyModeSnackBarDismissedEvent(boolean hasPrivacyModeSnackBarDismissedEvent) {
    // setValue must be called on the main thread, as LiveData requires.
    m_hasPrivacyModeSnackBarDismissedEvent.setValue(hasPrivacyModeSnackBarDismissedEvent);
  }

  public WebAppComboSubscription(BaseSubscription.SubscriptionKey key, Bundle arguments) {
    super(key);
    // Because configure runs in the constructor, building the subscription fails with
    // IllegalArgumentException when the conidex extra is missing.
    configure(arguments);
  }

  public void configure(Bundle arguments) {
    String conidExchange = arguments.getString("atws.activity.conidExchange");
    if (BaseUtils.isNull(conidExchange)) {
      throw new IllegalArgumentException("Conidex was not found in Intent");
    }

    m_conidEx = new ConidEx(conidExchange);
    m_symbol = arguments.getString("atws.activity.symbol");
    m_underlyingSecType = arguments.getString("atws.activity.underlying.secType");
    m_secType = arguments.getString("atws.activity.secType");

    String parentComboConidEx = arguments.getString("atws.activity.WebAppComboActivity.option_rollover_parent_combo");
    // A null or empty parent value leaves m_parentComboConidEx null, and the handshake then omits
    // ROC.
    m_parentComboConidEx = BaseUtils.isNotNull(parentComboConidEx) ? new ConidEx(parentComboConidEx) : null;

    // May be null. Whether it holds entries decides rollover behaviour in closeOnOrderSubmit and
    // in the handshake.
    m_rolledContracts = arguments.getParcelableArrayList("atws.activity.WebAppComboActivity.rolled_contracts");
    logger().log(String.format(".configure: conidEx=%s, symbol=%s, undSecType=%s, secType=%s, rollover=%s)",
        conidExchange, m_symbol, m_underlyingSecType,  m_secType, m_rolledContracts),true);
  }

  @Override
  public void sendSimpleMessageToWebApp(JSONObject json) {
    IWebDrivenContextProvider contextProvider = contextProvider();
    // Messages are dropped while no context provider is attached.
    if (contextProvider != null) {
      consumeSimpleMessage(json, contextProvider);
    }
  }

  @Override
  public WebDrivenCommand.Type screenType() {
    return WebDrivenCommand.Type.COMBO;
  }

  @Override
  public WebDrivenHandshakePayload handshakePayload() {
    return new WebAppComboHandshakePayload(m_conidEx, m_symbol, m_underlyingSecType, m_secType, m_parentComboConidEx, m_rolledContracts);
  }

  @Override
  public boolean closeOnOrderSubmit() {
    // The screen closes after an order submission only in rollover mode, that is, when rolled
    // contracts were supplied.
    return S.isNotNull(m_rolledContracts);
  }

  @Override public void onSubscribeImpl() {
    // Clears the handshake acknowledgement so that a resubscribe waits for a fresh handshake.
    m_handShakeAckReceived.set(false);

    // The previous URL logic is destroyed before a new one is built, so only one instance is
    // loading the web app at a time.
    if (m_restWebAppLogic != null) {
      m_restWebAppLogic.destroy();
    }

    OptionWebappURLLogic newRestWebAppLogic = new OptionWebappURLLogic(this);
    newRestWebAppLogic.composeUrlAndLoadWebapp();
    m_restWebAppLogic = newRestWebAppLogic;

    // The instance id is renewed before the command is built, because the command captures
    // instanceId().
    initInstanceId();

    WebDrivenCommand dispatcherCommand = new WebDrivenCommand(processor(), instanceId(), screenType().type());
    Control.instance().setCommand(dispatcherCommand);
    m_dispatcherCommand = dispatcherCommand;
  }

  @Override public void onUnsubscribe() {
    if (m_restWebAppLogic != null) {
      m_restWebAppLogic.destroy();
      m_restWebAppLogic = null;
    }

    // Unregisters the command that onSubscribeImpl stored.
    Control.instance().unsetCommand(m_dispatcherCommand);
    super.onUnsubscribe();
  }

  @Override
  public String preProcessReceivedData(JSONObject json) {
    JSONObject processedData = null;
    try {
      // Both "P" and "T" are required, and a missing key throws JSONException, which yields null.
      // For example, {"T":"BT","P":{"a":1}} returns {"a":1}, {"T":"HS","P":{}} returns null, and
      // {"T":"IN","P":{"x":1}} falls through to the unexpected branch and also returns null.
      processedData = json.getJSONObject("P");
      String type = json.getString("T");
      if (logger().extLogEnabled()) {
        logger().log(String.format(".preProcessReceivedData: type=%s (data=%s)", type, json));
      }
  
      // HS is matched case-sensitively, while the other types are matched ignoring case.
      if (BaseUtils.equals(type, "HS")) { // Handshake. Can be safely ignored.
        processedData = null;
      } else if (S.equalsIgnoreCase(type, "BT") || S.equalsIgnoreCase(type, "PR")) { // Broadcast Node or processResponse
        // payload is passed on for further processing
      } else if (S.equalsIgnoreCase(type, "IN") && processedData.length() == 0) {
        // Initialized. Can be safely ignored
        processedData = null;
      } else {
        logger().err(String.format(".preProcessReceivedData: unexpected message type=\"%s\", %s", type, json));
        processedData = null;
      }
    } catch (JSONException e) {
      logger().err(".preProcessReceivedData. JSON exception: " + e.getMessage(), e);
      processedData = null;
    }
    return processedData != null ? processedData.toString() : null;
  }

  @Override
  public ContractSelectedParcelable createContractParcelable(String conidEx, String secTypeStr) {
    // The secTypeStr argument is ignored. A combo conidex gets BAG, and any other gets this
    // screen's option type.
    String secType = new ConidEx(conidEx).isCombo()
        ? SecType.BAG.key()
        : m_secType;

    ContractSelectedParcelable contract =
        super.createContractParcelable(conidEx, secType);
    // Tags the quote with the underlying symbol.
    contract.quoteItem().underlying(m_symbol);
    return contract;
  }

  @Override
  public void processUserInputMessage(JSONObject message, JSONObject data) throws JSONException {
    super.processUserInputMessage(message, data);
    // Stamps the web app version under "V" after the base class has filled in the message.
    message.put("V", webAppVersion());
  }

  @Override
  public QuotePersistentItem createQuotePersistentItemForWatchlistAddition(String conidEx) {
    QuotePersistentItem item = super.createQuotePersistentItemForWatchlistAddition(conidEx);
    // Only a missing security type is filled in, using the same combo-or-option rule as
    // createContractParcelable.
    if (BaseUtils.isNull(item.secType())) {
      item.secType(item.conidEx().isCombo()
          ? SecType.BAG.key()
          : m_secType);
    }

    return item;
  }

  @Override
  public String fileName() {
    return null;
  }

  @Override public void postUnbind(IBaseFragment fragment) {
  }

  public void isDisclaimerShown(boolean isDisclaimerShown)
  {
    this.isDisclaimerShown = isDisclaimerShown;
  }

  public boolean isDisclaimerShown() {
    return isDisclaimerShown;
  }

  @Override
  public String loggerName() {
    return "WebAppComboSubscription";
  }

  /**
   * Loads the option chains web app. composeURL appends nextGen=true and optionWizard=true to the
   * base URL. The overrides below turn off leaf support, the session id and sharing support in
   * that URL.
   */
  public static class OptionWebappURLLogic extends CombinatorLinkRequesterURLLogic {
    public OptionWebappURLLogic(RestWebAppUrlLogic.IRestWebappProvider provider) {
      super(provider, RestWebAppType.OPTION_CHAINS, null);
    }

    @Override
    public StringBuilder composeURL(RestWebAppSsoParamsMgr.SsoResponseParamsHolder p) throws RestWebAppUrlLogic.URLComposeException {
      StringBuilder urlBuilder = super.composeURL(p);
      BaseUrlLogic.appendParam(urlBuilder, "nextGen", Boolean.TRUE);
      BaseUrlLogic.appendParam(urlBuilder, "optionWizard", Boolean.TRUE);
      return urlBuilder;
    }

    @Override
    public boolean addLeafSupports() {
      return false;
    }

    @Override
    public boolean addSessionId() {
      return false;
    }

    @Override
    public boolean addSharingSupports() {
      return false;
    }
  }
}
