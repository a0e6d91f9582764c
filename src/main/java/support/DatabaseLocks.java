package support;

import android.app.Activity;
import android.os.Bundle;

/**
 * Work an activity does before super.onCreate restores its saved state.
 */
public class DatabaseLocks {

    /**
     * Drops the saved fragments, so a recreated activity builds its fragments afresh instead of
     * restoring ones whose data is gone.
     */
    public static void beforeCreate(Activity activity, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            savedInstanceState.remove("android:support:fragments");
            savedInstanceState.remove("android:fragments");
        }
    }
}
