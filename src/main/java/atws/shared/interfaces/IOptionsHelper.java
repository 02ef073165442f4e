/*
 * Exposes two screen classes and two Intent builders. Each builder takes a Context plus its own
 * parameter object, OptionChainParams or OptionsWizardParams, which carries that screen's input.
 */
package atws.shared.interfaces;

import android.content.Context;
import android.content.Intent;

import atws.shared.options.OptionChainParams;
import atws.shared.options.OptionsWizardParams;

public interface IOptionsHelper {

    Class getOptionsActivityClass();

    Class getOptionsWizardActivityClass();

    Intent getOptionChainIntent(Context context, OptionChainParams optionChainParams);

    Intent getOptionWizardIntent(Context context, OptionsWizardParams optionsWizardParams);
}
