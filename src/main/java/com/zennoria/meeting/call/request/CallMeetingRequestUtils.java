package com.zennoria.meeting.call.request;

import android.text.TextUtils;

import com.galvonex.meeting.common.request.ObjectJsonRequest;
import com.galvonex.meeting.common.request.RequestCallback;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;

import java.util.List;

import io.reactivex.Observable;
import xd.JsonParser;

/**
 * The meeting server's calls. Lists come as Observables that emit one page (an empty page when
 * the call fails); the other calls answer a callback.
 */
public final class CallMeetingRequestUtils {

    private CallMeetingRequestUtils() {
    }

    public static Observable<MeetingUserStatusListModel> loadOnlineAttendees(String roomId, int count) {
        // joinTime 0 and a null userId make page leave out the cursor, which asks for the first
        // page.
        return page("/meeting/attendee/online", roomId, 0, null, count);
    }

    public static Observable<MeetingUserStatusListModel> loadMoreOnline(String roomId, long joinTime, String userId, int count) {
        return page("/meeting/attendee/online", roomId, joinTime, userId, count);
    }

    public static Observable<MeetingUserStatusListModel> loadOfflineAttendees(String roomId, long joinTime, String userId, int count) {
        return page("/meeting/attendee/offline", roomId, joinTime, userId, count);
    }

    public static Observable<MeetingUserStatusListModel> loadConMikeList(String roomId) {
        // Sends count 0 and no cursor.
        return page("/meeting/attendee/conMike", roomId, 0, null, 0);
    }

    public static Observable<MeetingUserStatusListModel> loadApplyMikeList(String roomId, int count) {
        return page("/meeting/attendee/applyMike", roomId, 0, null, count);
    }

    /** The on-mike people of the meeting, by meeting id. */
    public static Observable<MeetingUserStatusListModel> getConMikeList(String meetingId) {
        // The meeting id is passed through as the roomId parameter.
        return loadConMikeList(meetingId);
    }

    public static Observable<MeetingUserStatusListModel> getOnlineList(String meetingId, int count) {
        return loadOnlineAttendees(meetingId, count);
    }

    /**
     * The page after the person (cursor, a user id) who joined at offset (a join time).
     */
    public static Observable<MeetingUserStatusListModel> loadMoreOnlineList(String meetingId, String cursor, long offset, int count) {
        // Maps cursor to userId and offset to joinTime. An empty cursor turns this into the same
        // request as the first page.
        return loadMoreOnline(meetingId, offset, cursor, count);
    }

    public static void removeUser(String roomId, String userId, RequestCallback<String> callback) {
        call("/meeting/attendee/remove", callback).addPostJsonParam("roomId", roomId).addPostJsonParam("userId", userId).send();
    }

    public static void muteAll(String roomId, RequestCallback<String> callback) {
        call("/meeting/muteAll", callback).addPostJsonParam("roomId", roomId).send();
    }

    public static void inviteUsers(String roomId, List<String> userIds, RequestCallback<String> callback) {
        call("/meeting/invite", callback).addPostJsonParam("roomId", roomId)
                .addPostJsonParam("userIds", new JSONArray(userIds)).send();
    }

    public static void getPrivacy(String roomId, RequestCallback<MeetingPrivacy> callback) {
        ObjectJsonRequest.newRequest("/meeting/privacy/get", callback, MeetingPrivacy.class)
                .addPostJsonParam("roomId", roomId).send();
    }

    public static void updatePrivacy(String roomId, boolean allCanLook, RequestCallback<String> callback) {
        // Sends privacy 0 when allCanLook is true and 3 when it is false.
        call("/meeting/privacy/update", callback).addPostJsonParam("roomId", roomId)
                .addPostJsonParam("privacy", allCanLook ? 0 : 3).send();
    }

    public static void updateForward(String roomId, int state, RequestCallback<String> callback) {
        // Uses the same privacy/update path as updatePrivacy and updateDisplayConnect; only the
        // field sent differs.
        call("/meeting/privacy/update", callback).addPostJsonParam("roomId", roomId).addPostJsonParam("forward", state).send();
    }

    public static void updateDisplayConnect(String roomId, int state, RequestCallback<String> callback) {
        call("/meeting/privacy/update", callback).addPostJsonParam("roomId", roomId)
                .addPostJsonParam("displayConnect", state).send();
    }

    public static void updateTitle(String roomId, String title, RequestCallback<String> callback) {
        call("/meeting/title/update", callback).addPostJsonParam("roomId", roomId).addPostJsonParam("title", title).send();
    }

    /** Makes the person the host; the current host stays in the meeting. */
    public static void transferHost(String meetingId, String userId, RequestCallback<String> callback) {
        // The meeting id is sent under the roomId key.
        call("/meeting/host/transfer", callback).addPostJsonParam("roomId", meetingId).addPostJsonParam("userId", userId).send();
    }

    /** Hands the host over to the person as the current host leaves. */
    public static void changeHost(String roomId, String newHostId, RequestCallback<String> callback) {
        call("/meeting/host/change", callback).addPostJsonParam("roomId", roomId).addPostJsonParam("userId", newHostId).send();
    }

    /** The room the user is in now; the data is empty when they are in none. */
    public static void requestRoomStatus(RequestCallback<RoomStatusModel> callback) {
        ObjectJsonRequest.newRequest("/meeting/room/status", callback, RoomStatusModel.class).send();
    }

    /**
     * The rooms the user may join, on the calling thread.
     */
    public static Response<List<RoomModel>> requestRoomListSync() {
        // The request carries no callback because the answer is returned from here. Its body is
        // asked for as raw String so it can be parsed into a list below.
        Response<String> response = NetManager.getInstance().performRequest(
                ObjectJsonRequest.newRequest("/meeting/room/list", null, String.class));
        if (!response.isSuccess()) {
            // The error is passed on without any parsing.
            return Response.error(response.getError());
        }
        // The anonymous TypeToken subclass keeps the generic List<RoomModel> type, which a plain
        // class literal would lose.
        List<RoomModel> rooms = JsonParser.getGson().fromJson(response.getResult(),
                new TypeToken<List<RoomModel>>() { }.getType());
        return Response.success(rooms);
    }

    private static ObjectJsonRequest<String> call(String path, RequestCallback<String> callback) {
        // Every update call shares this request shape: the answer's data is read as a String and
        // handed to the callback.
        return ObjectJsonRequest.newRequest(path, callback, String.class);
    }

    private static Observable<MeetingUserStatusListModel> page(String path, String roomId, long joinTime, String userId, int count) {
        ObjectJsonRequest<MeetingUserStatusListModel> request = ObjectJsonRequest
                .newRequest(path, null, MeetingUserStatusListModel.class)
                .addPostJsonParam("roomId", roomId)
                .addPostJsonParam("count", count);
        // An empty or null userId means the first page, so neither joinTime nor userId is sent and
        // any joinTime passed with it is ignored. For example, loadOnlineAttendees(room, 20) sends
        // only roomId and count 20.
        if (!TextUtils.isEmpty(userId)) {
            request.addPostJsonParam("joinTime", joinTime).addPostJsonParam("userId", userId);
        }
        // An unsuccessful response or a null result becomes an empty MeetingUserStatusListModel,
        // so subscribers get a page in both cases. map does not touch an error signal from
        // rxRequest, which passes on unchanged.
        return NetManager.getInstance().rxRequest(request).map(response ->
                response.isSuccess() && response.getResult() != null ? response.getResult() : new MeetingUserStatusListModel());
    }
}
