/*
 * Creates a bottom-sheet dialog fragment from the given Bundle and returns it to the caller.
 */
package atws.shared.interfaces;

import android.os.Bundle;

import atws.shared.ui.TwsBottomSheetDialogFragment;

public interface ISwapOrderStatusProvider {
    TwsBottomSheetDialogFragment startSwapOrderStatus(Bundle bundle);
}
