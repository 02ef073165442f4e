/*
 * Converts a camera preview size and an optional picture size into Play Services Size values;
 * picture stays null when none is given.
 */
package atws.camera

import android.hardware.Camera
import com.google.android.gms.common.images.Size

class CameraSizePair(previewSize: Camera.Size, pictureSize: Camera.Size?) {
    val preview: Size
    val picture: Size?

    init {
        preview = Size(previewSize.width, previewSize.height)
        picture = if (pictureSize != null) {
            Size(
                pictureSize.width, pictureSize.height
            )
        } else {
            null
        }
    }
}
