// Stand-in for the speech recognition SDK (iFlytek MSC, native): turns a PCM recording into text.
// No recognition engine is here, so every recording ends unrecognised.
package hm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Translator {

    private TranslateListener listener;

    public void init(Context context, TranslateListener listener) {
        this.listener = listener;
    }

    /**
     * Recognises the file name in dir; the listener hears the end on the main thread.
     */
    public void translate(String dir, String fileName) {
        final TranslateListener target = listener;
        if (target != null) {
            new Handler(Looper.getMainLooper()).post(() -> target.onTranslateFinish(false));
        }
    }
}
