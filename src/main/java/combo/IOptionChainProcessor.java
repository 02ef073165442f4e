package combo;

import java.util.List;

import utils.ArString;

/**
 * Receives the answers to Control.requestOptionChain: an underlying's option expiries and strikes,
 * then the legs of one expiry.
 */
public interface IOptionChainProcessor {
    void onExpiries(ArString expirations, ArString strikes);

    /** @param legs each strike's {strike, call conidEx, put conidEx}, lowest strike first. */
    void onLegs(String expiry, List<String[]> legs);

    void fail(String reason);
}
