/*
 * Gives instrument-selection screen logic access to its host activity.
 */
package atws.shared.activity.scanners;

import android.app.Activity;

public interface ISelectInstrumentProvider {

	Activity getActivity();
}
