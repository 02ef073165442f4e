package atws.app;

import atws.activity.portfolio.IBasePortfolioSubscription;
import atws.activity.quotes.QuotesSubscription;
import atws.shared.activity.alerts.IAlertsSubscription;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.base.ParentSubscription;
import atws.shared.activity.combo.IOptionChainSubscription;
import atws.shared.activity.scanners.IScannerQuoteSubscription;
import atws.shared.activity.scanners.IScannersListSubscription;
import atws.shared.activity.selectcontract.IQueryContractSubscription;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import utils.S;

/**
 * Process-wide registry of subscriptions by key. A screen re-created after a configuration change
 * finds its running subscription here.
 */
public class SubscriptionMgr {
    public static final BaseSubscription.SubscriptionKey STARTUP = new BaseSubscription.SubscriptionKey("STARTUP");
    public static final BaseSubscription.SubscriptionKey ABOUT = new BaseSubscription.SubscriptionKey("ABOUT");
    public static final BaseSubscription.SubscriptionKey TRADE_DETAILS = new BaseSubscription.SubscriptionKey("TRADE_DETAILS");
    public static final BaseSubscription.SubscriptionKey SCANNER_QUOTE = new BaseSubscription.SubscriptionKey("SCANNER_QUOTE");
    public static final BaseSubscription.SubscriptionKey PORTFOLIO = new BaseSubscription.SubscriptionKey("PORTFOLIO");
    public static final BaseSubscription.SubscriptionKey FULL_CHART = new BaseSubscription.SubscriptionKey("FULL_CHART");
    public static final BaseSubscription.SubscriptionKey EXIT_STRATEGY = new BaseSubscription.SubscriptionKey("EXIT_STRATEGY");
    public static final BaseSubscription.SubscriptionKey CONDITION_EDITOR = new BaseSubscription.SubscriptionKey("CONDITION_EDITOR");
    public static final BaseSubscription.SubscriptionKey CLOSE_ALL_POSITIONS = new BaseSubscription.SubscriptionKey("CLOSE_ALL_POSITIONS");
    public static final BaseSubscription.SubscriptionKey ALERT_EDIT = new BaseSubscription.SubscriptionKey("ALERT_EDIT");

    private static final Map<BaseSubscription.SubscriptionKey, BaseSubscription> s_subscriptions = new LinkedHashMap<>();

    public static BaseSubscription getSubscriptionByKey(BaseSubscription.SubscriptionKey key) {
        if (key == null) {
            return null;
        }
        synchronized (s_subscriptions) {
            return s_subscriptions.get(key);
        }
    }

    /**
     * Registers the subscription under its key. A different subscription held under the same key
     * is unsubscribed and replaced.
     */
    public static void setSubscription(BaseSubscription sub) {
        if (sub == null || sub == BaseSubscription.NULL_SUBSCRIPTION) {
            return;
        }
        BaseSubscription old;
        synchronized (s_subscriptions) {
            old = s_subscriptions.put(sub.key(), sub);
        }
        if (old != null && old != sub) {
            S.log("SubscriptionMgr: replaced " + old + " by " + sub);
            old.unsubscribe();
        }
    }

    /**
     * Removes and unsubscribes the subscription held under the key.
     */
    public static void removeSubscription(BaseSubscription.SubscriptionKey key) {
        BaseSubscription old;
        synchronized (s_subscriptions) {
            old = s_subscriptions.remove(key);
        }
        if (old != null) {
            old.unsubscribe();
        }
    }

    /**
     * Removes the subscription only if it is the one registered under its key; it is unsubscribed
     * either way.
     */
    public static void removeSubscription(BaseSubscription sub) {
        if (sub == null) {
            return;
        }
        synchronized (s_subscriptions) {
            if (s_subscriptions.get(sub.key()) == sub) {
                s_subscriptions.remove(sub.key());
            }
        }
        sub.unsubscribe();
    }

    /**
     * Removes and unsubscribes every subscription except KEEP_FOREVER ones and the one under the
     * given key (null: no exception).
     */
    public static void cleanupSubscriptions(BaseSubscription.SubscriptionKey except) {
        List<BaseSubscription> removed = new ArrayList<>();
        synchronized (s_subscriptions) {
            for (BaseSubscription sub : new ArrayList<>(s_subscriptions.values())) {
                if (sub.survivalLevel() != BaseSubscription.SurvivalLevel.KEEP_FOREVER && !sub.key().equals(except)) {
                    s_subscriptions.remove(sub.key());
                    removed.add(sub);
                }
            }
        }
        for (BaseSubscription sub : removed) {
            sub.unsubscribe();
        }
    }

    /**
     * Unsubscribes every held subscription (on disconnect) except those that work without a
     * session (subscribeWhenNotLoggedin). They stay registered, so their screens subscribe them
     * again when they bind.
     */
    public static void unsubscribeAll() {
        for (BaseSubscription sub : all()) {
            if (!sub.subscribeWhenNotLoggedin()) {
                sub.unsubscribe();
            }
        }
    }

    private static List<BaseSubscription> all() {
        synchronized (s_subscriptions) {
            return new ArrayList<>(s_subscriptions.values());
        }
    }
    // ------------------------------------------------------------------ typed accessors

    /** Class key of the currency converter's chart fragment, whose subscriptions hold the FX charts. */
    private static final String FX_CHART_CLASS_KEY = "atws.activity.converter.ConverterChartFragment";

    /** The first held subscription of the given kind, in registration order; null when none. */
    private static <T> T held(Class<T> kind) {
        for (BaseSubscription sub : all()) {
            if (kind.isInstance(sub)) {
                return kind.cast(sub);
            }
        }
        return null;
    }

    public static IScannersListSubscription scannersListSubscription() {
        return held(IScannersListSubscription.class);
    }

    /** The scanner screen keys its subscription with SCANNER_QUOTE. */
    public static IScannerQuoteSubscription scannerQuoteSubscription() {
        BaseSubscription sub = getSubscriptionByKey(SCANNER_QUOTE);
        return sub instanceof IScannerQuoteSubscription ? (IScannerQuoteSubscription) sub : held(IScannerQuoteSubscription.class);
    }

    public static IOptionChainSubscription optionChainSubscription() {
        return held(IOptionChainSubscription.class);
    }

    public static IAlertsSubscription alertsSubscrition() {
        return held(IAlertsSubscription.class);
    }

    public static IBasePortfolioSubscription portfolioSubscription() {
        return held(IBasePortfolioSubscription.class);
    }

    /**
     * The contract search subscription of the given list: the search screens key theirs with the
     * list id as activity key; when none has that id, the first one held.
     */
    public static IQueryContractSubscription queryContractSubscription(int listId) {
        IQueryContractSubscription first = null;
        for (BaseSubscription sub : all()) {
            if (sub instanceof IQueryContractSubscription) {
                if (sub.key().activityKey() == listId) {
                    return (IQueryContractSubscription) sub;
                }
                if (first == null) {
                    first = (IQueryContractSubscription) sub;
                }
            }
        }
        return first;
    }

    /**
     * Resubscribes the subscribed FX (currency converter) chart subscriptions, e.g. after the chart
     * settings changed.
     */
    public static void resubscribeAllFxCharts() {
        for (BaseSubscription sub : all()) {
            if (sub instanceof ParentSubscription && FX_CHART_CLASS_KEY.equals(sub.key().classKey()) && sub.subscribed()) {
                sub.resubscribe();
            }
        }
    }

    /**
     * The quotes (watchlists) screen's subscription: the held quotes subscription whose pages are
     * kept (the temporary pages of search and scanner results are not).
     */
    public static QuotesSubscription quotesSubscription() {
        for (BaseSubscription sub : all()) {
            if (sub instanceof QuotesSubscription && ((QuotesSubscription) sub).pageTracker().isPersistable()) {
                return (QuotesSubscription) sub;
            }
        }
        return null;
    }
}
