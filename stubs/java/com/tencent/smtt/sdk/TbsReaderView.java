// Stand-in for the Tencent X5 document reader (a native renderer, not rebuilt): an empty view that
// opens no format.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

public class TbsReaderView extends FrameLayout {

    public TbsReaderView(Context context, ReaderCallback callback) {
        super(context);
    }

    /** Whether the reader can show files of this extension: it renders none. */
    public boolean preOpen(String extension, boolean download) {
        return false;
    }

    public void openFile(Bundle params) {
    }

    public void onStop() {
    }

    public interface ReaderCallback {
        void onCallBackAction(Integer actionType, Object args, Object result);
    }
}
