/*
 * Holds file metadata, either set through the constructors and setters or parsed from one server
 * JSON object, and answers download and preview questions from it. The JSON constructor reads each
 * key with a default, so an absent key leaves null, zero or false. fileId and fileLength fall back
 * to the alternative keys id and length. Download choices rest on thirdDemonPreview together with
 * noFileIdDownloadUrl; the JSON fills that address from downloadUrl, and
 * setDownloadUrlFetchedFromGetDownloadFileUrl can replace it later. updateFileDetail merges a
 * later FileDetail into readOnly and yzjPreviewUrl.
 */
package com.melvenix.android.domain;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A file of the document service (a chat or group file, an attachment, an upload result). It is
 * read from the server's JSON under the keys of its fields.
 */
public class KdFileInfo implements Serializable {

    private String fileId;
    private String fileName;
    private String fileExt;
    private long fileLength;
    private String md5;
    private String ownerId;
    private String ownerName;
    private String groupId;
    private String bizKey;
    private String tpFileId;
    private String sourceName;
    private boolean encrypted;
    private boolean readOnly;
    private boolean smartDoc;
    /** Served by a third-party document service, downloaded through noFileIdDownloadUrl. */
    private boolean thirdDemonPreview;
    private String noFileIdDownloadUrl;
    private String thirdPreviewUrl;
    private String yzjPreviewUrl;
    private int fileNameRepeatValue;
    private boolean disallowMove;
    /**
     * Parsed from the nested yunFile object. isYunFile also returns true when only tpFileId is
     * set.
     */
    private YunFileBean yunFile;
    /** Ids of the actions not offered for this file (0 collect, 5 open in another app...). */
    public List<Integer> disableMoreFunc;

    /**
     * Leaves every field at its Java default until the setters fill it.
     */
    public KdFileInfo() {
    }

    /**
     * Sets only these five fields; md5, the owner, the flags and the URLs stay unset.
     */
    public KdFileInfo(String fileId, String fileName, String fileExt, long fileLength, String bizKey) {
        this.fileId = fileId;
        this.fileName = fileName;
        this.fileExt = fileExt;
        this.fileLength = fileLength;
        this.bizKey = bizKey;
    }

    public KdFileInfo(JSONObject json) {
        // The id key is read only when fileId is absent, and fileId stays null when neither key
        // exists.
        fileId = json.optString("fileId", json.optString("id", null));
        fileName = json.optString("fileName", null);
        fileExt = json.optString("fileExt", null);
        // The same fallback applies to length, and with neither key the length is 0.
        fileLength = json.optLong("fileLength", json.optLong("length"));
        md5 = json.optString("md5", null);
        ownerId = json.optString("ownerId", null);
        ownerName = json.optString("ownerName", null);
        groupId = json.optString("groupId", null);
        bizKey = json.optString("bizKey", null);
        tpFileId = json.optString("tpFileId", null);
        // The JSON key is isEncrypted while the field is named encrypted. Any missing boolean key
        // reads as false.
        encrypted = json.optBoolean("isEncrypted");
        readOnly = json.optBoolean("readOnly");
        smartDoc = json.optBoolean("smartDoc");
        thirdDemonPreview = json.optBoolean("thirdDemonPreview");
        // The server's downloadUrl key fills noFileIdDownloadUrl.
        noFileIdDownloadUrl = json.optString("downloadUrl", null);
        thirdPreviewUrl = json.optString("thirdPreviewUrl", null);
        // A missing yunFile value, or one that is not an object, passes null to fromJson.
        yunFile = YunFileBean.fromJson(json.optJSONObject("yunFile"));
        // disableMoreFunc stays null when the key is missing but becomes an empty list for an
        // empty array, so callers must handle both cases. Entries that are not numbers read as 0.
        JSONArray disabled = json.optJSONArray("disableMoreFunc");
        if (disabled != null) {
            disableMoreFunc = new ArrayList<>();
            for (int i = 0; i < disabled.length(); i++) {
                disableMoreFunc.add(disabled.optInt(i));
            }
        }
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileExt() {
        return fileExt;
    }

    public void setFileExt(String fileExt) {
        this.fileExt = fileExt;
    }

    public long getFileLength() {
        return fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public String getMd5() {
        return md5;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getBizKey() {
        return bizKey;
    }

    public String getTpFileId() {
        return tpFileId;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    public void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public boolean isSmartDoc() {
        return smartDoc;
    }

    public boolean isThirdDemonPreview() {
        return thirdDemonPreview;
    }

    /** A file kept in the cloud disk, known here by its third-party file id. */
    public boolean isYunFile() {
        return yunFile != null || !TextUtils.isEmpty(tpFileId);
    }

    public YunFileBean getYunFile() {
        return yunFile;
    }

    public String getThirdPreviewUrl() {
        return thirdPreviewUrl;
    }

    public String getYzjPreviewUrl() {
        return yzjPreviewUrl;
    }

    /** The address to download from when there is no file id, or the one the server just gave. */
    public String getNoFileIdDownloadUrl() {
        return noFileIdDownloadUrl;
    }

    /**
     * Overwrites the address parsed from downloadUrl, so getNoFileIdDownloadUrl and
     * shouldUseThirdPartyDownloadUrl see the new value from then on.
     */
    public void setDownloadUrlFetchedFromGetDownloadFileUrl(String url) {
        this.noFileIdDownloadUrl = url;
    }

    /** A third-party file with its own download address needs no address from the server. */
    public boolean shouldUseThirdPartyDownloadUrl() {
        // Example: thirdDemonPreview true with an empty downloadUrl gives false, as does a
        // non-empty address on a file whose thirdDemonPreview is false.
        return thirdDemonPreview && !TextUtils.isEmpty(noFileIdDownloadUrl);
    }

    public int getFileNameRepeatValue() {
        return fileNameRepeatValue;
    }

    public void setFileNameRepeatValue(int fileNameRepeatValue) {
        this.fileNameRepeatValue = fileNameRepeatValue;
    }

    public void setDisallowMove(boolean disallowMove) {
        this.disallowMove = disallowMove;
    }

    /** The name to save the file under: the file name, with its extension added if missing. */
    public String getDownloadFileNameCompat() {
        // The extension check ignores case. fileName report.PDF with fileExt pdf stays report.PDF,
        // while report with docx becomes report.docx. A null name with txt gives .txt, and an
        // empty extension returns the name unchanged.
        String name = fileName == null ? "" : fileName;
        if (TextUtils.isEmpty(fileExt) || name.toLowerCase().endsWith("." + fileExt.toLowerCase())) {
            return name;
        }
        return name + "." + fileExt;
    }

    public String getPreviewDisplayName() {
        // Uses the same text as the download name, so a preview title matches the saved file's
        // name.
        return getDownloadFileNameCompat();
    }

    public void updateFileDetail(FileDetail detail) {
        if (detail == null) {
            return;
        }
        // Once the flag is true it stays true: a detail can set readOnly but never clear it.
        readOnly = readOnly || detail.readOnly;
        // An empty preview URL keeps the earlier one instead of wiping it.
        if (!TextUtils.isEmpty(detail.previewUrl)) {
            yzjPreviewUrl = detail.previewUrl;
        }
    }
}
