package AlvoVik;

import java.io.UnsupportedEncodingException;

/**
 * Interface where we need to communicate back to the platform
 */
public interface IPlatformAccessor {

    //------------- Encrypt/Decrypt ------------------------------------------

    /**
     * Decode the provided base64 string
     *
     * @param input - base64 input string.
     * @return - returns the decoded bytes.
     */
    byte[] decodeBase64(final String input) throws UnsupportedEncodingException;

    /**
     * URL-safe counterpart of decodeBase64. Input uses '-' and '_' in place of '+' and '/'. Feed
     * it only text from encodeBase64URLSafe or an equivalent encoder.
     */
    byte[] decodeBase64URLSafe(final String input) throws UnsupportedEncodingException;

    /**
     * Encode the provided bytes as base64
     *
     * @param input - input bytes to be encoded.
     * @return - returns a base64 string.
     */
    String encodeBase64(final byte[] input);

    /**
     * Output is meant for decodeBase64URLSafe, not decodeBase64, because the two alphabets differ
     * in two characters.
     */
    String encodeBase64URLSafe(final byte[] input);

    /**
     * Encrypt the provided string
     *
     * @param input - input string.
     * @return - returns the encrypted string.
     */
    String encrypt(final String input);

    /**
     * Decrypt the provided string
     *
     * @param input - input string to be decrypted.
     * @return - returns the decrypted string.
     */
    String decrypt(final String input);

    //------------- Build Type -----------------------------------------------

    /**
     * @return true if it is a unit test build.
     */
    boolean isUnitTest();


    /**
     * @return true if unit test redirection should be used.
     */
    boolean runUnitTestRedirection();

    //------------- Preferences ----------------------------------------------

    /**
     * Save a pref string value
     */
    boolean storePrefStringValue(final String aKey, final String aValue);

    /**
     * Save a pref int value
     */
    boolean storePrefIntValue(final String aKey, final int aValue);

    /**
     * fetch a pref value
     */
    String fetchPrefStringValue(String aKey);

    /**
     * fetch a pref value
     */
    Integer fetchPrefIntValue(String aKey);

    /**
     * remove a pref value
     */
    boolean removePrefValue(String aKey);

    // ------- Logging -------------------------------------------------------

    /**
     * Implement the actual info logging
     */
    void onLog(String aType, int aLogLevel, String aMessage);

    /**
     * Implement the actual error logging
     */
    void onLogError(String aType, String aMessage, Exception anException);

    // -------------------------------------------------------------------------

    /**
     * Figures out the carrier.
     */
    String getCarrierName();

    /**
     * Return the UUId
     */
    String getUUID();

    /**
     * Get the country code
     */
    String getCountryCode();

    /**
     * Get the phone OS
     */
    String getPhoneOS();

    /**
     * Get the endpoint URL
     */
    String getEndpointUrl();

    /**
     * Get the IBKey Type
     */
    String getIBKeyType();

    /**
     * Get the network connectivity
     */
    boolean getNetworkConnectivity();

    /**
     * @return true if active.
     */
    boolean isActive();

    /**
     * deactivates application
     */
    void deactivate();

    /**
     * deletes file from file system
     *
     * @param aFilePath is file system path.
     * @return is deletion successful of false not.
     */
    boolean deleteFile(final String aFilePath);

    /**
     * Save a file to storage
     *
     * @param aFilePath the name of the file whose contents are to be saved
     * @param aKey      unique value for encryption
     * @param aData     the data to be saved in the file
     * @return true if the file was successfully saved, else false
     */
    boolean writeToFile(final String aFilePath, final String aKey, final String aData);

    /**
     * Mode-aware overload that FileUtils.writeFileOrContent forwards to. OnlyLocalFile should act
     * like the three-argument form. The other mode may also involve the content provider.
     */
    boolean writeToFile(final String aFilePath,
                        final String aKey,
                        final String aData,
                        DataLocationMode aLocationMode);

    /**
     * Read a file from storage
     *
     * @param aFilePath the name of the file whose contents are to be fetched
     * @return the contents of the file,  null if the file cannot be found
     */
    String readFromFile(final String aFilePath);

    /**
     * Mode-aware overload that FileUtils.readFromFileOrContentProvider forwards to. With
     * LocalFileAndQueryFromContentProvider the value may come from the content provider rather
     * than the local file.
     */
    String readFromFile(final String aFilePath, final DataLocationMode aLocationMode);

    /**
     * @return the encryption storage type
     */
    int getEncryptionStorageType();

    /**
     * @return - true if session id was saved with corruption enabled.
     */
    boolean isCorruptSessionId();

    /**
     * Saves the PIN if needed.
     */
    void savePinIfNeeded(final String aData);

    /**
     * @return true if app is jailbroken.
     */
    boolean isAppJailbroken();

    /**
     * Obfuscates string data for logging
     */
    String obfuscateForLog(final String aData);

    /**
     * @return application version.
     */
    String getAppVersion();

    /**
     * @return is seamless auth with QR code enabled.
     */
    boolean isSeamlessAuthWithQRCodeEnabled();

    // --- Enums --------------------------------------------------------------

    /**
     * DataLocationMode
     */
    enum DataLocationMode {
        /**
         * Chosen by callers of the mode-aware writeToFile and readFromFile overloads. Write and
         * read the same data with the same mode, or a read may look in the wrong place.
         */
        OnlyLocalFile,                   // only store in the provided file
        LocalFileAndQueryFromContentProvider  // store in file and query the content provider
    }

}
