/*
 * Implemented by an activity to receive the initial reply, which the subscription delivers on the
 * UI thread.
 */
package atws.shared.activity.closeallpositions;

import orders.closeallpositions.CloseAllPositionsResponse;

public interface ICloseAllPositionsProvider {

    void processInitialResponse(CloseAllPositionsResponse initialResponse);
}
