package atws.activity.ibkey.debitcard

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment

/**
 * Shows one bitmap (e.g. the picture of a debit card) across the fragment; the bitmap may be set
 * before or after the view exists.
 */
class BitmapFragment : Fragment() {

    var bitmap: Bitmap? = null
        set(value) {
            field = value
            (view as? ImageView)?.setImageBitmap(value)
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        ImageView(inflater.context).apply {
            adjustViewBounds = true
            setImageBitmap(bitmap)
        }
}
