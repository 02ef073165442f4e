/*
 * Descriptor list type that FYIIntroManager creates and casts to; its elements are expected to be
 * FYIIntroDescriptor instances.
 */
package atws.shared.intro;

import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

public class FYIIntroDescriptorsList extends IntroDescriptorsList {
    
    public static final Set IDS = new TreeSet();

    {
        for (Iterator i = iterator(); i.hasNext();) {
            FYIIntroDescriptor dsc = (FYIIntroDescriptor) i.next();
        }
    }
}
