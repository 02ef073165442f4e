/*
 * Gives the rest of the app one object that answers the shared, push, key-module and common
 * factory interfaces by forwarding to app-wide singletons such as Client, TwsPlatform, TwsApp,
 * Control, SubscriptionMgr and the S logger. Larger roles are held in fields: anonymous classes,
 * lambdas and method references, each handed out unchanged by a matching getter. Many of these
 * pick between two sets of activities or fragments by calling AllowedFeatures.impactBuild() on
 * every call, so the choice is never cached. Helpers call back into the factory, mainly through
 * getClassProvider(). The portfolio helper, the notification intents and the IA opener all take
 * their target class from m_classProvider, so a change there affects them too.
 */
package atws.app;

import AlvoVik.IPlatformAccessor;
import AlvoVik.KeyCallbackError;
import AlvoVik.PhoneType;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import atws.activity.account.AccountActivity;
import atws.activity.alerts.AlertEditActivity;
import atws.activity.alerts.ConditionEditActivity;
import atws.activity.base.ActivityStackCollapser;
import atws.activity.base.BaseActivity;
import atws.activity.base.INavigationDrawer;
import atws.activity.booktrader.BookTraderActivity;
import atws.activity.booktrader.BookTraderModifyOrderActivity;
import atws.activity.booktrader.BookTraderOrderEntryActivity;
import atws.activity.bulletin.BulletinFragmentDialog;
import atws.activity.calendar.CalendarActivity;
import atws.activity.closeallpositions.CloseAllPositionsActivity;
import atws.activity.combo.OptionChainActivity;
import atws.activity.combo.webapp.WebAppComboActivity;
import atws.activity.completelogin.CompleteLoginCQEMessagesActivity;
import atws.activity.contactus.ContactUsActivity;
import atws.activity.contractdetails2.ContractDetailsActivity2;
import atws.activity.contractdetails4.ContractDetailsActivity4;
import atws.activity.converter.ConverterActivity;
import atws.activity.deposit.DepositBottomSheetFragment;
import atws.activity.exercise.OptionExerciseActivity;
import atws.activity.exercise.OptionExerciseListActivity;
import atws.activity.futuredelivery.DeliveryIntentActivity;
import atws.activity.fxconversion.ConvertOrCloseCurrencyBottomSheetFragment;
import atws.activity.fyi.NotificationActivity;
import atws.activity.homepage.HomepageFragment;
import atws.activity.ibbot.IBBotActivity;
import atws.activity.ibkey.challenge.IbKeyChallengeActivity;
import atws.activity.ibkey.challenge.IbKeyChallengeActivitySingleInstance;
import atws.activity.ibkey.custverify.IbKeyCustomerVerificationActivity;
import atws.activity.ibkey.debitcard.IbKeyCardPushPreAuthActivity;
import atws.activity.ibkey.enableuser.sessionid.IbKeySIdEnableUserActivity;
import atws.activity.ibkey.landing.IbKeyLandingActivity;
import atws.activity.image.WelcomeActivity;
import atws.activity.liveorders.OrdersTradesActivity;
import atws.activity.liveorders.OrdersTradesFragment;
import atws.activity.login.FullAccessLoginActivity;
import atws.activity.main.HeaderNotificationMgr;
import atws.activity.main.IAwayNavigationActivity;
import atws.activity.mta.MtaActivity;
import atws.activity.optionwizard.TwsOptionWizardWebAppActivity;
import atws.activity.orders.OrderEditActivity;
import atws.activity.orders.PostTradeExperienceActivity;
import atws.activity.orders.oca.OneCancelsAnotherOrderActivity;
import atws.activity.orders.orderconditions.OrderConditionsActivity;
import atws.activity.orders.orderconditions.OrderConditionsFragmentParams;
import atws.activity.portfolio.IAOpener;
import atws.activity.portfolio.PortfolioContainerActivity;
import atws.activity.portfolio.PortfolioContainerFragment;
import atws.activity.portfolio.PortfolioPageNames;
import atws.activity.portfolio.PortfolioPages;
import atws.activity.portfolio.ia.IAOpenAccountActivity;
import atws.activity.quotes.QuotesActivity;
import atws.activity.quotes.QuotesFragment;
import atws.activity.rating.TwsFriendReferralActivity;
import atws.activity.recurringinvesttment.RecurringInvestmentCreateActivity;
import atws.activity.scanners.EditFiltersActivity;
import atws.activity.scanners.ScannerActivity;
import atws.activity.scanners.ScannerFiltersActivity;
import atws.activity.scanners.ScannersListActivity;
import atws.activity.scanners.SelectInstrumentActivity;
import atws.activity.scanners.SelectScannerTypeActivity;
import atws.activity.selectcontract.FilterResultActivity;
import atws.activity.selectcontract.QueryContractActivity;
import atws.activity.selectcontract.SwapHoldingsActivity;
import atws.activity.storage.WatchlistSyncActivity;
import atws.activity.tradelaunchpad.TwsTradeLaunchpadFragment;
import atws.activity.trades.TradingSettingsActivity;
import atws.activity.video.VideoActivity;
import atws.activity.webdrv.restapiwebapp.am.Gen2WebViewActivity;
import atws.activity.webdrv.restapiwebapp.balances.BalancesWebAppActivity;
import atws.activity.webdrv.restapiwebapp.discover.DiscoverActivity;
import atws.activity.webdrv.restapiwebapp.faq.FAQWebAppActivity;
import atws.activity.webdrv.restapiwebapp.fundamentals.FundamentalsWebAppActivity;
import atws.activity.webdrv.restapiwebapp.lens.fin.FinLensWebAppActivity;
import atws.activity.webdrv.restapiwebapp.lens.impact.ImpLensWebActivity;
import atws.activity.webdrv.restapiwebapp.lens.settings.LensSettingsWebAppActivity;
import atws.activity.webdrv.restapiwebapp.markets.MarketsWebAppActivity;
import atws.activity.webdrv.restapiwebapp.markets.MarketsWebAppContainerFragment;
import atws.activity.webdrv.restapiwebapp.news2.NewsActivity;
import atws.activity.webdrv.restapiwebapp.news2.NewsFragment;
import atws.activity.webdrv.restapiwebapp.optanalysis.OptAnalysisActivity;
import atws.activity.webdrv.restapiwebapp.taxlot.TaxOptimizerWebAppActivity;
import atws.activity.webdrv.restapiwebapp.tradeworldwide.TradeWorldwideActivity;
import atws.activity.webdrv.restapiwebapp.uservoice.UserVoiceActivity;
import atws.global.homepage.GTHomepageFragment;
import atws.ibkey.IbKeyError;
import atws.ibkey.model.IBKeyPlatformAccessor;
import atws.impact.account.details.AccountDetailsActivity;
import atws.impact.app.eventtrader.EventTraderContractBottomSheetDialog;
import atws.impact.app.unsupported.UnsupportedContractBottomSheetDialog;
import atws.impact.carbonoffsets.CarbonOffsetsWebAppActivity;
import atws.impact.contractdetails3.ContractDetailsActivity3;
import atws.impact.converter.ImpactCurrencyConverterActivity;
import atws.impact.dialogs.tradelaunchpad.ImpactTradeLaunchpadBottomSheet;
import atws.impact.explore.ExploreWebAppActivity;
import atws.impact.finlens.ImpactFinLensWebAppActivity;
import atws.impact.friendreferral.ImpactFriendReferralActivity;
import atws.impact.fyi.ImpactNotificationActivity;
import atws.impact.homepage.ImpactHomepageFragment;
import atws.impact.lens.ImpactLensSettingsWebAppActivity;
import atws.impact.lens.imp.ImpactImpLensWebAppActivity;
import atws.impact.list.ImpactListWebappActivity;
import atws.impact.login.ImpactFullAccessLoginActivity;
import atws.impact.options.ImpactOptionChainActivity;
import atws.impact.options.ImpactOptionExpirationActivity;
import atws.impact.options.exercise.ImpactOptionExerciseActivity;
import atws.impact.options.wizard.ImpactOptionsWizardWebAppActivity;
import atws.impact.orders.ImpactOrderEditActivity;
import atws.impact.orders.OrderStatusBottomSheetDialogFragment;
import atws.impact.orders.posttrade.ImpactPostTradeExperienceActivity;
import atws.impact.portfolio.ImpactPortfolioContainerActivity;
import atws.impact.portfolio.ImpactPortfolioContainerFragment;
import atws.impact.quotes.ImpactQuotesActivity;
import atws.impact.quotes.ImpactQuotesFragment;
import atws.impact.search.ImpactQueryContractActivity;
import atws.impact.transactionhistory.ImpactTransactionHistoryActivity;
import atws.impact.transactionhistory.ImpactTransactionHistoryFragment;
import atws.impact.webdrv.restapiwebapp.news2.ImpactNewsFragment;
import atws.impact.welcome.ImpactWelcomeActivity;
import atws.shared.activity.alerts.IAlertsSubscription;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.base.ICollapseToFinishedCallback;
import atws.shared.activity.base.RoRwSwitchLogic;
import atws.shared.activity.combo.IOptionChainSubscription;
import atws.shared.activity.ibbot.IBBotHelper;
import atws.shared.activity.main.IMainProvider;
import atws.shared.activity.quotes.IQuotesSubscription;
import atws.shared.activity.scanners.IScannerQuoteSubscription;
import atws.shared.activity.scanners.IScannersListSubscription;
import atws.shared.activity.selectcontract.IQueryContractSubscription;
import atws.shared.app.ADeviceInfo;
import atws.shared.app.BaseClient;
import atws.shared.app.BaseTwsPlatform;
import atws.shared.app.ILoginSubscription;
import atws.shared.bulletin.INotificationsUIListener;
import atws.shared.fyi.INotificationProvider;
import atws.shared.fyi.NotificationMode;
import atws.shared.i18n.L;
import atws.shared.ibpush.ui.TwsPushMessageHandler;
import atws.shared.interfaces.ICQELoginMessageHelper;
import atws.shared.interfaces.IClassProvider;
import atws.shared.interfaces.IClient;
import atws.shared.interfaces.ICurrencyConverterHelper;
import atws.shared.interfaces.IDiscoverHelper;
import atws.shared.interfaces.IFundamentalsHelper;
import atws.shared.interfaces.IIADisclosureHelper;
import atws.shared.interfaces.IIbKeyHelper;
import atws.shared.interfaces.ILensHelper;
import atws.shared.interfaces.IOpenCdAuxBottomSheetHelper;
import atws.shared.interfaces.IOptAnalysisHelper;
import atws.shared.interfaces.IOptExerciseHelper;
import atws.shared.interfaces.IOptionsHelper;
import atws.shared.interfaces.IPortfolioHelper;
import atws.shared.interfaces.IScannersHelper;
import atws.shared.interfaces.ISharedFactory;
import atws.shared.interfaces.IStackCollapser;
import atws.shared.interfaces.ISubscriptionMgr;
import atws.shared.interfaces.ISwapOrderStatusProvider;
import atws.shared.interfaces.ITaxOptimizerHelper;
import atws.shared.interfaces.ITradeWorldwide;
import atws.shared.interfaces.ITwsApp;
import atws.shared.interfaces.IUIUtil;
import atws.shared.interfaces.IUserVoiceHelper;
import atws.shared.interfaces.SharedBaseActivityLogic;
import atws.shared.interfaces.SharedFactory;
import atws.shared.options.OptionChainParams;
import atws.shared.options.OptionsUtils;
import atws.shared.options.OptionsWizardParams;
import atws.shared.persistent.Config;
import atws.shared.persistent.IPersistentStorage;
import atws.shared.persistent.SharedPersistentStorage;
import atws.shared.selectcontract.RedirectTarget;
import atws.shared.tradelaunchpad.ITradeLaunchpadHelper;
import atws.shared.util.BaseUIUtil;
import atws.shared.util.QueryContractStarter;
import atws.shared.web.Lens;
import atws.shared.web.RestWebAppDataHolder;

import com.connection.util.BaseUtils;
import com.connection.util.IIbPushFactory;
import com.connection.util.ISecurityProvider;
import com.ib.factory.IKeyModuleFactory;
import com.ib.ibkey.BaseIbKeyError;
import com.ib.utils.ICommonFactory;
import com.ib.utils.IbCommonUtils;
import com.ibpush.service.IPushScheduledJob;
import com.ibpush.service.PushConnectionHandler;

import contract.SecType;

import control.AllowedFeatures;
import control.Control;
import control.Record;

import java.util.HashMap;
import java.util.Map;

import login.LoginProcessor;
import login.UserCredentials;

import mktdata.FlagsHolder;

import ssoserver.SsoAction;

import utils.ICriteria;
import utils.S;

/**
 * One instance serves all four factory interfaces. Methods without a backing field look up the
 * relevant singleton on each call instead of keeping a reference, so they always see whatever
 * instance exists at that moment.
 */
public class SharedFactoryImpl implements ISharedFactory, IIbPushFactory, IKeyModuleFactory, ICommonFactory {

  @Override
  public IClient getClient() {
    return Client.instance();
  }

  @Override
  public IPersistentStorage getPersistentStorage() {
    return SharedPersistentStorage.instance();
  }

  @Override
  public Activity topMostActivity() {
    return SharedBaseActivityLogic.topMostActivity();
  }

  @Override
  public Class lastActivity() {
    return SharedBaseActivityLogic.lastActivity();
  }

  @Override
  public void showUserMessage(String msg) {
    // Goes through the client's login subscription, so it depends on Client.instance() having one
    // at the time of the call.
    Client.instance().loginSubscription().showUserMessage(msg);
  }

  @Override
  public void doPaidLogin(UserCredentials credentials) {
    Client.instance().loginSubscription().doPaidLogin(credentials);
  }

  @Override
  public INavigationDrawer navigationDrawer(Activity activity) {
    // Activities that do not derive from BaseActivity get null, so every caller must handle a
    // missing drawer.
    return activity instanceof BaseActivity
        ? ((BaseActivity) activity).navigationDrawer()
        : null;
  }

  @Override
  public void initPlatformIfNeeded(BaseTwsPlatform.PlatformContext context) {
    // The first call creates the platform with the given context. After that, only a TwsApp
    // context is applied. For example, creating it from a background context and later calling
    // with TwsApp switches it to TwsApp, but a later background call leaves TwsApp in place.
    BaseTwsPlatform platform = TwsPlatform.instance();
    if (platform == null) {
      TwsPlatform.initPlatform(context);
    } else if (context == BaseTwsPlatform.PlatformContext.TwsApp) {
      // an existing platform only switches its context to the app context
      platform.platformContext(context);
    }
  }

  @Override
  public ISecurityProvider securityProvider() {
    // Returns null until a BaseClient instance exists, for example early in start-up, so callers
    // must check the result.
    BaseClient client = BaseClient.instance();
    return client != null
        ? client.securityProvider()
        : null;
  }

  @Override
  public void runInUIThread(Runnable r) {
    // Runs r at once, on the caller's stack, when already on the UI thread. From any other thread
    // it is handed to BaseTwsPlatform.invokeInUIThread. Unlike invokeInUIThread below, it does not
    // always go through the platform.
    if (IbCommonUtils.isUiThread()) {
      r.run();
    } else {
      BaseTwsPlatform.invokeInUIThread(r);
    }
  }

  @Override
  public boolean isExtendedLogAllowed() {
    // Reads the config flag on every call, so a change to the setting takes effect without
    // rebuilding the factory.
    return Config.INSTANCE.ibPushExtendedLog();
  }

  @Override
  public String getPhoneTypeLocaleString(PhoneType phoneType) {
    // Mobile is the default. Every phone type other than MOBILE_WORK or MOBILE_OTHER, including
    // null (the comparisons use ==), resolves to the mobile label.
    int resId = R.string.IBKEY_ENABLE_USER_PHONE_TYPE_MOBILE;
    if (phoneType == PhoneType.MOBILE_WORK) {
      resId = R.string.IBKEY_ENABLE_USER_PHONE_TYPE_WORK;
    } else if (phoneType == PhoneType.MOBILE_OTHER) {
      resId = R.string.IBKEY_ENABLE_USER_PHONE_TYPE_OTHER;
    }
    return L.getString(resId);
  }

  @Override
  public boolean isDailyOrDev() {
    return ADeviceInfo.isDailyOrDev();
  }

  @Override
  public boolean whiteLabeled() {
    return Control.whiteLabeled();
  }

  @Override
  public String getCountryCode() {
    return ADeviceInfo.getCountryCode();
  }

  @Override
  public void err(String src, Throwable e) {
    S.err(src, e);
  }

  @Override
  public void warn(String src) {
    // Both warn here and warning further down end in S.warning, so the two interface methods
    // behave the same.
    S.warning(src);
  }

  @Override
  public void log(String src, boolean onlyExternal) {
    S.log(src, onlyExternal);
  }

  @Override
  public void log(String src) {
    S.log(src);
  }

  @Override
  public void debug(String src) {
    S.debug(src);
  }

  @Override
  public boolean extLogEnabled() {
    return S.extLogEnabled();
  }

  @Override
  public Application app() {
    // Resolves through m_twsApp, so this is TwsApp.instance() typed as Application.
    return getTwsApp().instance();
  }

  @Override
  public byte[] securitySeed() {
    return Control.instance().securitySeed();
  }

  @Override
  public void startPushIfNeeded() {
    // Passes null as the push job source, which the TwsApp wrapper forwards to
    // startOrStopIbPushService.
    SharedFactory.getTwsApp().startPushIfNeeded(null);
  }

  @Override
  public void invokeInUIThread(Runnable r) {
    // Always hands r to the platform, even on the UI thread; runInUIThread is the variant that
    // checks the current thread first.
    BaseTwsPlatform.invokeInUIThread(r);
  }

  @Override
  public String lastSdsaChallenge() {
    return Control.instance().lastSdsaChallenge();
  }

  @Override
  public void setSeamlessPassedTimestamp() {
    BaseClient.setSeamlessPassedTimestamp();
  }

  @Override
  public BaseIbKeyError createIbKeyError(KeyCallbackError error) {
    // Wraps the key callback error in a new IbKeyError on every call; no instances are reused.
    return new IbKeyError(error);
  }

  @Override
  public Map getOrCreateAuthTokenNamesMap() {
    return LoginProcessor.getOrCreateAuthTokenNamesMap();
  }

  @Override
  public IPlatformAccessor createPlatformAccessor() {
    // Builds a new accessor on every call around the Application returned by app().
    return new IBKeyPlatformAccessor(app());
  }

  @Override
  public void warning(String m) {
    S.warning(m);
  }

  /**
   * Each method looks up TwsApp or TwsPlatform at call time, so the wrapper can be created before
   * the application or platform instance exists and still return the current one later.
   */
  public final ITwsApp m_twsApp = new ITwsApp() {
    public Application instance() {
      return TwsApp.instance();
    }

    public boolean correctStartUp() {
      return TwsApp.correctStartUp();
    }

    public BaseTwsPlatform twsPlatform() {
      return TwsPlatform.instance();
    }

    // Forwards the job source unchanged to startOrStopIbPushService; the factory-level
    // startPushIfNeeded uses this path with null.
    public void startPushIfNeeded(IPushScheduledJob jobSource) {
      TwsApp.instance().startOrStopIbPushService(jobSource);
    }

    public PushConnectionHandler pushHandler() {
      return TwsApp.instance().pushHandler();
    }

    public void registerReceiverApiIndependently(BroadcastReceiver broadcastReceiver, IntentFilter intentFilter, boolean isGlobal) {
      TwsApp.instance().registerReceiverApiIndependently(broadcastReceiver, intentFilter, isGlobal);
    }
  };

  @Override
  public ITwsApp getTwsApp() {
    return m_twsApp;
  }

  /**
   * Thin wrapper over static BaseUIUtil methods so shared code can reach them through the
   * interface.
   */
  public IUIUtil m_uiutil = new IUIUtil() {

    public int getMarketTextColor(String status, Context ctx) {
      return BaseUIUtil.getMarketTextColor(status, ctx);
    }

    public boolean inPortraitNow(Context context) {
      return BaseUIUtil.inPortraitNow(context);
    }
  };

  @Override
  public IUIUtil getUIUtil() {
    return m_uiutil;
  }

  public final IPortfolioHelper m_portfolioHelper = new IPortfolioHelper() {
    // The intent always targets the class provider's portfolio activity, impact or not.
    public Intent getStartIntent(Context context, PortfolioPageNames portfolioPageName) {
      Intent intent = new Intent(context, getClassProvider().getPortfolioActivity());
      String sInitPageName = portfolioPageName.symbol();
      PortfolioPages item = PortfolioPages.bySymbol(sInitPageName);
      // The page extra is added only when the symbol maps to a known page that the user has
      // enabled. For example, a disabled page yields an intent with no page name, so the activity
      // is left to decide which page to open.
      boolean pageExists = item != null && item.userEnabled();
      if (pageExists) {
        // The portfolio activity must read this same key for the requested page to be honoured.
        intent.putExtra("atws.activity.tabbed.page.name", sInitPageName);
      }
      return intent;
    }

    // Uses the same lookup-and-enabled test as getStartIntent; keep the two in step so a page
    // reported as enabled is also the one that gets opened.
    public boolean isPageEnabled(PortfolioPageNames portfolioPageName) {
      PortfolioPages item = PortfolioPages.bySymbol(portfolioPageName.symbol());
      return item != null && item.userEnabled();
    }
  };

  @Override
  public IPortfolioHelper getPortfolioHelper() {
    return m_portfolioHelper;
  }

  public final ITaxOptimizerHelper m_taxOptimizerHelper = new ITaxOptimizerHelper() {
    // The conid is always set. Each optional value is copied only when BaseUtils.isNotNull accepts
    // it; rejected values leave the holder's defaults. Note that allocationMethod is stored
    // through accountAllocationId.
    public Intent getStartIntent(Context context, int conidExch, String title, String companyName, String tradeExecId, String allocationMethod) {
      Intent intent = new Intent(context, TaxOptimizerWebAppActivity.class);
      RestWebAppDataHolder sURLData = new RestWebAppDataHolder()
          .conid(conidExch);

      if (BaseUtils.isNotNull(title)) {
        sURLData.title(title);
      }
      if (BaseUtils.isNotNull(companyName)) {
        sURLData.companyName(companyName);
      }
      if (BaseUtils.isNotNull(tradeExecId)) {
        sURLData.tradeExecId(tradeExecId);
      }
      if (BaseUtils.isNotNull(allocationMethod)) {
        sURLData.accountAllocationId(allocationMethod);
      }

      // The whole holder travels as a single extra under this key, which the web app activity
      // reads back.
      intent.putExtra("atws.activity.webapp.url.data", sURLData);
      return intent;
    }

    public Intent getIntentForQueryContract(Context context) {
      // Starts contract search with IND, BAG and CASH as one type list and the encoded
      // tax-optimizer-supported types as the other. RedirectTarget.TAX_OPTIMIZER sends the picked
      // contract on to the tax optimizer.
      return QueryContractStarter.queryContractIntentWithRedirect(context,
          new String[]{SecType.IND.toString(), SecType.BAG.toString(), SecType.CASH.toString()},
          SecType.encodeFromList(SecType.taxOptimizerSupportedSecTypes()), RedirectTarget.TAX_OPTIMIZER);
    }

  };

  @Override
  public ITaxOptimizerHelper getTaxOptimizerHelper() {
    return m_taxOptimizerHelper;
  }

  /**
   * The build flavour is checked per call. Impact builds pass null and false to their converter,
   * other builds pass only null.
   */
  public final ICurrencyConverterHelper m_currencyConverterHelper = context -> {
    return AllowedFeatures.impactBuild()
        ? ImpactCurrencyConverterActivity.getStartIntent(context, null, false)
        : ConverterActivity.getStartIntent(context, null);
  };

  @Override
  public ICurrencyConverterHelper getCurrencyConverterHelper() {
    return m_currencyConverterHelper;
  }

  /**
   * Each lookup through this provider creates a new OrderStatusBottomSheetDialogFragment through
   * its newInstance factory.
   */
  public final ISwapOrderStatusProvider m_swapOrderStatusProvider = OrderStatusBottomSheetDialogFragment::newInstance;

  @Override
  public ISwapOrderStatusProvider getSwapOrderStatusProvider() {
    return m_swapOrderStatusProvider;
  }

  /**
   * Every method forwards to static SubscriptionMgr state, so this wrapper holds nothing itself
   * and any number of callers see the same subscriptions.
   */
  public ISubscriptionMgr m_subMgr = new ISubscriptionMgr() {

    public void unsubscribeAll() {
      SubscriptionMgr.unsubscribeAll();
    }

    public BaseSubscription getSubscriptionByKey(BaseSubscription.SubscriptionKey key) {
      return SubscriptionMgr.getSubscriptionByKey(key);
    }

    public void removeSubscription(BaseSubscription.SubscriptionKey key) {
      SubscriptionMgr.removeSubscription(key);
    }

    public void removeSubscription(BaseSubscription sub) {
      SubscriptionMgr.removeSubscription(sub);
    }

    public void setSubscription(BaseSubscription s) {
      SubscriptionMgr.setSubscription(s);
    }

    public IOptionChainSubscription optionChainSubscription() {
      return SubscriptionMgr.optionChainSubscription();
    }

    public IQuotesSubscription quotesSubscription() {
      return SubscriptionMgr.quotesSubscription();
    }

    public IQueryContractSubscription queryContractSubscription(int key) {
      return SubscriptionMgr.queryContractSubscription(key);
    }

    public IAlertsSubscription alertsSubscription() {
      // Forwards to SubscriptionMgr.alertsSubscrition, spelled as it stands there.
      return SubscriptionMgr.alertsSubscrition();
    }

    public BaseSubscription.SubscriptionKey aboutSubscriptionKey() {
      return SubscriptionMgr.ABOUT;
    }

    public IScannersListSubscription scannersListSubscription() {
      return SubscriptionMgr.scannersListSubscription();
    }

    public IScannerQuoteSubscription scannerQuoteSubscription() {
      return SubscriptionMgr.scannerQuoteSubscription();
    }

    public boolean portfolioSubscriptionPresent() {
      // Reports only whether a portfolio subscription object exists; it does not expose the
      // object.
      return SubscriptionMgr.portfolioSubscription() != null;
    }

    public void resubscribeAllFxCharts() {
      SubscriptionMgr.resubscribeAllFxCharts();
    }

  };

  @Override
  public ISubscriptionMgr getSubscriptionMgr() {
    return m_subMgr;
  }

  /**
   * Each getter decides at call time. Where two classes are listed, the first is returned for
   * impact builds and the second otherwise; getters with one class return it for every build.
   */
  public final IClassProvider m_classProvider = new IClassProvider() {

    public Class getContractDetailsActivity() {
      // Three-way choice. Impact builds always get version 3. Otherwise version 4 is used only
      // when Control's allowed features report it allowed and switched on, else version 2. For
      // example, a non-impact build with the feature off gets ContractDetailsActivity2.
      return AllowedFeatures.impactBuild()
          ? ContractDetailsActivity3.class
          : Control.instance().allowedFeatures().contractDetails4AllowedAndOn()
            ? ContractDetailsActivity4.class
            : ContractDetailsActivity2.class;
    }

    public Class getOrderEditActivity() {
      return AllowedFeatures.impactBuild()
          ? ImpactOrderEditActivity.class
          : OrderEditActivity.class;
    }

    public Class getQuotesActivity() {
      return AllowedFeatures.impactBuild()
          ? ImpactQuotesActivity.class
          : QuotesActivity.class;
    }

    public Class getLoginActivity() {
      // No build check here; the login subscription decides which login activity class applies.
      return LoginSubscription.loginActivityClass();
    }

    public Class getQueryContractActivity() {
      return AllowedFeatures.impactBuild()
          ? ImpactQueryContractActivity.class
          : QueryContractActivity.class;
    }

    public Class getFyiActivity() {
      return AllowedFeatures.impactBuild()
          ? ImpactNotificationActivity.class
          : NotificationActivity.class;
    }

    public Class getFyiIntentHandlingActivity() {
      // Currently resolves to the same classes as getFyiActivity. The notification provider below
      // builds its intents from this one, so changing it redirects all FYI, bulletin and
      // push-message screens.
      return AllowedFeatures.impactBuild()
          ? ImpactNotificationActivity.class
          : NotificationActivity.class;
    }

    public Class getPostTradeExperienceActivity() {
      return AllowedFeatures.impactBuild()
          ? ImpactPostTradeExperienceActivity.class
          : PostTradeExperienceActivity.class;
    }

    public Intent getIbKeySIdEnableUserActivity(Context context, Uri uri) {
      return IbKeySIdEnableUserActivity.createStartIntent(context, uri);
    }

    public Intent getIbKeyDebitCardPushPreauthActivity(Context context, String conid, String secType, String uName, String dName) {
      return IbKeyCardPushPreAuthActivity.createStartIntent(context, conid, secType, uName, dName);
    }

    public Class getOrdersTradesActivity() {
      return AllowedFeatures.impactBuild()
          ? ImpactTransactionHistoryActivity.class
          : OrdersTradesActivity.class;
    }

    public Class getOrdersTradesFragment() {
      return AllowedFeatures.impactBuild()
          ? ImpactTransactionHistoryFragment.class
          : OrdersTradesFragment.class;
    }

    public Intent getTradingSettingsActivityIntent(Activity activity, Uri uri) {
      return TradingSettingsActivity.getStartingIntent(activity, uri);
    }

    public Class getPortfolioActivity() {
      return AllowedFeatures.impactBuild()
          ? ImpactPortfolioContainerActivity.class
          : PortfolioContainerActivity.class;
    }

    public Class getAccountActivity() {
      return AllowedFeatures.impactBuild()
          ? AccountDetailsActivity.class
          : AccountActivity.class;
    }

    public Class getFullAccessLoginActivity() {
      return AllowedFeatures.impactBuild()
          ? ImpactFullAccessLoginActivity.class
          : FullAccessLoginActivity.class;
    }

    public Class getQuotesFragment() {
      return AllowedFeatures.impactBuild()
          ? ImpactQuotesFragment.class
          : QuotesFragment.class;
    }

    public Class getPortfolioContainerFragment() {
      return AllowedFeatures.impactBuild()
          ? ImpactPortfolioContainerFragment.class
          : PortfolioContainerFragment.class;
    }

    public Class getWelcomeActivity() {
      return AllowedFeatures.impactBuild()
          ? ImpactWelcomeActivity.class
          : WelcomeActivity.class;
    }

    public Intent getWelcomeActivityIntent(Context context) {
      // The two flavours start differently: impact builds use a plain explicit intent, while other
      // builds use WelcomeActivity's own factory with true.
      return AllowedFeatures.impactBuild()
          ? new Intent(context, ImpactWelcomeActivity.class)
          : WelcomeActivity.createStartIntent(context, true);
    }

    public Class getNewsFragment() {
      return AllowedFeatures.impactBuild()
          ? ImpactNewsFragment.class
          : NewsFragment.class;
    }

    public Intent getNewsActivityIntent(Context context, RestWebAppDataHolder holder) {
      return NewsActivity.getStartIntent(context, holder);
    }

    public Class getHomepageFragment() {
      // Global trader is checked before impact, so it wins when both flags are set.
      if (AllowedFeatures.globalTrader()) {
        return GTHomepageFragment.class;
      } else if (AllowedFeatures.impactBuild()) {
        return ImpactHomepageFragment.class;
      }

      return HomepageFragment.class;
    }

    public Intent getTwsFriendReferralActivityIntent(Context context) {
      return TwsFriendReferralActivity.createStartIntent(context);
    }

    public Intent getImpactFriendReferralActivityIntent(Context context) {
      return ImpactFriendReferralActivity.createStartIntent(context);
    }

    // From here on, each getter returns one fixed class for every build flavour.
    public Class getAlertEditActivity() {
      return AlertEditActivity.class;
    }

    public Class getBalancesWebAppActivity() {
      return BalancesWebAppActivity.class;
    }

    public Class getBookTraderActivity() {
      return BookTraderActivity.class;
    }

    public Class getBookTraderModifyOrderActivity() {
      return BookTraderModifyOrderActivity.class;
    }

    public Class getBookTraderOrderEntryActivity() {
      return BookTraderOrderEntryActivity.class;
    }

    public Class getCalendarActivity() {
      return CalendarActivity.class;
    }

    public Class getCarbonOffsetsWebAppActivity() {
      return CarbonOffsetsWebAppActivity.class;
    }

    public Class getCloseAllPositionsActivity() {
      return CloseAllPositionsActivity.class;
    }

    public Class getConditionEditActivity() {
      return ConditionEditActivity.class;
    }

    public Class getContactUsWebAppActivity() {
      return ContactUsActivity.class;
    }

    public Class getDeliveryIntentActivity() {
      return DeliveryIntentActivity.class;
    }

    public Class getEditFiltersActivity() {
      return EditFiltersActivity.class;
    }

    public Class getFAQWebAppActivity() {
      return FAQWebAppActivity.class;
    }

    public Class getFilterResultActivity() {
      return FilterResultActivity.class;
    }

    public Class getGen2WebViewActivity() {
      return Gen2WebViewActivity.class;
    }

    public Class getIAOpenActivity() {
      return IAOpenAccountActivity.class;
    }

    public Class getIBBotActivity() {
      return IBBotActivity.class;
    }

    public Class getIbKeyChallengeActivity() {
      return IbKeyChallengeActivity.class;
    }

    public Class getIbKeyChallengeActivitySingleInstance() {
      return IbKeyChallengeActivitySingleInstance.class;
    }

    public Class getIbKeyCustomerVerificationActivity() {
      return IbKeyCustomerVerificationActivity.class;
    }

    public Class getIbKeyLandingActivity() {
      return IbKeyLandingActivity.class;
    }

    @Override
    public Class getImpactExploreWebActivity() {
      return ExploreWebAppActivity.class;
    }

    public Class getImpactListWebappActivity() {
      return ImpactListWebappActivity.class;
    }

    public Class getImpactOptionExpirationActivity() {
      return ImpactOptionExpirationActivity.class;
    }

    // Both the MTA intent handler and the MTA activity resolve to MtaActivity.
    public Class getMTAIntentHandlingActivity() {
      return MtaActivity.class;
    }

    public Class getMarketsFragment() {
      return MarketsWebAppContainerFragment.class;
    }

    public Class getMarketsWebAppActivity() {
      return MarketsWebAppActivity.class;
    }

    public Class getMtaActivity() {
      return MtaActivity.class;
    }

    public Class getOptionExerciseListActivity() {
      return OptionExerciseListActivity.class;
    }

    public Class getRecurringInvActivity() {
      return RecurringInvestmentCreateActivity.class;
    }

    public Class getScannerActivity() {
      return ScannerActivity.class;
    }

    public Class getScannersListActivity() {
      return ScannersListActivity.class;
    }

    public Class getSelectInstrumentActivity() {
      return SelectInstrumentActivity.class;
    }

    public Class getSelectScannerTypeActivity() {
      return SelectScannerTypeActivity.class;
    }

    public Class getSwapHoldingsActivity() {
      return SwapHoldingsActivity.class;
    }

    public Class getTaxOptimizerWebActivity() {
      return TaxOptimizerWebAppActivity.class;
    }

    public Class getTradeFragment() {
      return TwsTradeLaunchpadFragment.class;
    }

    public Class getVideoActivity() {
      return VideoActivity.class;
    }

    public Class getWatchlistSyncActivity() {
      return WatchlistSyncActivity.class;
    }
  };

  @Override
  public IClassProvider getClassProvider() {
    return m_classProvider;
  }

  /**
   * Bridges notification events to the UI. Counter updates reach only activities that implement
   * INotificationsUIListener, and every screen is opened through the class provider's FYI handling
   * activity.
   */
  public INotificationProvider m_notificationProvider = new INotificationProvider() {

    public void updateFyiCount(Activity activity) {
      // Activities that do not listen for notification updates are skipped silently.
      if (activity instanceof INotificationsUIListener) {
        ((INotificationsUIListener) activity).onFyisUpdated();
      }
    }

    public void updateInNutshellFyiCount(Activity activity) {
      if (activity instanceof INotificationsUIListener) {
        ((INotificationsUIListener) activity).onInNutshellFyiCountUpdated();
      }
    }

    public void openIBot(Activity activity) {
      // Runs the bot opening on the UI thread, switching threads only if the caller is elsewhere.
      BaseUIUtil.invokeInUiThreadIfNeeded(() -> {
        IBBotHelper.openIBotInFYIMode(activity);
      });
    }

    @Override
    public boolean onNotificationButtonClick() {
      // Chooses the header click source by priority: unread push messages first, then unread
      // bulletins, then FYI. For example, with all push messages read and one bulletin unread, the
      // click source is Bulletin.
      ILoginSubscription loginSubscription = getClient().loginSubscription();
      if (!TwsPushMessageHandler.instance().allMessagesRead()) {
        return HeaderNotificationMgr.onHeaderControlClick(SharedFactory.topMostActivity(), HeaderNotificationMgr.ClickSource.TwsPush);
      }
      // A null login subscription skips the bulletin check, so the click falls through to FYI.
      if (loginSubscription != null && !loginSubscription.asyncNotificationManager().bulletinsMessageHandler().allBulletinsRead()) {
        return HeaderNotificationMgr.onHeaderControlClick(SharedFactory.topMostActivity(), HeaderNotificationMgr.ClickSource.Bulletin);
      }
      return HeaderNotificationMgr.onHeaderControlClick(SharedFactory.topMostActivity(), HeaderNotificationMgr.ClickSource.Fyi);
    }

    @Override
    public void openFyiScreen(Activity activity, boolean isExpandFirstUnreadNotification) {
      S.debug("IFyiProvider.openFyiScreen(...) expandLatestUnread == " + isExpandFirstUnreadNotification);
      Intent fyiActivityIntent = getFyiHandlingIntent(activity);
      // The mode extra tells the shared handling activity which of the three screens to show. The
      // expand flag uses the FYI-specific key.
      fyiActivityIntent.putExtra("atws.fyi.notification_mode", NotificationMode.FYI.codeName());
      fyiActivityIntent.putExtra("atws.fyi.expand_latest_unread", isExpandFirstUnreadNotification);
      openNotificationScreenWithIntent(activity, fyiActivityIntent);
    }

    @Override
    public void openBulletinScreen(Activity activity, int bulletinId) {
      S.debug("IFyiProvider.openBulletinScreen(...) expandLatestUnread == ");
      Intent fyiActivityIntent = getFyiHandlingIntent(activity);
      fyiActivityIntent.putExtra("atws.fyi.notification_mode", NotificationMode.BULLETIN.codeName());
      // The bulletin id travels under the order id extra key, so the handling activity must read
      // it from that key in bulletin mode.
      fyiActivityIntent.putExtra("atws.act.order.orderId", bulletinId);
      openNotificationScreenWithIntent(activity, fyiActivityIntent);
    }

    @Override
    public void openTwsPushMessages(Activity activity, boolean expandFirstUnreadMessage) {
      S.debug("IFyiProvider.openTwsPushMessages");
      Intent fyiActivityIntent = getFyiHandlingIntent(activity);
      fyiActivityIntent.putExtra("atws.fyi.notification_mode", NotificationMode.TWS_PUSH.codeName());
      // Push messages use their own expand key, separate from the FYI one, so the two flags cannot
      // be confused.
      fyiActivityIntent.putExtra("atws.ib_push.expand_latest_unread", expandFirstUnreadMessage);
      openNotificationScreenWithIntent(activity, fyiActivityIntent);
    }

    private Intent getFyiHandlingIntent(Context activity) {
      // Because the target comes from the class provider, impact builds open the impact
      // notification activity with the same extras.
      return new Intent(activity, getClassProvider().getFyiIntentHandlingActivity());
    }

    private void openNotificationScreenWithIntent(Activity srcActivity, Intent fyiActivityIntent) {
      // Activities implementing IAwayNavigationActivity receive the start as a callback to
      // navigateAway, so they run their own leaving steps before the new screen opens. All other
      // activities start it immediately.
      if (srcActivity instanceof IAwayNavigationActivity) {
        ((IAwayNavigationActivity) srcActivity).navigateAway(() -> {
          BaseUIUtil.startActivity(srcActivity, fyiActivityIntent);
        });
      } else {
        BaseUIUtil.startActivity(srcActivity, fyiActivityIntent);
      }
    }

    @Override
    public DialogFragment getBulletinFragmentDialog() {
      // Returns a new dialog instance on every call; callers own and show it.
      return new BulletinFragmentDialog();
    }
  };

  @Override
  public INotificationProvider notificationProvider() {
    return m_notificationProvider;
  }

  /**
   * Both overloads forward to the single ActivityStackCollapser: one collapses until the criteria
   * match, the other until the target class is reached, and each then reports through the
   * callback.
   */
  public final IStackCollapser m_stackCollapser = new IStackCollapser() {

    public void collapseTo(Activity activity, ICriteria criteria, ICollapseToFinishedCallback callback) {
      ActivityStackCollapser.instance().collapseTo(activity, criteria, callback);
    }

    public void collapseTo(Activity sender, Class target, ICollapseToFinishedCallback onFinished) {
      ActivityStackCollapser.instance().collapseTo(sender, target, onFinished);
    }

  };

  @Override
  public IStackCollapser stackCollapser() {
    return m_stackCollapser;
  }

  public final ITradeLaunchpadHelper m_tradeLaunchpadHelper = context -> {
    // Does nothing unless the context is a BaseActivity in an impact build, so non-impact builds
    // and non-activity contexts get no sheet.
    if (context instanceof BaseActivity && AllowedFeatures.impactBuild()) {
      FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();

      // flush pending transactions so that an already added sheet is found by its tag
      fm.executePendingTransactions();

      // The tag check keeps repeated calls, such as a double tap, from stacking a second sheet.
      // The find and show calls must use the same tag.
      if (fm.findFragmentByTag("trade_launchpad") == null) {
        ImpactTradeLaunchpadBottomSheet tradeLaunchpadBottomSheet = ImpactTradeLaunchpadBottomSheet.newInstance();
        tradeLaunchpadBottomSheet.show(fm, "trade_launchpad");
      }
    }
  };

  @Override
  public ITradeLaunchpadHelper getTradeLaunchpadHelper() {
    return m_tradeLaunchpadHelper;
  }

  /**
   * Each method picks the impact or the standard web app for the build. The two settings methods
   * differ only in passing Lens.FIN or Lens.IMPACT.
   */
  public final ILensHelper m_lenHelper = new ILensHelper() {
    public Intent getFinLensSettingStartIntent(Context context) {
      return AllowedFeatures.impactBuild()
          ? ImpactLensSettingsWebAppActivity.getStartIntent(context, Lens.FIN)
          : LensSettingsWebAppActivity.getStartIntent(context, Lens.FIN);
    }

    public Intent getFinLensStartIntent(Context context) {
      return AllowedFeatures.impactBuild()
          ? ImpactFinLensWebAppActivity.getStartIntent(context)
          : FinLensWebAppActivity.getStartIntent(context);
    }

    @Override
    public Intent getImpLensSettingStartIntent(Context context) {
      return AllowedFeatures.impactBuild()
          ? ImpactLensSettingsWebAppActivity.getStartIntent(context, Lens.IMPACT)
          : LensSettingsWebAppActivity.getStartIntent(context, Lens.IMPACT);
    }

    @Override
    public Intent getImpLensStartIntent(Context context) {
      // The impact lens activity exposes its intent factory through its Companion object.
      return AllowedFeatures.impactBuild()
          ? ImpactImpLensWebAppActivity.Companion.getStartIntent(context)
          : ImpLensWebActivity.getStartIntent(context);
    }
  };

  @Override
  public ILensHelper getLensHelper() {
    return m_lenHelper;
  }

  /**
   * Method references like this one forward straight to the activity's static intent factory.
   */
  public final IFundamentalsHelper m_fundamentalsHelper = FundamentalsWebAppActivity::createIntent;

  @Override
  public IFundamentalsHelper getFundamentalsHelper() {
    return m_fundamentalsHelper;
  }

  public final ITradeWorldwide m_tradeWorldwideHelper = TradeWorldwideActivity::getStartIntent;

  @Override
  public ITradeWorldwide getTradeWorldwideHelper() {
    return m_tradeWorldwideHelper;
  }

  public final IDiscoverHelper m_discoverHelper = DiscoverActivity::getStartIntent;

  @Override
  public IDiscoverHelper getDiscoverHelper() {
    return m_discoverHelper;
  }

  public final IOpenCdAuxBottomSheetHelper m_unsupportedBottomSheetHelper = new IOpenCdAuxBottomSheetHelper() {
    @Override
    public void showDialog(FragmentActivity activity, Record record) {
      // Showing is left to the dialog's static helper. requiredMktData returns the market data
      // flags that the dialog class declares.
      UnsupportedContractBottomSheetDialog.showDialog(activity, record);
    }

    @Override
    public FlagsHolder requiredMktData() {
      return UnsupportedContractBottomSheetDialog.requiredMktData();
    }
  };

  @Override
  public IOpenCdAuxBottomSheetHelper getUnsupportedBottomSheetHelper() {
    return m_unsupportedBottomSheetHelper;
  }

  public final IOpenCdAuxBottomSheetHelper m_eventTradingBottomSheetHelper = new IOpenCdAuxBottomSheetHelper() {
    public void showDialog(FragmentActivity activity, Record record) {
      // Unlike the unsupported-contract helper, this builds the dialog here from the record and
      // shows it on the activity's support fragment manager.
      EventTraderContractBottomSheetDialog
          .newInstance(record)
          .show(activity.getSupportFragmentManager());
    }

    public FlagsHolder requiredMktData() {
      return EventTraderContractBottomSheetDialog.requiredMktData();
    }
  };

  @Override
  public IOpenCdAuxBottomSheetHelper getEventTradingBottomSheetHelper() {
    return m_eventTradingBottomSheetHelper;
  }

  public final IOptionsHelper m_optionsHelper = new IOptionsHelper() {

    public Class getOptionsActivityClass() {
      // Impact builds choose the wizard or the chain by OptionsUtils. Other builds use the web
      // combo screen unless the legacy option chains setting is on, in which case they get
      // OptionChainActivity.
      if (AllowedFeatures.impactBuild()) {
        return OptionsUtils.isOptionWizardInsteadOptionChain()
            ? ImpactOptionsWizardWebAppActivity.class
            : ImpactOptionChainActivity.class;
      }

      if (!Config.INSTANCE.showLegacyOptionChains()) {
        return WebAppComboActivity.class;
      }
      return OptionChainActivity.class;
    }

    @Override
    public Class getOptionsWizardActivityClass() {
      // Only two results: the TWS wizard for non-impact builds and the impact wizard otherwise.
      if (!AllowedFeatures.impactBuild()) {
        return TwsOptionWizardWebAppActivity.class;
      }
      return ImpactOptionsWizardWebAppActivity.class;
    }

    public Intent getOptionChainIntent(Context context, OptionChainParams params) {
      if (AllowedFeatures.impactBuild()) {
        // Both intents are built before deciding, so the record lookup in
        // getImpactOptionChainIntent runs even when the wizard intent is the one returned.
        final Intent intent = getOptionWizardIntent(context, new OptionsWizardParams(params.getConidEx()));
        final Intent impactIntent = getImpactOptionChainIntent(
            context,
            params.getConidEx(),
            params.getOpenSettings());
        // The wizard is preferred only when the caller is not the wizard itself. For example, a
        // request made from ImpactOptionsWizardWebAppActivity matches the wizard intent's
        // component and gets the chain intent instead, which keeps the wizard from reopening
        // itself.
        if (OptionsUtils.isOptionWizardInsteadOptionChain() && !isCalledFromOptionsWizard(intent, context)) {
          return intent;
        }
        return impactIntent;
      }

      // Non-impact builds pass the same contract fields to either screen. The legacy chain takes
      // an extra -1 argument after the false flag.
      return Config.INSTANCE.showLegacyOptionChains()
          ? OptionChainActivity.getStartActivityIntent(context,
              params.getConidEx(), params.getSymbol(), params.getUnderlyingSecType(), params.getLegSecType(), false, -1)
          : WebAppComboActivity.getStartActivityIntent(context,
              params.getConidEx(), params.getSymbol(), params.getUnderlyingSecType(), params.getLegSecType(), false);
    }

    @Override
    public Intent getOptionWizardIntent(Context context, OptionsWizardParams optionsWizardParams) {
      if (AllowedFeatures.impactBuild()) {
        // Impact builds use only the conidex from the params; the TWS wizard receives the whole
        // params object.
        return ImpactOptionsWizardWebAppActivity.getStartActivityIntent(context, optionsWizardParams.getConidex());
      }

      return TwsOptionWizardWebAppActivity.getStartActivityIntent(context, optionsWizardParams);
    }

    private Intent getImpactOptionChainIntent(Context context, String conidEx, boolean openSettings) {
      // Control must already hold a record for conidEx, because the chain intent takes its short
      // symbol from that record.
      Record record = Control.instance().getRecord(conidEx);
      return ImpactOptionChainActivity.getStartActivityIntentWithOpenSettings(context, conidEx, record.getShortSymbol(), openSettings);
    }

    private boolean isCalledFromOptionsWizard(Intent intent, Context context) {
      final ComponentName component = intent.getComponent();
      final String contextCanonicalName = context.getClass().getCanonicalName();
      // Matches when the wizard intent's target class name equals the caller's class canonical
      // name, meaning the caller is the wizard activity.
      return component.getClassName().equals(contextCanonicalName);
    }
  };

  @Override
  public IOptionsHelper getOptionsHelper() {
    return m_optionsHelper;
  }

  public final IScannersHelper m_scannerHelper = ScannerFiltersActivity::startStockScanner;

  @Override
  public IScannersHelper getScannersHelper() {
    return m_scannerHelper;
  }

  /**
   * Forwards the context and id unchanged to OptAnalysisActivity.
   */
  public final IOptAnalysisHelper m_optAnalysisHelper = (c, id) -> {
    OptAnalysisActivity.startOptAnalysis(c, id);
  };

  @Override
  public IOptAnalysisHelper getOptAnalysisHelper() {
    return m_optAnalysisHelper;
  }

  public final IIADisclosureHelper m_IADisclosureHelper = (activity, source) -> {
    // The caller's source value is sent as the single "source" extra parameter of the IA invest
    // action.
    HashMap map = new HashMap<>();
    map.put("source", source);
    // The extra params are set on what copy() returns rather than on IA_INVEST itself. The opening
    // activity comes from the class provider.
    IAOpener.INSTANCE.openIA(
        activity,
        SsoAction.IA_INVEST.copy().extraParams(map),
        getClassProvider().getIAOpenActivity()
    );
  };

  @Override
  public IIADisclosureHelper getIADisclosureHelper() {
    return m_IADisclosureHelper;
  }

  public final IOptExerciseHelper m_optExerciseHelper = (activity, conidEx) -> {
    Class targetClass = AllowedFeatures.impactBuild() ? ImpactOptionExerciseActivity.class : OptionExerciseActivity.class;
    Intent startIntent = new Intent(activity, targetClass);
    // The conidex travels as a string in the web app data holder under the shared web app data
    // key.
    RestWebAppDataHolder dataHolder = new RestWebAppDataHolder().conidExStr(conidEx);
    startIntent.putExtra("atws.activity.webapp.url.data", dataHolder);

    // When Control reports that the account is not pending, the start waits behind
    // RoRwSwitchLogic.startFullAuthIfNeeded, whose callback launches the prepared intent. Pending
    // accounts start the screen directly.
    if (Control.instance().notPendingAccount()) {
      RoRwSwitchLogic.startFullAuthIfNeeded(activity, act -> ((Context) act).startActivity(startIntent));
    } else {
      activity.startActivity(startIntent);
    }
  };

  @Override
  public IOptExerciseHelper getOptExerciseHelper() {
    return m_optExerciseHelper;
  }

  public final ICQELoginMessageHelper m_cqeLoginMessageHelper = CompleteLoginCQEMessagesActivity::startActivity;

  @Override
  public ICQELoginMessageHelper getCQELoginMessageHelper() {
    return m_cqeLoginMessageHelper;
  }

  /**
   * Created once with the factory and shared by every caller of getIbKeyHelper.
   */
  public final IIbKeyHelper m_iBKeyHelper = new IbKeyHelper();

  @Override
  public IIbKeyHelper getIbKeyHelper() {
    return m_iBKeyHelper;
  }

  public final IUserVoiceHelper m_userVoiceHelper = UserVoiceActivity::prepareStartIntent;

  @Override
  public IUserVoiceHelper getUserVoiceHelper() {
    return m_userVoiceHelper;
  }

  @Override
  public IMainProvider getMainProvider(Object o) {
    // Returns null for any argument, so callers must cope with having no main provider.
    return null;
  }

  @Override
  public void convertCurrencyOrShowDialog(FragmentManager fm, Activity activity, String conidEx) {
    // Both the currency conversion and the choice to show a dialog instead are left to the bottom
    // sheet's static helper.
    ConvertOrCloseCurrencyBottomSheetFragment.convertCurrencyOrShowDialog(fm, activity, conidEx);
  }

  @Override
  public boolean allowDepositOrShowDialog() {
    // The deposit bottom sheet decides whether deposits are allowed and shows its own dialog when
    // they are not.
    return DepositBottomSheetFragment.allowDepositOrShowDialog();
  }

  @Override
  public void depositOrShowDialog(Activity activity) {
    DepositBottomSheetFragment.depositOrShowDialog(activity);
  }

  @Override
  public void startOrderConditionsScreen(Context context, ActivityResultLauncher launcher, OrderConditionsFragmentParams params) {
    // Starts through the caller's result launcher, so results return to that launcher; the fixed
    // true is passed on every call.
    OrderConditionsActivity.startForResult(context, launcher, params, true);
  }

  @Override
  public void startOneCancelsAnotherScreen(Context context, String[] secTypes) {
    Intent intent = new Intent(context, OneCancelsAnotherOrderActivity.class);
    // The sec types are given to the screen's contract search under the company search extra key.
    intent.putExtra("atws.form.selectcontract.companySearchSecTypes", secTypes);
    context.startActivity(intent);
  }

  @Override
  public boolean isBeta() {
    // Fixed to false for every caller.
    return false;
  }
}
