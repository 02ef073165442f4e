package atws.shared.ui

import android.view.Gravity
import android.view.View

/**
 * One step of an introduction tooltip: its texts, the view it points at (anchorViewId, looked up
 * in the screen's content) and what its two buttons do. A null button text hides that button.
 */
data class ImpactIntroData(
    val title: CharSequence? = null,
    val body: CharSequence? = null,
    val dismissBtnBody: CharSequence? = null,
    val continueBtnBody: CharSequence? = null,
    val anchorViewId: Int = View.NO_ID,
    val gravity: Int = Gravity.TOP or Gravity.START,
    val expandContentToScreenWidth: Boolean = false,
    val continueBtnClickListener: (() -> Unit)? = null,
    val dismissBtnClickListener: (() -> Unit)? = null,
    val accessibilityHint: String? = null
)
