/*
 * Wraps an OrderTypeToken so that anything showing it through toString displays the token's
 * display name.
 */
package atws.shared.activity.booktrader;

import orders.OrderTypeToken;

public class OrderTypeTokenUI {
    public OrderTypeToken m_token;

    public OrderTypeTokenUI(final OrderTypeToken token) {
        m_token = token;
    }

    @Override
    public String toString() {
        return m_token.displayName();
    }

    public OrderTypeToken token() {
        return m_token;
    }
}
