/*
 * Turns a mixed list of shared objects into messages for one group, choosing the message type by
 * each object's class. Local images and files go through local, which reads the name, extension
 * and size from disk. Stored files take their name, extension, length and file id from the file
 * info instead. Every file message carries its details as a JSON param string built by param.
 */
package message;

import android.net.Uri;

import com.dornemex.eas.eclite.model.SendMessageItem;
import com.galvonex.domain.ShareImageBean;
import com.galvonex.im.chat.entity.MessageContents;
import com.melvenix.android.domain.KdFileInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The messages that carry what another app or screen shared: a text, an image (by path), a local
 * file (by uri) or a stored file.
 */
public final class ShareMessageFactory {

    private ShareMessageFactory() {
    }

    /**
     * Objects of other classes, and uris without a path, are skipped, so the result can be shorter
     * than the input. A null list gives an empty one.
     */
    public static List<SendMessageItem> createItems(List<Object> shared, String groupId) {
        List<SendMessageItem> items = new ArrayList<>();
        if (shared == null) {
            return items;
        }
        for (Object object : shared) {
            SendMessageItem item = null;
            if (object instanceof String) {
                item = new SendMessageItem();
                // A text message carries the text as its content and has no param.
                item.msgType = 2;
                item.content = (String) object;
            } else if (object instanceof ShareImageBean) {
                // Images become type 4 with file type 1 and the image placeholder as content,
                // replacing the file name that local set.
                item = local(((ShareImageBean) object).getPath(), 4, 1);
                item.content = MessageContents.image;
            } else if (object instanceof Uri && ((Uri) object).getPath() != null) {
                item = local(((Uri) object).getPath(), 8, 0);
            } else if (object instanceof KdFileInfo) {
                KdFileInfo file = (KdFileInfo) object;
                item = new SendMessageItem();
                item.msgType = 8;
                item.content = file.getFileName();
                item.param = param(file.getFileName(), file.getFileExt(), file.getFileLength(), 0, file.getFileId());
            }
            if (item != null) {
                item.groupId = groupId;
                items.add(item);
            }
        }
        return items;
    }

    private static SendMessageItem local(String path, int msgType, int ftype) {
        File file = new File(path);
        String name = file.getName();
        // The extension keeps its case and is taken after the last dot: "a.tar.gz" gives "gz", and
        // "README" gives "".
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "";
        SendMessageItem item = new SendMessageItem();
        item.msgType = msgType;
        item.localPath = path;
        item.ext = ext;
        item.content = name;
        // File.length gives 0 for a file that does not exist, so a vanished file is still sent
        // with size 0.
        item.param = param(name, ext, file.length(), ftype, null);
        return item;
    }

    private static String param(String name, String ext, long size, int ftype, String fileId) {
        JSONObject param = new JSONObject();
        try {
            param.put("name", name);
            param.put("ext", ext);
            param.put("size", size);
            param.put("ftype", ftype);
            // Only stored files pass a file id; local files pass null and get no file_id key.
            if (fileId != null) {
                param.put("file_id", fileId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param.toString();
    }
}
