/*
 * Login subscription variant that supplies the impact FYI counter handler. Its menu cleanup clears
 * the items held by the shared ImpactMenuItemProvider singleton, which is the same source the
 * navigation drawer builds its menu from.
 */
package atws.impact.login;

import atws.app.Client;
import atws.app.LoginSubscription;
import atws.impact.navigation.ImpactMenuItemProvider;
import atws.impact.notify.ImpactFyiCounterHandler;
import atws.shared.app.InNutshellFyiCounterHandler;

public class ImpactLoginSubscription extends LoginSubscription {
    public ImpactLoginSubscription(Client client) {
        super(client);
    }

    public InNutshellFyiCounterHandler createInNutshellFyiCounterHandler() {
        return new ImpactFyiCounterHandler();
    }

    public void cleanMenuItems() {
        ImpactMenuItemProvider.INSTANCE.clearMenuItems();
    }
}
