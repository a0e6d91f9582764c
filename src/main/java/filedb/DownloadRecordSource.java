package filedb;

/**
 * The download records as the downloaded-files list deletes them.
 */
public interface DownloadRecordSource {

    void deleteByFileKey(String fileKey);
}
