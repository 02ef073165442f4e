package trades;

import java.util.List;

/** Hears the answer of a trades request (Control.requestTrades). */
public interface ITradesProcessor {
    void onTrades(List<Trade> trades);

    void fail(String reason);
}
