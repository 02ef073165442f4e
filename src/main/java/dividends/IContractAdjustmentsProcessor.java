package dividends;

import java.util.List;

/**
 * Receives the adjustments of a contract asked with Control.requestContractAdjustments(...).
 */
public interface IContractAdjustmentsProcessor {
    void onContractAdjustments(List<ContractAdjustment> adjustments);

    /** The request failed. Only logged unless overridden. */
    default void fail(String reason) {
        utils.S.err("Contract adjustments request failed: " + reason);
    }
}
