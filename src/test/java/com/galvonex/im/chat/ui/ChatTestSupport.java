package com.galvonex.im.chat.ui;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galvonex.framework.router.RouterHelper;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;
import com.sjyl.yzj.R;

import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import backend.TestServer;
import start.AppDriver;

/**
 * What the chat tests share: the way to a session's chat, a menu tap, the server's messages, a web
 * page to link.
 */
final class ChatTestSupport {

    private ChatTestSupport() {
    }

    /** From the last screen, the multi-person sessions (the link the app routes), then the row named. */
    static ChatActivity openSession(AppDriver driver, String name) throws Exception {
        Bundle extras = new Bundle();
        extras.putInt("ShowType", 2);
        assertTrue(RouterHelper.navigate(driver.last(), "cloudhub://new/message", extras));
        Activity sessions = driver.run(driver.settle());
        ListView rows = (ListView) ((ViewGroup) sessions.findViewById(R.id.group_timeline)).getChildAt(0);
        for (int i = 0; i < rows.getCount(); i++) {
            if (name.equals(rows.getItemAtPosition(i))) {
                rows.performItemClick(rows, i, i);
            }
        }
        ChatActivity chat = (ChatActivity) driver.run(driver.settle());
        TestServer.await(() -> chat.chatAdapter != null && !chat.chatAdapter.messages.isEmpty());
        return chat;
    }

    /** Taps the entry of the open bottom sheet that shows text. */
    static void chooseMenu(String text) {
        Dialog menu = ShadowDialog.getLatestDialog();
        ViewGroup box = (ViewGroup) ((ViewGroup) menu.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < box.getChildCount(); i++) {
            View entry = box.getChildAt(i);
            if (entry instanceof TextView && text.equals(((TextView) entry).getText().toString())) {
                entry.performClick();
                return;
            }
        }
        throw new AssertionError("no menu entry " + text);
    }

    /** The messages the server holds for the group. */
    static List<JsonObject> messagesOf(String groupId) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : Backend.data().list("messages")) {
            if (groupId.equals(e.getAsJsonObject().get("groupId").getAsString())) {
                found.add(e.getAsJsonObject());
            }
        }
        return found;
    }

    /** A page server on this machine, started, answering /news with a page of the given head. */
    static HttpServer newsSite(String head) throws IOException {
        HttpServer site = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        site.createContext("/news", exchange -> {
            byte[] page = ("<html><head>" + head + "</head></html>").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        site.start();
        return site;
    }
}
