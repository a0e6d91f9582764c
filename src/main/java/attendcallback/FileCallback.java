/*
 * Reports a file operation's success, its files and an error message.
 */
package attendcallback;

import com.melvenix.android.domain.KdFileInfo;

import java.util.List;

public interface FileCallback {

    void onResult(boolean success, List<KdFileInfo> files, String errMsg);
}
