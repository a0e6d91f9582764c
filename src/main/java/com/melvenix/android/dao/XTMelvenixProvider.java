/*
 * Supplies XTBaseProvider with the URI-to-table and URI-to-MIME mappings for this authority. The
 * static block registers each path with a numeric code in the shared matcher. getTableName and
 * getType both switch on uriMatcher.match, so one code resolves both to a store name and to a
 * directory MIME type. Store names mostly come from the getStoreName of each cache item class's
 * DUMY instance, not from the URI path. The public Uri constants give callers the same paths to
 * pass to the content resolver.
 */
package com.melvenix.android.dao;

import android.net.Uri;

import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.cache.ParticipantCacheItem;
import com.dornemex.eas.eclite.cache.PublicGroupCacheItem;
import com.galvonex.checkin.data.database.DASignConfigOfflineItem;
import com.galvonex.checkin.data.database.DASignItem;
import com.galvonex.checkin.data.database.DASignOfflineItem;
import com.galvonex.checkin.data.database.DASignPointItem;
import com.galvonex.filestore.database.FileDownloadStoreItem;

public class XTMelvenixProvider extends XTBaseProvider {
    /**
     * Each constant's last path segment is what the matcher compares, so it has to equal a string
     * passed to addUri in the static block below.
     */
    public static final Uri messageUri = Uri
            .parse("content://com.sjyl.yzj.xt/xt_message");

    public static final Uri msgCacheUri = Uri
            .parse("content://com.sjyl.yzj.xt/xt_msg_cache");

    public static final Uri participantUri = Uri
            .parse("content://com.sjyl.yzj.xt/xt_participant");

    public static final Uri publicGroupUri = Uri
            .parse("content://com.sjyl.yzj.xt/xt_public_group");

    public static final Uri tagUri = Uri
            .parse("content://com.sjyl.yzj.xt/xt_tag");

    public static final Uri todoNoticeTagUri = Uri
            .parse("content://com.sjyl.yzj.xt/xt_todo_notice_tag");

    public static final Uri todoNoticeNewUri = Uri
            .parse("content://com.sjyl.yzj.xt/xt_todo_notice_new");

    public static final Uri hybridStorageUri = Uri
            .parse("content://com.sjyl.yzj.xt/HybridStorage");

    public static final Uri checkinConfigUri = Uri.parse("content://com.sjyl.yzj.xt/xt_checkin_config");
    public static final Uri checkinSignUri = Uri.parse("content://com.sjyl.yzj.xt/xt_checkin_sign");
    public static final Uri checkinPointUri = Uri.parse("content://com.sjyl.yzj.xt/xt_checkin_point");
    public static final Uri checkinSignOfflineUri = Uri.parse("content://com.sjyl.yzj.xt/xt_checkin_sign_offline");

    public static final Uri fileStorageDownloadUri = Uri.parse("content://com.sjyl.yzj.xt/xt_file_storage_download");


    static {
        // Runs once, when the class loads. The codes are not sequential: only the number ties a
        // registration to a case in the two switches, and codes registered here share the matcher
        // with every other XTBaseProvider subclass.
        addUri("xt_message", 13);
        addUri("xt_msg_cache", 14);
        addUri("xt_participant", 15);
        addUri("xt_public_group", 17);
        addUri("xt_todo_notice", 18);
        addUri("xt_todo_notice_tag", 20);
        addUri("xt_todo_notice_new", 21);
        addUri("HybridStorage", 25);
        addUri("xt_checkin_config", 22);
        addUri("xt_checkin_sign", 23);
        addUri("xt_checkin_sign_offline", 24);
        addUri("xt_checkin_point", 26);
        addUri("xt_file_storage_download", 27);
    }

    @Override
    protected String getTableName(Uri uri) {
        // Unregistered paths, and registered paths with extra segments such as an appended row id,
        // match as NO_MATCH and reach the default case.
        switch (uriMatcher.match(uri)) {
            case 15:
                // The table name is whatever ParticipantCacheItem.DUMY.getStoreName returns, so
                // renaming that store changes the table this URI reads and writes.
                return ParticipantCacheItem.DUMY.getStoreName();
            case 17:
                return PublicGroupCacheItem.DUMY.getStoreName();
            case 25: //混合储存
                // Unlike the other cases, the table name here is a literal identical to the URI
                // path.
                return "HybridStorage";
            case 23: {
                return DASignItem.DUMY.getStoreName();
            }
            case 24: {
                return DASignOfflineItem.DUMY.getStoreName();
            }
            case 22:
                return DASignConfigOfflineItem.DUMY.getStoreName();

            case 26: {
                return DASignPointItem.DUMY.getStoreName();
            }

            case 27:{
               return FileDownloadStoreItem.DUMY.getStoreName();
            }

            case 14:
                return MsgCacheItem.DUMY.getStoreName();
            case 13:
                // Code 13 is the xt_message path, so messageUri reads and writes the store named
                // by GroupCacheItem, not by a message item class.
                return GroupCacheItem.DUMY.getStoreName();
            default:
                // XTBaseProvider calls this before starting any transaction, so the exception
                // reaches the caller with no database work done.
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public String getType(Uri uri) {
        // Every type is a vnd.android.cursor.dir type: each registered URI denotes a set of rows,
        // since no single-row patterns are registered.
        switch (uriMatcher.match(uri)) {
            case 15:
                return "vnd.android.cursor.dir/vnd.melvenix.xt_participant";
            case 17:
                return "vnd.android.cursor.dir/vnd.melvenix.xt_public_group";
            case 18:
                return "vnd.android.cursor.dir/vnd.melvenix.xt_todo_notice";
            case 20:
                return "vnd.android.cursor.dir/vnd.melvenix.xt_todo_notice_tag";
            case 21:
                return "vnd.android.cursor.dir/vnd.melvenix.xt_todo_notice_new";
            case 25: //混合储存
                return "vnd.android.cursor.dir/vnd.melvenix.HybridStorage";
            case 22:
                return "vnd.android.cursor.dir/vnd.melvenix.xt_checkin_config";
            case 23:
                return "vnd.android.cursor.dir/vnd.melvenix.xt_checkin_sign";
            case 24:
                return "vnd.android.cursor.dir/vnd.melvenix.xt_checkin_sign_offline";
            case 26:
                return "vnd.android.cursor.dir/vnd.melvenix.xt_checkin_point";
            case 27:
                return "vnd.android.cursor.dir/vnd.melvenix.xt_file_storage_download";

            case 14:
                return "vnd.android.cursor.dir/vnd.melvenix.xt_msg_cache";
            case 13:
                return "vnd.android.cursor.dir/vnd.melvenix.xt_message";
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }
}
