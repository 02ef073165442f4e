package futurespread;

import java.util.List;

/**
 * Receives the answer to Control.requestFutureCombos: the calendar spreads of a future.
 */
public interface IFutureSpreadProcessor {
    /** @param data server.command.combo.future.json.model.FrontMonth items, nearest first. */
    void onFutureSpread(List data);

    void fail(String msg);
}
