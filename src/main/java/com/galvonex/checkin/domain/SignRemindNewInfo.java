/*
 * Represents one check-in reminder: an id, a time string, an enabled flag, a cancel flag, a
 * smart-workday flag and a weekday set stored as a 7-bit mask from Sunday as bit 1 up to Saturday
 * as bit 64. The mask is set directly or from a digit string, tested per day by isContainDay, and
 * turned into localized labels by getWeekMarks. Instances pass between components as Parcelables,
 * can be rebuilt by Gson from a cursor's JSON column, and compare by value over every field except
 * the deprecated isRemind.
 */
package com.galvonex.checkin.domain;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.sjyl.yzj.R;
import com.galvonex.request.IProguardKeeper;

import app.util2.AppUtils;

import xd.JsonParser;

public class SignRemindNewInfo extends model.BaseModel implements Parcelable,IProguardKeeper {

    /**
     * Weekday bits indexed from Sunday at 0; index i here and in DAY_STRS names the same day.
     */
    public static final int[] DAY_INTS = {1, 2, 4, 8, 16, 32, 64};

    private static final String SUNDAY_STR = AppUtils.getString2(R.string.comm_str_day_sun);
    private static final String MONDAY_STR = AppUtils.getString2(R.string.comm_str_day_mon);
    private static final String TUESDAY_STR = AppUtils.getString2(R.string.comm_str_day_tue);
    private static final String WEDNESDAY_STR = AppUtils.getString2(R.string.comm_str_day_wed);
    private static final String THURSDAY_STR = AppUtils.getString2(R.string.comm_str_day_thur);
    private static final String FRIDAY_STR = AppUtils.getString2(R.string.comm_str_day_fri);
    private static final String SATURDAY_STR = AppUtils.getString2(R.string.comm_str_day_sat);

    private static final int REMIND_SUNDAY = 1;

    private static final int REMIND_MONDAY = 2;

    private static final int REMIND_TUESDAY = 4;

    private static final int REMIND_WEDNESDAY = 8;

    private static final int REMIND_THURSDAY = 16;

    private static final int REMIND_FRIDAY = 32;

    private static final int REMIND_SATURDAY = 64;


    /**
     * All seven bits set: 1+2+4+8+16+32+64 = 127. WORK_DAY is Monday to Friday: 2+4+8+16+32 = 62.
     */
    public static final int EVERY_DAY = 127;
    public static final int WORK_DAY = 62;

    private static final String[] DAY_STRS = {SUNDAY_STR, MONDAY_STR, TUESDAY_STR, WEDNESDAY_STR, THURSDAY_STR, FRIDAY_STR, SATURDAY_STR};

    private static final String WORKDAY_STR = AppUtils.getString2(R.string.comm_str_work_day);
    private static final String EVERYDAY_STR = AppUtils.getString2(R.string.comm_str_every_day);


   private String id;
    private String remindTime;
    private int remindWeekDate;
    private boolean remind;
    /**
     * Kept beside remind: setRemind writes both flags and isRemind() accepts either one, so data
     * that sets only this flag still counts as enabled.
     */
    @Deprecated
    private boolean isRemind;
    private boolean isCancel;
    private boolean smartWorkDay;


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SignRemindNewInfo that = (SignRemindNewInfo) o;

        if (remindWeekDate != that.remindWeekDate) return false;
        if (remind != that.remind) return false;
        if (isCancel != that.isCancel) return false;
        if (smartWorkDay != that.smartWorkDay) return false;
        if (!id.equals(that.id)) return false;
        return remindTime.equals(that.remindTime);
    }

    /**
     * The smart-workday flag takes precedence over the mask. A full mask gives the every-day label
     * and an empty mask an empty string. Otherwise each set day's label is followed by a
     * full-width comma, and the last comma is cut off. Mask 5 (Sunday 1 + Tuesday 4) gives the
     * Sunday label, a comma, then the Tuesday label. WORK_DAY (62) is not special-cased here and
     * is listed day by day.
     */
    public String getWeekMarks() {
        if (smartWorkDay) {
            return WORKDAY_STR;
        }
        if (EVERY_DAY == remindWeekDate) {
            return EVERYDAY_STR;
        }
        if (remindWeekDate == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 7; i++) {
            if ((remindWeekDate & DAY_INTS[i]) > 0)
                sb.append(DAY_STRS[i]).append("，");
        }
        String s = sb.toString();
        return s.substring(0, sb.length() - 1);
    }

    /**
     * Uses the same six fields as equals, so reminders that are equal also get equal hash codes.
     */
    @Override
    public int hashCode() {
        int result = id.hashCode();
        result = 31 * result + remindTime.hashCode();
        result = 31 * result + remindWeekDate;
        result = 31 * result + (remind ? 1 : 0);
        result = 31 * result + (isCancel ? 1 : 0);
        result = 31 * result + (smartWorkDay ? 1 : 0);
        return result;
    }

    public void setRemind(boolean enable) {
        this.remind = enable;
        isRemind = enable;
    }

    public void setRemindWeekDate(int remindWeekDate) {
        this.remindWeekDate = remindWeekDate;
    }

    /**
     * Each character is a day digit from '1' (Sunday) to '7' (Saturday); subtracting 49, the code
     * of '1', gives the DAY_INTS index. For "246" the mask is 2|8|32 = 42: Monday, Wednesday and
     * Friday. The mask is cleared first, so the string replaces the old days rather than adding to
     * them, and an empty string leaves 0.
     */
    public void setRemindWeekDate(String weekStrs){
        remindWeekDate = 0;
        int size = weekStrs.length();
        for(int i=0;i<size;i++){
            remindWeekDate |=DAY_INTS[weekStrs.charAt(i)-49];
        }
    }

    public SignRemindNewInfo() {

    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Changing the order on one
     * side only would shift every later value.
     */
    private SignRemindNewInfo(Parcel in) {
        id = in.readString();
        remindTime = in.readString();
        remindWeekDate = in.readInt();
        remind = in.readByte() != 0;
        isCancel = in.readByte() != 0;
        smartWorkDay = in.readByte() != 0;
        isRemind = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(remindTime);
        dest.writeInt(remindWeekDate);
        dest.writeByte((byte) (remind ? 1 : 0));
        dest.writeByte((byte) (isCancel ? 1 : 0));
        dest.writeByte((byte) (smartWorkDay ? 1 : 0));
        dest.writeByte((byte) (isRemind ? 1 : 0));
    }

    /**
     * Only the cursor's json column is read; Gson rebuilds the whole reminder from that text.
     */
    public static SignRemindNewInfo fromCursor(Cursor cursor) {

        String jsonStr = cursor.getString(cursor.getColumnIndex("json"));
        return JsonParser.getGson().fromJson(jsonStr, SignRemindNewInfo.class);

    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRemindTime() {
        return remindTime;
    }

    public void setRemindTime(String remindTime) {
        this.remindTime = remindTime;
    }

    public int getRemindWeekDate() {
        return remindWeekDate;
    }

    public boolean isCancle() {
        return isCancel;
    }

    public void setCancel(boolean cancel) {
        isCancel = cancel;
    }

    /**
     * day is 1-based with Sunday as 1, so isContainDay(2) tests the Monday bit 2.
     */
    public boolean isContainDay(int day) {
        return (DAY_INTS[day - 1] & remindWeekDate) > 0;
    }

    public boolean isRemind() {
        return remind || isRemind;
    }

    public boolean isSmartWorkDay() {
        return smartWorkDay;
    }

    public void setSmartWorkDay(boolean smartWorkDay) {
        this.smartWorkDay = smartWorkDay;
    }

    public static final Creator<SignRemindNewInfo> CREATOR = new Creator<SignRemindNewInfo>() {
        @Override
        public SignRemindNewInfo createFromParcel(Parcel in) {
            return new SignRemindNewInfo(in);
        }

        @Override
        public SignRemindNewInfo[] newArray(int size) {
            return new SignRemindNewInfo[size];
        }
    };
}
