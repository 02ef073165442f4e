/*
 * Requests future spreads for the conid at the selected exchange, turns the reply into
 * front-month, back-month and contract data, and tells the attached fragment to show it. Both
 * onSubscribe and onExchangeChanged go through subscribeFutureSpread, which removes any pending
 * request before sending a new one. The parsed data, UI state and chosen contract are kept here so
 * the fragment can read them back through the getters. A failed request is shown as a message
 * paired with finishing the activity.
 */
package atws.activity.futurespread;

import amc.persistent.QuotePersistentItem;

import atws.activity.base.IBaseFragment;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.base.StatefullSubscription;
import atws.shared.futurespread.BackMonthData;
import atws.shared.futurespread.ContractData;
import atws.shared.futurespread.FrontMonthData;
import atws.shared.futurespread.FutureSpreadData;
import atws.shared.futurespread.FutureSpreadUIState;

import contract.ConidEx;
import contract.SecType;

import control.Control;

import futurespread.IFutureSpreadProcessor;

import java.util.ArrayList;
import java.util.List;

import server.command.combo.future.json.model.BackMonth;
import server.command.combo.future.json.model.Contract;
import server.command.combo.future.json.model.FrontMonth;

/**
 * Subscription for Future Spread request.
 */
public class FutureSpreadSubscription extends StatefullSubscription {
    // request parameters
    private final String m_conid;
    /**
     * Not final because onExchangeChanged replaces it before a new request is sent.
     */
    private String m_selectedExchange;
    private final String m_underlying;
    /**
     * Id of the pending request; set to null once a reply or failure arrives, and passed to
     * removeCommand before each new request.
     */
    private String m_requestId;

    /**
     * Null until the first reply arrives, and null again after an exchange change, so
     * getFutureSpreadData can return null.
     */
    private List<FutureSpreadData> m_futureSpreadData;

    private FutureSpreadUIState m_uiState = new FutureSpreadUIState();

    private QuotePersistentItem m_selectedContract;

    private final SyncMessageState m_messageState;

    public FutureSpreadSubscription(BaseSubscription.SubscriptionKey key, FutureSpreadParams params) {
        super(key);
        m_conid = params.getConid();
        m_selectedExchange = params.getExchange();
        m_underlying = params.getSymbol();
        m_messageState = new SyncMessageState();
    }

    /**
     * Entries whose type() is 0 are cast to FrontMonthData, the only entry type onFutureSpread
     * builds, and each clears its own selection alongside the fresh UI state.
     */
    public void clearSelectedContract() {
        m_selectedContract = null;
        m_uiState = new FutureSpreadUIState();
        if (m_futureSpreadData != null) {
            m_futureSpreadData.stream()
                    .filter(data -> data.type() == 0)
                    .map(FrontMonthData.class::cast)
                    .forEach(FrontMonthData::clearSelectedContract);
        }
    }

    /**
     * The contract string is parsed as a ConidEx and wrapped as a BAG quote item tagged with the
     * underlying symbol from the params.
     */
    public void selectedContract(String contract) {
        m_selectedContract = new QuotePersistentItem.Builder(new ConidEx(contract))
                .underlying(m_underlying)
                .secType(SecType.BAG.key())
                .build();
    }

    @Override
    public void onUnsubscribe() {
    }

    @Override
    public void onSubscribe() {
        subscribeFutureSpread();
    }

    public void onExchangeChanged(String selectedExchange) {
        // Dropping the old list means getFutureSpreadData returns null until the reply for the new
        // exchange arrives.
        m_futureSpreadData = null;
        m_selectedExchange = selectedExchange;
        subscribeFutureSpread();
    }

    private void subscribeFutureSpread() {
        // For example, conid 123 and exchange CME give "123@CME".
        String conidExch = m_conid + "@" + m_selectedExchange;
        logger().log("Requesting Future Spreads for conidEx=" + conidExch, true);
        // The previous request id is removed before m_requestId is overwritten by the new one.
        Control.instance().removeCommand(m_requestId);
        m_requestId = Control.instance().requestFutureCombos(conidExch, new FutureSpreadRequestProcessor());
    }

    private class FutureSpreadRequestProcessor implements IFutureSpreadProcessor {

        @Override
        public void onFutureSpread(List data) {
            logger().log("Request Future Spreads ");
            // Parsing and the fragment refresh run in one runnable passed to tryToRunInUI, so the
            // fields the fragment reads are written in that same step.
            tryToRunInUI(() -> {
                m_requestId = null;
                m_futureSpreadData = new ArrayList();
                for (Object o : data) {
                    FrontMonth frontMonth = (FrontMonth) o;
                    List bMonths = frontMonth.backMonths();

                    List<BackMonthData> backMonthDataList = new ArrayList<>();
                    for (Object bMonth1 : bMonths) {
                        BackMonth bMonth = (BackMonth) bMonth1;
                        ArrayList<ContractData> regular = new ArrayList<>();
                        ArrayList<ContractData> other = new ArrayList<>();
                        List contracts = bMonth.contracts();
                        for (Object o1 : contracts) {
                            Contract contract = (Contract) o1;
                            // Each back month's contracts are split into regular and other lists
                            // by isRegular, and each ContractData keeps both the front and back
                            // expiries.
                            if (contract.isRegular()) {
                                regular.add(new ContractData(contract, frontMonth.frontExpiry(), bMonth.backExpiry()));
                            } else {
                                other.add(new ContractData(contract, frontMonth.frontExpiry(), bMonth.backExpiry()));
                            }
                        }
                        backMonthDataList.add(new BackMonthData(bMonth, regular, other));
                    }
                    m_futureSpreadData.add(new FrontMonthData(frontMonth, backMonthDataList));
                }
                processFutureCombos();
            });
        }

        @Override
        public void fail(String msg) {
            logger().err("Future Spread request fails. Reason: " + msg);
            m_requestId = null;
            // Unlike the success path, this does not go through tryToRunInUI; the message is
            // handed to m_messageState with FINISH_ACTIVITY_TASK.
            m_messageState.showMessage(msg, FINISH_ACTIVITY_TASK);
        }
    }

    /**
     * With no fragment attached, the parsed data stays stored and no refresh happens; an attached
     * fragment is assumed to be a FutureSpreadFragment.
     */
    private void processFutureCombos() {
        final IBaseFragment fragment = fragment();
        if (fragment == null) {
            return;
        }
        ((FutureSpreadFragment) fragment.getFragment()).setData();
    }

    public List getFutureSpreadData() {
        return m_futureSpreadData;
    }

    public FutureSpreadUIState getUIState() {
        return m_uiState;
    }

    public QuotePersistentItem selectedContract() {
        return m_selectedContract;
    }

    public String selectedExchange() {
        return m_selectedExchange;
    }

    @Override
    public String loggerName() {
        return "FutureSpreadSubscription";
    }
}
