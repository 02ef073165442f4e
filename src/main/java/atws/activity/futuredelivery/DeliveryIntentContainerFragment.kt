/*
 * Hosts the delivery intent web app behind an account selector that accepts any account. The child
 * fragment is built from this container's own arguments.
 */
package atws.activity.futuredelivery

import account.Account

import atws.activity.webdrv.restapiwebapp.common.ContainerForWebAppWithAccountSelector

class DeliveryIntentContainerFragment : ContainerForWebAppWithAccountSelector<DeliveryIntentFragment>() {
    override fun accountAcceptable(account: Account): Boolean = true

    override fun accountChooserAllocations(): Long = 1L

    override fun createChildWebAppFragment(): DeliveryIntentFragment = DeliveryIntentFragment.createFragmentInstance(arguments)
}
