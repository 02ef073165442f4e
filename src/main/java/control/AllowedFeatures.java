package control;

import AlvoVik.IPlatformAccessor;

import atws.shared.persistent.Config;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import utils.SimulationValueHolder;

/**
 * Feature flags. The trading server's login answer sets them through update(); until then, and
 * after clean(), every flag has its default. Flags are kept by name (the method name, e.g.
 * "allowFyi"); the static ones are read without an instance, the others through
 * Control.instance().allowedFeatures().
 */
public class AllowedFeatures {
    private static final String LOG_TYPE = "AllowedFeatures";

    /** Defaults of the flags that are on until the server says otherwise; all others are off. */
    private static final Map<String, Boolean> DEFAULTS = new HashMap<>();

    static {
        DEFAULTS.put("allowWelcome", true);
        DEFAULTS.put("twoFactorAllowed", true);
        DEFAULTS.put("allowTypeAheadSearch", true);
    }

    private static final Map<String, Boolean> s_flags = new ConcurrentHashMap<>();
    private static volatile boolean s_impactBuild;

    public static final SimulationValueHolder s_allowPrivacyMode = new SimulationValueHolder("allowPrivacyMode");
    public static final SimulationValueHolder s_allowOCAOrders = new SimulationValueHolder("allowOCAOrders");
    public static final SimulationValueHolder s_allowFundsOnHold = new SimulationValueHolder("allowFundsOnHold");
    public static final SimulationValueHolder s_allowExitStrategy = new SimulationValueHolder("allowExitStrategy");
    private static final SimulationValueHolder[] HOLDERS = {s_allowPrivacyMode, s_allowOCAOrders, s_allowFundsOnHold, s_allowExitStrategy};

    private final CopyOnWriteArrayList<IFeaturesListener> m_listeners = new CopyOnWriteArrayList<>();

    private static boolean flag(String name) {
        Boolean value = s_flags.get(name);
        if (value == null) {
            value = DEFAULTS.get(name);
        }
        return value != null && value;
    }

    // ---------------- setting ----------------

    /**
     * Takes the flags of the server's login answer, by name. Flags not in the map keep their
     * value. Listeners are told afterwards.
     */
    public void update(Map<String, Boolean> flags) {
        boolean changed = false;
        for (Map.Entry<String, Boolean> e : flags.entrySet()) {
            Boolean old = e.getValue() == null ? s_flags.remove(e.getKey()) : s_flags.put(e.getKey(), e.getValue());
            changed |= old == null ? e.getValue() != null : !old.equals(e.getValue());
            for (SimulationValueHolder holder : HOLDERS) {
                if (holder.m_name.equals(e.getKey())) {
                    holder.value(e.getValue());
                }
            }
        }
        notifyListeners(changed);
    }

    /**
     * Puts every flag back to its default (e.g. at logout) and tells the listeners.
     */
    public void clean() {
        s_flags.clear();
        for (SimulationValueHolder holder : HOLDERS) {
            holder.value(null);
        }
        for (IFeaturesListener listener : m_listeners) {
            listener.cleaned();
        }
    }

    public static boolean impactBuild() {
        return s_impactBuild;
    }

    /**
     * Sets whether the "impact" flavour runs.
     */
    public static void impactBuild(boolean impactBuild) {
        s_impactBuild = impactBuild;
    }

    // ---------------- listeners ----------------

    public void addListener(IFeaturesListener listener) {
        m_listeners.addIfAbsent(listener);
    }

    public void removeListener(IFeaturesListener listener) {
        m_listeners.remove(listener);
    }

    /**
     * Tells the listeners that features may have changed (e.g. IB Key features after enabling a
     * user).
     */
    public void notifyUpdate() {
        notifyListeners(true);
    }

    private void notifyListeners(boolean changed) {
        for (IFeaturesListener listener : m_listeners) {
            listener.update(this, changed);
        }
    }

    // ---------------- static flags ----------------

    public static boolean useHsbcUi() { return flag("useHsbcUi"); }

    public static boolean globalTrader() { return flag("globalTrader"); }

    public static boolean cnBuild() { return flag("cnBuild"); }

    public static boolean allowFeedback() { return flag("allowFeedback"); }

    public static boolean allowWelcome() { return flag("allowWelcome"); }

    public static boolean allowNews3() { return flag("allowNews3"); }

    public static boolean tradingViewChartAllowed() { return flag("tradingViewChartAllowed"); }

    public static boolean allowContractDetailsPaging() { return flag("allowContractDetailsPaging"); }

    public static boolean allowContractDetailsFutSpread() { return flag("allowContractDetailsFutSpread"); }

    public static boolean zenithAuthRequired() { return flag("zenithAuthRequired"); }

    public static boolean twoFactorAllowed() { return flag("twoFactorAllowed"); }

    public static boolean finishApplicationAllowed() { return flag("finishApplicationAllowed"); }

    public static boolean canRequestSSO() { return flag("canRequestSSO"); }

    public static boolean allowHsbcLogin() { return flag("allowHsbcLogin"); }

    public static boolean allowCarbonOffsets() { return flag("allowCarbonOffsets"); }

    // IB Key features are also needed without a login, so the last value the server sent is kept
    // in the IB Key preferences and read from there when the server has not said anything yet.

    public static boolean allowIbKeySIdTradingLoginEnable(IPlatformAccessor platformAccessor) {
        return ibKeyFlag("allowIbKeySIdTradingLoginEnable", false, platformAccessor);
    }

    public static boolean allowIbKeySIdNoLoginEnable(IPlatformAccessor platformAccessor) {
        return ibKeyFlag("allowIbKeySIdNoLoginEnable", false, platformAccessor);
    }

    public static boolean allowIbKeyDebitCard(boolean moreLogs, IPlatformAccessor platformAccessor) {
        return ibKeyFlag("allowIbKeyDebitCard", moreLogs, platformAccessor);
    }

    public static boolean allowIbKeyDirectDebit(boolean moreLogs, IPlatformAccessor platformAccessor) {
        return ibKeyFlag("allowIbKeyDirectDebit", moreLogs, platformAccessor);
    }

    public static boolean allowIbKeyDepositCheck(boolean moreLogs, IPlatformAccessor platformAccessor) {
        return ibKeyFlag("allowIbKeyDepositCheck", moreLogs, platformAccessor);
    }

    private static boolean ibKeyFlag(String name, boolean moreLogs, IPlatformAccessor platformAccessor) {
        String key = "AllowedFeatures." + name;
        Boolean fromServer = s_flags.get(name);
        boolean result;
        if (fromServer != null) {
            platformAccessor.storePrefStringValue(key, fromServer.toString());
            result = fromServer;
        } else {
            result = Boolean.parseBoolean(platformAccessor.fetchPrefStringValue(key));
        }
        if (moreLogs) {
            platformAccessor.onLog(LOG_TYPE, 0, name + "=" + result + (fromServer != null ? " (server)" : " (stored)"));
        }
        return result;
    }

    // ---------------- flags read through Control.instance().allowedFeatures() ----------------

    public boolean allowAlwaysWarn() { return flag("allowAlwaysWarn"); }

    public boolean allowAttachToWorkingOrder() { return flag("allowAttachToWorkingOrder"); }

    public boolean allowBondTrading() { return flag("allowBondTrading"); }

    public boolean allowCCPScanners() { return flag("allowCCPScanners"); }

    public boolean allowCCPWatchlists() { return flag("allowCCPWatchlists"); }

    public boolean allowCQE() { return flag("allowCQE"); }

    public boolean allowContractPnl() { return flag("allowContractPnl"); }

    public boolean allowExitStrategy() { return s_allowExitStrategy.simulated(true); }

    public boolean allowFXConversion() { return flag("allowFXConversion"); }

    public boolean allowFyi() { return flag("allowFyi"); }

    public boolean allowHalted() { return flag("allowHalted"); }

    public boolean allowIBBot() { return flag("allowIBBot"); }

    public boolean allowIbTabNotificationCenter() { return flag("allowIbTabNotificationCenter"); }

    public boolean allowImpactGlobal() { return flag("allowImpactGlobal"); }

    public boolean allowOptionExercise() { return flag("allowOptionExercise"); }

    public boolean disableOptionExercise() { return flag("disableOptionExercise"); }

    public boolean allowOptionRoll() { return flag("allowOptionRoll"); }

    public boolean allowPartitionPortfolio() { return flag("allowPartitionPortfolio"); }

    public boolean allowPositionContext() { return flag("allowPositionContext"); }

    public boolean allowShowPositionContext() { return flag("allowShowPositionContext"); }

    public boolean allowShowPositionValuesInBaseCurrency() { return flag("allowShowPositionValuesInBaseCurrency"); }

    public boolean allowRatingSolicitation() { return flag("allowRatingSolicitation"); }

    public boolean allowSearchByCompanyName() { return flag("allowSearchByCompanyName"); }

    /**
     * @return null while the server has not said whether it sorts the portfolio
     */
    public Boolean allowServerSorting() { return s_flags.get("allowServerSorting"); }

    public boolean allowTypeAheadSearch() { return flag("allowTypeAheadSearch"); }

    public boolean allowWebAppComboUI() { return flag("allowWebAppComboUI"); }

    public boolean allowWebTaxOpt() { return flag("allowWebTaxOpt"); }

    public boolean eventContractsAllowed() { return flag("eventContractsAllowed"); }

    public boolean isApplicant() { return flag("isApplicant"); }

    public boolean readOnlyAccess() { return flag("readOnlyAccess"); }

    public boolean showGfisAttribution() { return flag("showGfisAttribution"); }

    /**
     * Contract details 4 is used when the server allows it and the user did not switch back to
     * the legacy screen.
     */
    public boolean contractDetails4AllowedAndOn() {
        return flag("contractDetails4Allowed") && !Config.INSTANCE.showLegacyContractDetails();
    }
}
