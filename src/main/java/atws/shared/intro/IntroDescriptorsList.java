/*
 * Raw ArrayList base for intro descriptor lists; callers cast each element to IntroDescriptor.
 */
package atws.shared.intro;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Typed list of IntroDescriptor's.
 */
public abstract class IntroDescriptorsList extends ArrayList {
    public IntroDescriptorsList() {
    }

    public IntroDescriptorsList(Collection l) {
        super(l);
    }
}
