/*
 * Abstract FYI intro model that also supplies an IFYIIntroInflater.
 */
package atws.shared.intro;

import feature.fyi.lib.model.FYIBaseIntro;

public abstract class FYIIntro extends FYIBaseIntro {
    public abstract IFYIIntroInflater inflater();
}
