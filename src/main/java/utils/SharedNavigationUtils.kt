package utils

import atws.shared.persistent.Config

import control.AllowedFeatures

/**
 * Whether the "What's new" of the navigation (the changelog screen and the home page's tooltip
 * about it) is offered: not in the impact flavour, and not to users who went back to the legacy
 * menu, which has no such entry.
 */
fun allowWhatsNew(): Boolean = !AllowedFeatures.impactBuild() && !Config.showLegacyMenu()
