package atws.shared.activity.orders;

/**
 * Tells the manual order time field whether the order needs a manually entered order time (some
 * accounts must give the time the order was received from the client).
 */
public interface IManualOrderTimeAvailabilityProvider {
    boolean manualOrderTimeAvailable();
}
