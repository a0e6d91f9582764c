/*
 * Wraps a KdFileModel and routes its callbacks to two optional listeners: file generation results
 * go to UploadListener, and file list results go to TaskListener. The public methods only forward
 * to the model, and results come back asynchronously through innerCallback. A listener that is
 * null when a callback fires drops that event, so listeners should be set before the matching
 * call.
 */
package crm.contact;

import com.melvenix.android.domain.KdFileInfo;
import com.galvonex.ui.model.KdFileModel;

import java.util.List;

public class FileUploadPresenter {

    private KdFileModel uploader;
    private UploadListener uploadListener;
    private TaskListener taskListener;
    /**
     * Built before uploader in the constructor, since the model takes it as its only constructor
     * argument.
     */
    KdFileModel.KdFileListener innerCallback;

    public FileUploadPresenter() {
        innerCallback = new KdFileModel.KdFileListener() {
            @Override
            public void onFilesGenerated(List<KdFileInfo> fileInfos) {
                if (uploadListener != null) {
                    uploadListener.onFilesUploaded(fileInfos);
                }
            }

            @Override
            public void onGenerateFailed() {
                // A generation failure is reported as onUploadComplete with no files;
                // onFilesUploaded is called only on success.
                if (uploadListener != null) {
                    uploadListener.onUploadComplete();
                }
            }

            @Override
            public void onFileListLoaded(List<KdFileInfo> groups, String currentPath, int taskID) {
                if (taskListener != null) {
                    taskListener.onFilesReady(groups, currentPath, taskID);
                }
            }

            @Override
            public void onFileListFailed(String errorMessage, int statusCode) {
                if (taskListener != null) {
                    taskListener.onTaskFailed(errorMessage, statusCode);
                }
            }
        };
        uploader = new KdFileModel(innerCallback);
    }

    public void uploadFiles(List<KdFileInfo> files) {
        uploader.generateFiles(files);
    }

    public void loadPage(int taskId, int page, int pageSize) {
        uploader.loadFilesByType(taskId, page, pageSize);
    }

    /**
     * Forwards fileId with the task id and paging values to the model's loadFolderFiles; nothing
     * is downloaded in this method.
     */
    public void downloadFile(String fileId, int taskId, int page, int pageSize) {
        uploader.loadFolderFiles(fileId, taskId, page, pageSize);
    }

    // Listener setters
    public void setUploadListener(UploadListener listener) {
        this.uploadListener = listener;
    }

    public void setTaskListener(TaskListener listener) {
        this.taskListener = listener;
    }

    // Listener interfaces
    public interface UploadListener {
        void onFilesUploaded(List<KdFileInfo> fileInfos);
        void onUploadComplete();
    }

    public interface TaskListener {
        void onFilesReady(List<KdFileInfo> groups, String currentPath, int taskID);
        void onTaskFailed(String errorMessage, int statusCode);
    }
}
