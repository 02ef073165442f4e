package atws.impact.lens.imp

import android.content.Context
import android.content.Intent
import atws.impact.webdrv.ImpactBaseWebAccountSelectorAwareActivity

/** The impact lens web app in the impact app, with the toolbar account chooser. */
class ImpactImpLensWebAppActivity : ImpactBaseWebAccountSelectorAwareActivity<ImpactImpLensContainerFragment>() {

    override fun createFragment(): ImpactImpLensContainerFragment =
        ImpactImpLensContainerFragment().apply { arguments = intent.extras }

    override fun screenNameForFeedback(): String = "Impact Lens"

    companion object {
        /** The intent has no extras; callers add the web-app data when they have any. */
        fun getStartIntent(context: Context): Intent = Intent(context, ImpactImpLensWebAppActivity::class.java)
    }
}
