/*
 * Hides a view once an animator reports its end; the other listener callbacks do nothing.
 */
package atws.activity.navmenu

import android.animation.Animator
import android.view.View

class AnimateToHeightListener(private val view: View) : Animator.AnimatorListener {

    override fun onAnimationEnd(animator: Animator) {
        // GONE also removes the view from layout, not only from drawing.
        view.visibility = View.GONE
    }

    override fun onAnimationCancel(animator: Animator) {}
    override fun onAnimationRepeat(animator: Animator) {}
    override fun onAnimationStart(animator: Animator) {}
}
