/*
 * Adds TAX_OPTIMIZER to the inherited static items at construction.
 */
package atws.activity.navmenu;

public final class AccountListMenuExpandableHelper extends MenuExpandableLinksHelper {

    public AccountListMenuExpandableHelper() {
        getStaticItems().add("TAX_OPTIMIZER");
    }
}
