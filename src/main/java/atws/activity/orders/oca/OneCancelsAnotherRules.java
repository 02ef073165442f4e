package atws.activity.orders.oca;

/**
 * The one-cancels-another part of the order rules (read from their JSON by name).
 */
public class OneCancelsAnotherRules {
    /** Whether the server simulates OCA groups for the contract; null when the rules do not say. */
    public Boolean isSimulationSupported;
}
