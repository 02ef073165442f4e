/*
 * Shows the Statements and Tax screen as a flat list of link-derived preferences with no category
 * header. Clicks come only from the links.
 */
package atws.activity.navmenu.accountmenu

import atws.activity.navmenu.MenuExpandableLinksHelper
import atws.app.R
import atws.shared.activity.config.SettingsBuilder.PrefHolder
import atws.shared.activity.configmenu.IPageConfigurable
import links.LinkType

class AccountMenuStatementsTaxFragment : AccountMenuSubFragment(), IPageConfigurable {

    override fun layoutResId() = R.layout.simple_setting_fragment

    /**
     * Whether page configuration items are offered follows the same feedback permission as the
     * other screens.
     */
    override fun configItemsPresent() = allowFeedback()

    override fun linksType() = LinkType.STATEMENTS_AND_TAX.linkType()

    override fun helper() = MenuExpandableLinksHelper()

    override fun addPreferencesImpl(prefList: ArrayList<PrefHolder>) {
        val links = ArrayList<PrefHolder>()
        addItemsFromLinks(links)
        // Rows are appended directly, unlike the Help screen, which nests them under a category.
        links.forEach {
            prefList.add(it)
        }
    }

    override fun setClickListeners() {
        setClicksFromLinks()
    }
}
