package lifecycle;

import android.app.Activity;

import androidx.annotation.Nullable;

/**
 * Told which screen now shows a view that outlives screens, or null when none does.
 */
public interface ActivityListener {

    void onActivityChanged(@Nullable Activity activity);
}
