package atws.impact.notify;

import atws.shared.app.InNutshellFyiCounterHandler;

/**
 * The FYI counter handler of the impact build's login (ImpactLoginSubscription); it keeps the
 * server's unread FYI count as the regular one does.
 */
public class ImpactFyiCounterHandler extends InNutshellFyiCounterHandler {
}
