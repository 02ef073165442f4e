package atws.shared.activity.orders

/** The state of an order rules request (OrderRulesFinishedRequest once it is answered). */
interface IOrderRulesRequestState
