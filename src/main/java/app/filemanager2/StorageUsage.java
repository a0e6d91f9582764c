/*
 * Holds one storage snapshot: a path, byte figures for total, used, app, cache, other and free
 * space, a usage percentage, and the list of downloaded files. The byte figures are doubles and
 * the percentage is a float. The file list has a package-private getter, used by
 * StorageFilePresenter in the same package, and a public setter. clearFiles empties the list in
 * place and then drops the reference, so any other holder of the same list also sees it empty.
 */
package app.filemanager2;

import com.galvonex.filemanager.bean.YzjStorageData;

import java.util.List;

public class StorageUsage {
    private String path;
    private double totalBytes;
    private double usedBytes;
    private double appBytes;

    private double cacheBytes;
    private double otherBytes;
    private double freeBytes;
    // 百分比
    private float usagePercent;
    // 文件列表
    private List<YzjStorageData> files;

    public double getAppBytes() {
        return appBytes;
    }

    public void setAppBytes(double appBytes) {
        this.appBytes = appBytes;
    }

    public double getTotalBytes() {
        return totalBytes;
    }

    public void setTotalBytes(double totalData) {
        this.totalBytes = totalData;
    }

    public double getUsedBytes() {
        return usedBytes;
    }

    public void setUsedBytes(double usedData) {
        this.usedBytes = usedData;
    }

    /**
     * Package-private, so only classes in this package read the list.
     */
    List<YzjStorageData> getFiles() {
        return files;
    }

    public void setFiles(List<YzjStorageData> files) {
        this.files = files;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public double getCacheBytes() {
        return cacheBytes;
    }

    public void setCacheBytes(double cacheBytes) {
        this.cacheBytes = cacheBytes;
    }

    public double getOtherBytes() {
        return otherBytes;
    }

    public void setOtherBytes(double otherBytes) {
        this.otherBytes = otherBytes;
    }

    public double getFreeBytes() {
        return freeBytes;
    }

    public void setFreeBytes(double freeBytes) {
        this.freeBytes = freeBytes;
    }

    /**
     * Calls clear() on the shared list object before nulling the field.
     */
    public void clearFiles() {
        if (files != null) {
            files.clear();
            files = null;
        }
    }

    public float getUsagePercent() {
        return usagePercent;
    }

    public void setUsagePercent(float usagePercent) {
        this.usagePercent = usagePercent;
    }
}
