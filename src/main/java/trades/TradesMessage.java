package trades;

import com.connection.fix.FixUtils;

import contract.ConidEx;

import java.util.ArrayList;
import java.util.List;

import messages.BaseMessage;
import messages.MessageProxy;
import messages.tags.FixTags;

/**
 * Request for the account's trades (executions, "TL"), and the reading of the answer. Items:
 * execution id, order id, account, conidEx, side, quantity, price, symbol, sec type, currency,
 * exchange, and (optional) trade time and realized P&L.
 */
public class TradesMessage extends BaseMessage {
    public static final String MSG_TYPE = "TL";

    /** @param account the account; null for the selected one. */
    public TradesMessage(String account) {
        super(MSG_TYPE);
        add(FixTags.ACCOUNT, account);
    }

    /** Reads the trades of the answer; malformed items are skipped. */
    public static List<Trade> trades(MessageProxy answer) {
        List<Trade> trades = new ArrayList<>();
        for (String item : FixUtils.split(answer.tagValue(FixTags.ITEMS), FixUtils.FLD_SEP)) {
            List<String> p = FixUtils.split(item, FixUtils.GRP_SEP);
            if (p.size() < 11 || p.get(0).isEmpty()) {
                continue;
            }
            Trade trade = new Trade();
            trade.executionId(p.get(0));
            trade.orderId(p.get(1));
            trade.account(p.get(2));
            trade.conidex(p.get(3).isEmpty() ? null : new ConidEx(p.get(3)));
            trade.side(p.get(4).isEmpty() ? null : p.get(4).charAt(0));
            trade.size(p.get(5));
            trade.formattedSize(p.get(5));
            trade.price(p.get(6));
            trade.symbol(p.get(7));
            trade.secType(p.get(8));
            trade.currency(p.get(9));
            trade.exchange(p.get(10));
            trade.tradeTime(p.size() > 11 && !p.get(11).isEmpty() ? p.get(11) : null);
            trade.realizedPnl(p.size() > 12 && !p.get(12).isEmpty() ? Double.valueOf(p.get(12)) : null);
            trades.add(trade);
        }
        return trades;
    }
}
