package callback;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

/**
 * Receives a bitmap made in the background, or why it could not be made. A failure goes to
 * onFail, which hands it on to onError, so a callback overrides whichever name it uses.
 */
public abstract class BitmapCallback {

    public abstract void onSuccess(@NonNull Bitmap bitmap);

    public void onFail(@NonNull Exception e) {
        onError(e);
    }

    public void onError(@NonNull Exception e) {
    }
}
