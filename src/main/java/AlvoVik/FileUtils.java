/*
 * Forwards each file operation to the accessor set by initialize and returns its result unchanged.
 * initialize must run first: theAccessor starts as null and every method dereferences it, so any
 * earlier call throws NullPointerException. The two location-mode methods pass the given
 * DataLocationMode to the four-argument write and two-argument read overloads.
 */
package AlvoVik;

/**
 * File access delegated to the platform specific accessor.
 */
public final class FileUtils {

    // Platform specific implementation
    public IPlatformAccessor theAccessor = null;

    public boolean deleteFile(final String aFilePath) {
        return theAccessor.deleteFile(aFilePath);
    }

    public boolean writeFile(final String aFilePath,
                             final String aKey,
                             final String params) {
        return theAccessor.writeToFile(aFilePath, aKey, params);
    }

    public String readFile(final String aFilePath) {
        return theAccessor.readFromFile(aFilePath);
    }

    public boolean writeFileOrContent(String aFilePath, String aKey, String params, IPlatformAccessor.DataLocationMode aLocationMode) {
        return theAccessor.writeToFile(aFilePath, aKey, params, aLocationMode);
    }

    public String readFromFileOrContentProvider(final String aFilePath, IPlatformAccessor.DataLocationMode aLocationMode) {
        return theAccessor.readFromFile(aFilePath, aLocationMode);
    }

    public void initialize(final IPlatformAccessor aAccessor) {
        theAccessor = aAccessor;
    }
}
