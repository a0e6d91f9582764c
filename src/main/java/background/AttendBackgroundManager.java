package background;

import android.text.TextUtils;

import com.galvonex.attendance.data.SAClockSetting;
import com.galvonex.face.data.wrapper.FaceEnrollWrapper;

import prefs.AttendPreferences;

/**
 * Keeps what a photo clock-in needs ready: the clock setting it runs with and the enrolled face.
 */
public final class AttendBackgroundManager {

    private static final AttendBackgroundManager INSTANCE = new AttendBackgroundManager();

    private SAClockSetting setting;

    private AttendBackgroundManager() {
    }

    public static AttendBackgroundManager getInstance() {
        return INSTANCE;
    }

    public boolean isReady() {
        return setting != null;
    }

    /** Takes the clock setting, then runs onReady. */
    public void prepare(SAClockSetting setting, Runnable onReady) {
        this.setting = setting;
        if (onReady != null) {
            onReady.run();
        }
    }

    public boolean hasFaceData() {
        return !TextUtils.isEmpty(AttendPreferences.getFaceData());
    }

    public void saveEnrollResult(FaceEnrollWrapper wrapper) {
        AttendPreferences.setFaceData(wrapper.data);
    }

    public void release() {
        setting = null;
    }
}
