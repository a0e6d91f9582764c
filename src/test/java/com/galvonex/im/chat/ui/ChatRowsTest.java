/*
 * Covers a group chat's message rows and input area, opening g-all from the chat link in each
 * test, with the test server logged in as p-1001. Tests add messages and files to the backend
 * before opening. openChat then waits for the exact message count: the two fixture messages plus
 * any added. Rows are looked up by message id and scrolled into view before their views are used.
 * The functions of the "+" panel are found by their label text in its grid.
 */
package com.galvonex.im.chat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.galvonex.im.chat.ui.ChatTestSupport.chooseMenu;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.framework.router.RouterHelper;
import com.galvonex.im.group.app.shortcut.ShortcutAppActivity;
import com.galvonex.startup.YzjApplication;
import com.galvonex.ui.action.CommActionBottomDialog;
import com.galvonex.ui.activity.FullScreenInputActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melvenix.android.ui.activity.MultiImagesFrameActivity;
import com.melvenix.android.ui.activity.MyFileActivity;
import com.sjyl.yzj.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

import app.util2.LoadingDialogHelper;
import backend.Backend;
import backend.TestServer;
import voiceplay.VoicePlayer;

/**
 * A chat's message rows and their actions, its "+" panel and its full-screen input, opened from
 * the chat link.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = YzjApplication.class)
public class ChatRowsTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start("p-1001");
    }

    @After
    public void tearDown() throws Exception {
        TestServer.stop();
    }

    /**
     * Routes through the chat link as the app does, then builds ChatActivity from the recorded
     * intent. It waits until the adapter holds exactly messages entries, so a wrong count only
     * times out.
     */
    private static ChatActivity openChat(int messages) throws Exception {
        Bundle extras = new Bundle();
        extras.putString("groupId", "g-all");
        assertTrue(RouterHelper.navigate(RuntimeEnvironment.getApplication(), "cloudhub://chat/activity", extras));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        TestServer.await(() -> chat.chatAdapter != null && chat.chatAdapter.messages.size() == messages);
        return chat;
    }

    /**
     * Scrolls before looking up the holder, because RecyclerView has holders only for rows it has
     * bound.
     */
    private static View row(ChatActivity chat, String msgId) throws Exception {
        RecyclerView list = chat.findViewById(R.id.recyclerView);
        int position = chat.chatAdapter.findMessage(msgId, null);
        list.scrollToPosition(position);
        TestServer.await(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Appends a raw message for g-all to the server's list, with the sender id also used as the
     * nickname. Tests call it before openChat, so the chat loads it along with the fixture
     * messages.
     */
    private static void addMessage(String msgId, String from, int type, String content, String param, int len, String time) {
        JsonObject m = new JsonObject();
        m.addProperty("msgId", msgId);
        m.addProperty("groupId", "g-all");
        m.addProperty("fromUserId", from);
        m.addProperty("nickname", from);
        m.addProperty("msgType", type);
        m.addProperty("content", content);
        m.addProperty("param", param);
        m.addProperty("msgLen", len);
        m.addProperty("sendTime", time);
        Backend.data().list("messages").add(m);
    }

    /**
     * Registers a file for g-all. The extension is the text after the last dot, so "notes.txt"
     * gives "txt", and the length is the content's character count.
     */
    private static void addFile(String fileId, String name, String owner, String content) {
        JsonObject f = new JsonObject();
        f.addProperty("fileId", fileId);
        f.addProperty("fileName", name);
        f.addProperty("fileExt", name.substring(name.lastIndexOf('.') + 1));
        f.addProperty("fileLength", content.length());
        f.addProperty("ownerId", owner);
        f.addProperty("groupId", "g-all");
        f.addProperty("content", content);
        Backend.data().files().add(f);
    }

    /** Taps the panel function labelled text. */
    private static void chooseFunc(GridView grid, String text) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View item = grid.getAdapter().getView(i, null, grid);
            if (text.equals(((TextView) item.findViewById(R.id.session_func_item_text)).getText().toString())) {
                item.findViewById(R.id.ll_btn_item).performClick();
                return;
            }
        }
        throw new AssertionError("no function " + text);
    }

    @Test
    public void voiceRowPlaysAndImageRowOpensTheViewer() throws Exception {
        addFile("v-1", "v-1.amr", "p-1002", "voice");
        addMessage("m-3", "p-1002", 3, "", "{\"file_id\":\"v-1\"}", 3, "2024-03-01 09:06:00");
        addMessage("m-4", "p-1002", 8, "a.png", "{\"file_id\":\"img-1\",\"ext\":\"png\",\"ftype\":1,\"name\":\"a.png\"}", 0, "2024-03-01 09:07:00");
        // Robolectric's media player shadow reports a 5000 ms duration and no preparation delay
        // for any source, so voice playback can start.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        // Four messages: the two fixture messages, then m-3 and m-4.
        ChatActivity chat = openChat(4);

        TextView voice = row(chat, "m-3").findViewById(R.id.im_msg_content);
        // The voice row's label shows msgLen, which is 3 here.
        assertEquals("[语音] 3\"", voice.getText().toString());
        voice.performClick();
        TestServer.await(() -> "m-3".equals(VoicePlayer.getPlayingMsgId()));
        assertEquals("m-3", VoicePlayer.getPlayingMsgId());
        // Index 2 holds m-3, whose status changes to 4 once it plays.
        assertEquals(4, chat.chatAdapter.messages.get(2).status);

        // The image row opens the multi-image viewer, scoped to the group.
        row(chat, "m-4").findViewById(R.id.im_msg_image).performClick();
        TestServer.await(() -> shadowOf(chat).peekNextStartedActivity() != null);
        Intent viewer = shadowOf(chat).getNextStartedActivity();
        assertEquals(MultiImagesFrameActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals("g-all", viewer.getStringExtra("groupId"));
    }

    @Test
    public void translationShowsUnderTheTextAndAnUnknownKindAsksToUpgrade() throws Exception {
        addMessage("m-5", "p-1002", 99, "a new kind", "", 0, "2024-03-01 09:08:00");
        ChatActivity chat = openChat(3);
        // A local broadcast carries a translation for m-2 with state 2. Idling the main looper
        // lets the chat's receiver handle it.
        LocalBroadcastManager.getInstance(chat).sendBroadcast(new Intent("MSG_TRANSLATION_CHANGE")
                .putExtra("INTENT_KEY_MSG_ID", "m-2").putExtra("INTENT_KEY_TRANSLATION_STATE", 2)
                .putExtra("INTENT_KEY_TRANSLATION", "谢谢，很高兴来到这里！"));
        shadowOf(Looper.getMainLooper()).idle();
        TextView translation = row(chat, "m-2").findViewById(R.id.im_msg_translation);
        assertEquals(View.VISIBLE, translation.getVisibility());
        assertEquals("谢谢，很高兴来到这里！", translation.getText().toString());

        // Type 99 is shown with the low-version tip, and tapping it opens a dialog.
        TextView unknown = row(chat, "m-5").findViewById(R.id.im_msg_content);
        assertEquals(chat.getString(R.string.tip_low_version), unknown.getText().toString());
        unknown.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void readOnceMessageShowsOnlyWhileHeld() throws Exception {
        // A type 14 message whose param wraps an inner type, the content and effectiveDuration 10.
        addMessage("m-6", "p-1002", 14, "", "{\"msgType\":2,\"content\":\"the code is 42\",\"effectiveDuration\":10}", 0, "2024-03-01 09:09:00");
        ChatActivity chat = openChat(3);
        View bubble = row(chat, "m-6").findViewById(R.id.im_msg_content);
        View overlay = chat.findViewById(R.id.message_traceless);
        // Presses the bubble, then advances the main looper by 1100 ms while the press is held,
        // after which the overlay should show the content.
        bubble.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        TestServer.await(() -> overlay.getVisibility() == View.VISIBLE);
        assertEquals("the code is 42", ((TextView) chat.findViewById(R.id.message_traceless_content)).getText().toString());
        // The finger stays on m-6's row: the chat's group refresh may rebind the rows meanwhile.
        row(chat, "m-6").findViewById(R.id.im_msg_content).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // Releasing the press hides the overlay at once.
        assertEquals(View.GONE, overlay.getVisibility());
    }

    @Test
    public void readOnceMessageLinksAnEmailAddressAsMail() throws Exception {
        addMessage("m-7", "p-1002", 14, "", "{\"msgType\":2,\"content\":\"mail lin.hao@example.com\",\"effectiveDuration\":10}", 0, "2024-03-01 09:09:00");
        ChatActivity chat = openChat(3);
        row(chat, "m-7").findViewById(R.id.im_msg_content).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        TextView content = chat.findViewById(R.id.message_traceless_content);
        TestServer.await(() -> content.length() > 0);
        ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class)[0].onClick(content);
        assertEquals("mailto:lin.hao@example.com", shadowOf(chat).getNextStartedActivity().getDataString());
    }

    @Test
    public void deviceLogRequestOffersTheUpload() throws Exception {
        // A type 2 text whose param holds a devSupport request for a log upload.
        addMessage("m-8", "p-1002", 2, "Please send your logs", "{\"devSupport\":{\"req\":{\"action\":\"uploadLog\"}}}", 0, "2024-03-01 09:10:00");
        ChatActivity chat = openChat(3);
        TextView request = row(chat, "m-8").findViewById(R.id.im_msg_content);
        // The row's text ends with the upload-submit label, which is clickable. Clicking it shows
        // the bottom action dialog, found by its tag.
        assertTrue(request.getText().toString().endsWith(chat.getString(R.string.im_msg_dev_upload_log_submit)));
        ((Spanned) request.getText()).getSpans(0, request.length(), ClickableSpan.class)[0].onClick(request);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(chat.getSupportFragmentManager().findFragmentByTag(CommActionBottomDialog.TAG) != null);
    }

    @Test
    public void recallFromTheRowMenuTakesTheMessageBack() throws Exception {
        ChatActivity chat = openChat(2);
        row(chat, "m-1").findViewById(R.id.im_msg_content).performLongClick();
        // The recall entry removes m-1 from the adapter and from the server. No loading dialog is
        // left showing afterwards.
        chooseMenu("召回");
        TestServer.await(() -> chat.chatAdapter.findMessage("m-1", null) < 0);
        assertEquals(-1, chat.chatAdapter.findMessage("m-1", null));
        for (JsonElement m : Backend.data().list("messages")) {
            assertFalse("m-1".equals(m.getAsJsonObject().get("msgId").getAsString()));
        }
        assertFalse(LoadingDialogHelper.getInstance().isShowing());
    }

    @Test
    public void plusPanelSendsAPickedFileAndOpensShortcutApps() throws Exception {
        // A file owned by the current user, which is the single file My Files lists.
        addFile("f-mine", "notes.txt", "p-1001", "my notes");
        ChatActivity chat = openChat(2);
        chat.findViewById(R.id.im_input_func_more).performClick();
        GridView grid = chat.findViewById(R.id.im_input_func_grid);
        assertEquals(View.VISIBLE, grid.getVisibility());

        chooseFunc(grid, "文件");
        // The file function starts MyFileActivity for result. The test builds that activity itself
        // and relays its result to the chat.
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(MyFileActivity.class.getName(), pick.intent.getComponent().getClassName());
        Activity files = Robolectric.buildActivity(MyFileActivity.class, pick.intent).setup().get();
        ListView list = files.findViewById(R.id.lv_fm_files);
        TestServer.await(() -> list.getAdapter().getCount() == 1);
        // Tapping the only file sets the picker's result. Relaying it makes the chat send a type 8
        // message whose param names the file id.
        list.performItemClick(null, 0, 0);
        shadowOf(chat).receiveResult(pick.intent, shadowOf(files).getResultCode(), shadowOf(files).getResultIntent());
        TestServer.await(() -> Backend.data().list("messages").size() == 3);
        JsonObject sent = Backend.data().list("messages").get(2).getAsJsonObject();
        assertEquals(8, sent.get("msgType").getAsInt());
        assertTrue(sent.get("param").getAsString().contains("f-mine"));

        // Opens the panel again, then picks the shortcut-apps function, which starts
        // ShortcutAppActivity with msgType 2 in its extras.
        chat.findViewById(R.id.im_input_func_more).performClick();
        chooseFunc(grid, "快捷应用");
        Intent shortcut = shadowOf(chat).getNextStartedActivity();
        assertEquals(ShortcutAppActivity.class.getName(), shortcut.getComponent().getClassName());
        assertEquals(2, shortcut.getIntExtra("msgType", 0));
    }

    @Test
    public void voiceButtonShowsHoldToTalk() throws Exception {
        ChatActivity chat = openChat(2);
        // The voice toggle shows the hold-to-talk button and hides the text input.
        chat.findViewById(R.id.im_input_func_voice).performClick();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.chat_bottom_btn_voice_send).getVisibility());
        assertEquals(View.GONE, chat.findViewById(R.id.chat_bottom_edit_input).getVisibility());
    }

    @Test
    public void fullScreenButtonOpensTheBigInputWithTheText() throws Exception {
        ChatActivity chat = openChat(2);
        EditText input = chat.findViewById(R.id.chat_bottom_edit_input);
        input.setText("a long draft");
        // The full-screen button moves the draft into the big input. The draft goes as the content
        // extra under request code 103, and the small box is emptied.
        chat.findViewById(R.id.fl_enter_big_input).performClick();
        ShadowActivity.IntentForResult big = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(FullScreenInputActivity.class.getName(), big.intent.getComponent().getClassName());
        assertEquals(103, big.requestCode);
        assertEquals("a long draft", big.intent.getStringExtra("content"));
        assertEquals("", input.getText().toString());
    }
}
