package app.filemanager.cache;

/**
 * The name some callers use for {@link DownloadCache}.
 */
public class YzjDownloadCache extends DownloadCache {
}
