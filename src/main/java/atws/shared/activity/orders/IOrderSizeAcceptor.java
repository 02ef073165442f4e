package atws.shared.activity.orders;

/**
 * Screen that can take an order size chosen elsewhere (e.g. from a size calculator).
 */
public interface IOrderSizeAcceptor {
    void setOrderSize(double desiredSize);
}
