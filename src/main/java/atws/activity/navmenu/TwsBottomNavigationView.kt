/*
 * A bottom navigation view that allows up to 6 items, one more than the library's default limit of
 * 5.
 */
package atws.activity.navmenu

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.bottomnavigation.BottomNavigationView

class TwsBottomNavigationView(context: Context, attrs: AttributeSet?) : BottomNavigationView(context, attrs) {
    override fun getMaxItemCount() = 6

    companion object
}
