/*
 * Single shared instance of the URL image loader, told apart only by the logger name it reports.
 */
package atws.shared.activity.partitions.ia;

import imageloader.ImageByURLLoader;

public final class IAPartitionLogoLoader extends ImageByURLLoader {

    public static final IAPartitionLogoLoader INSTANCE = new IAPartitionLogoLoader();

    @Override public String loggerName() {
        return "IAPartitionLogoLoader";
    }
}
