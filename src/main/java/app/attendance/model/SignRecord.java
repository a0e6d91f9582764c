/*
 * Carries one clock-in attempt as plain mutable properties: sign type, offset distance, an
 * optional offline photo, address, time, place name, the service result, a status code, offline
 * and approval flags. No setter checks its input, so a fresh record holds zeros, false and nulls
 * until filled in.
 */
package app.attendance.model;

import com.galvonex.attendance.data.SAOfflinePhotoData;
import com.galvonex.attendance.data.wrap.SAttendResult;

public class SignRecord {

    private int signType;//签到类型
    private int offsetMeters;//偏移距离
    private SAOfflinePhotoData offlinePhoto;//离线照片

    private String address;//详细地址
    private long signTime;//打卡时间
    private String locationName;//打卡在地址
    private SAttendResult result;
    private int status;//打卡成功状态
    private boolean offline;//离线打卡还是在线打卡
    private boolean gotoApproval;

    public int getSignType() {
        return signType;
    }

    public int getOffsetMeters() {
        return offsetMeters;
    }

    public SAOfflinePhotoData getOfflinePhoto() {
        return offlinePhoto;
    }

    public String getAddress() {
        return address;
    }

    public long getSignTime() {
        return signTime;
    }

    public String getLocationName() {
        return locationName;
    }

    public SAttendResult getResult() {
        return result;
    }

    public int getStatus() {
        return status;
    }

    public boolean isOffline() {
        return offline;
    }

    /**
     * Success depends on the status code alone: only 2 counts, so any other value, including the
     * default 0 of a record whose status was never set, reads as not successful.
     */
    public boolean isSuccess() {
        return status == 2;
    }

    public void setSignType(int signType) {
        this.signType = signType;
    }

    public void setOffsetMeters(int offsetMeters) {
        this.offsetMeters = offsetMeters;
    }

    public void setOfflinePhoto(SAOfflinePhotoData offlinePhoto) {
        this.offlinePhoto = offlinePhoto;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setSignTime(long signTime) {
        this.signTime = signTime;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    public void setResult(SAttendResult result) {
        this.result = result;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Returns the same field as getSignType, so both getters always agree.
     */
    public int getType() {
        return signType;
    }

    /**
     * Returns the same field as getSignTime, so both getters always agree.
     */
    public long getTime() {
        return signTime;
    }

    /** The record asks to open the approval page rather than carrying a result. */
    public boolean isGotoApproval() {
        return gotoApproval;
    }

    public void setGotoApproval(boolean gotoApproval) {
        this.gotoApproval = gotoApproval;
    }
}
