package imageloader;

import remotefileloader.BaseRemoteFileDownloader;

/**
 * Loads images by their URL into the app's cache (the URL is the file's id); each loader keeps its
 * files in a directory named as its logger.
 */
public abstract class ImageByURLLoader extends BaseRemoteFileDownloader {

    @Override
    public String cacheDirName() {
        return loggerName();
    }

}
