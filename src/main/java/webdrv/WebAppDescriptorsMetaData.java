package webdrv;

/**
 * The descriptor files the web apps serve to the native tables, with the name each is kept under in
 * the user's storage.
 */
public enum WebAppDescriptorsMetaData {
    COLUMNS("columns_descriptor.json");

    private final String m_fileName;

    WebAppDescriptorsMetaData(String fileName) {
        m_fileName = fileName;
    }

    /** The file name the descriptor is stored under (used in log and error texts). */
    public String encryptUserFileName() {
        return m_fileName;
    }
}
