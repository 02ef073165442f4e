/*
 * Request state that marks order rules as received and carries the response.
 */
package atws.shared.activity.orders

import orders.OrderRulesResponse

data class OrderRulesFinishedRequest(val orderRulesResponse: OrderRulesResponse) : IOrderRulesRequestState
