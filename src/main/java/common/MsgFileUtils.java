/*
 * Builds the preview info from a message. A message that already is a FileMsgEntity is used as it
 * is; any other is wrapped in a new one.
 */
package common;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.im.chat.entity.FileMsgEntity;
import com.melvenix.android.domain.KdFileInfo;

/**
 * The stored file a file or image message points at.
 */
public final class MsgFileUtils {

    private MsgFileUtils() {
    }

    public static KdFileInfo toPreviewInfo(RecMessageItem message) {
        FileMsgEntity file = message instanceof FileMsgEntity ? (FileMsgEntity) message : new FileMsgEntity(message);
        long size = 0;
        try {
            // A null or non-numeric size gives 0 rather than an error; "2048" gives 2048, "abc"
            // gives 0.
            size = file.size == null ? 0 : Long.parseLong(file.size);
        } catch (NumberFormatException e) {
            // size unknown
        }
        return new KdFileInfo(file.fileId, file.name, file.ext, size, null);
    }
}
