package dispatch;

import android.app.Activity;

import androidx.annotation.Nullable;

/**
 * Told which activity now hosts the page, or null when none does.
 */
public interface ActivityChangeListener {

    void onActivityChanged(@Nullable Activity activity);
}
