/*
 * Shows a bottom sheet that hosts the promotion web app in a child fragment. The static show
 * copies the app-open parameters into the dialog's arguments as string pairs. Once the view
 * exists, onViewCreated reads "push_type" and "campaign_params" from those arguments and packs
 * them with the promotion base URL into a RestWebAppDataHolder. That holder is then handed to a
 * new PromotionWebAppFragment placed in the fragment_holder container of the single_fragment
 * layout.
 */
package atws.activity.promotion

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentManager

import atws.app.R
import atws.shared.app.AppStartupParamsMgr
import atws.shared.ui.TwsBottomSheetDialogFragment
import atws.shared.util.LinksUtils
import atws.shared.web.RestWebAppDataHolder

class PromotionBottomSheetDialogFragment : TwsBottomSheetDialogFragment() {

    override fun onCreateViewGuarded(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.single_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        RestWebAppDataHolder().apply {
            baseUrl(LinksUtils.getPromotionWebAppUrl())
            // push_type becomes the relative path under the promotion base URL. requireArguments
            // throws if the dialog has no arguments, but show always sets a bundle.
            relUrl(requireArguments().getString("push_type"))
            uriQuery(mapOf("campaign_params" to requireArguments().getString("campaign_params")))
            // The page is loaded without SSO authentication, so no logged-in session is needed to
            // reach it.
            skipSsoAuthentication(true)
        }.let {
            childFragmentManager.beginTransaction().add(R.id.fragment_holder, PromotionWebAppFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("atws.activity.webapp.url.data", it)
                }
            }).commit()
        }

    }

    companion object {
        private const val PROMOTION_TAG = "promotion"

        @JvmStatic
        fun show(fragmentManager: FragmentManager) {
            val bundle = Bundle()
            // Every app-open parameter is copied as it stands, so a missing push_type or
            // campaign_params key simply reads back as null in onViewCreated.
            AppStartupParamsMgr.instance().appOpenParams().forEach {
                bundle.putString(it.key, it.value)
            }
            PromotionBottomSheetDialogFragment().apply {
                arguments = bundle
            }.show(fragmentManager, PROMOTION_TAG)
        }
    }
}
