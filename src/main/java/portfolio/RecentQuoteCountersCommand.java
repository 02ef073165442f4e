package portfolio;

import command.JSONBaseCommand;

import messages.BaseMessage;
import messages.MessageProxy;

import org.json.JSONObject;

/**
 * Asks the server for the counters the trade launchpad shows ("TLC" request; JSON answer
 * {"orders": live orders, "trades": today's trades}) and passes them to the processor.
 */
public class RecentQuoteCountersCommand extends JSONBaseCommand {
    public static final String MSG_TYPE = "TLC";

    private final IRecentQuoteCountersProcessor m_processor;

    public RecentQuoteCountersCommand(IRecentQuoteCountersProcessor processor) {
        m_processor = processor;
    }

    public static BaseMessage createMessage() {
        return new BaseMessage(MSG_TYPE);
    }

    @Override
    public void processJson(JSONObject data, MessageProxy message) {
        m_processor.onCounterValues(CounterValuesHolder.fromJson(data));
    }

    @Override
    public void fail(String reason) {
        m_processor.fail(reason);
    }

    /** The counters of one answer; a counter the server left out is null. */
    public static class CounterValuesHolder {
        private final Integer m_ordersCount;
        private final Integer m_tradesCount;

        public CounterValuesHolder(Integer ordersCount, Integer tradesCount) {
            m_ordersCount = ordersCount;
            m_tradesCount = tradesCount;
        }

        public static CounterValuesHolder fromJson(JSONObject data) {
            return new CounterValuesHolder(optInt(data, "orders"), optInt(data, "trades"));
        }

        private static Integer optInt(JSONObject data, String key) {
            return data.has(key) && !data.isNull(key) ? data.optInt(key) : null;
        }

        /** Live orders. */
        public Integer ordersCount() {
            return m_ordersCount;
        }

        /** Today's trades. */
        public Integer tradesCount() {
            return m_tradesCount;
        }

        @Override
        public String toString() {
            return "CounterValuesHolder[orders=" + m_ordersCount + ", trades=" + m_tradesCount + "]";
        }
    }
}
