package com.galvonex.im;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;

import com.dornemex.eas.eclite.model.PersonDetail;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The marked blocks of a message being written: mentions ("at", data the person's id or "all"),
 * an appointed time ("appointTime", data the time in ms) and the message replied to ("reply",
 * data its id). In a message's param they are the JSON array "desc".
 */
public final class MarkBlockHelper {

    public static final String TYPE_APPOINT_TIME = "appointTime";
    public static final String TYPE_REPLY = "reply";
    /** Extras of the member picker's result: the chosen people, or the whole group. */
    public static final String EXTRA_PERSONS = "at_persons";
    public static final String EXTRA_AT_ALL = "at_all";

    private MarkBlockHelper() {
    }

    public static boolean isEmpty(List<MarkBlock> blocks) {
        return blocks == null || blocks.isEmpty();
    }

    public static boolean hasMarks(List<MarkBlock> blocks) {
        return !isEmpty(blocks);
    }

    public static boolean hasMention(List<MarkBlock> blocks) {
        if (blocks != null) {
            for (MarkBlock block : blocks) {
                if (block != null && block.isAt()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Any block at all makes the message a marked text (type 23).
     */
    public static boolean hasSpecialBlocks(List<MarkBlock> blocks) {
        return hasMarks(blocks);
    }

    private static MarkBlock first(List<MarkBlock> blocks, String type) {
        if (blocks != null) {
            for (MarkBlock block : blocks) {
                if (block != null && type.equals(block.getType())) {
                    return block;
                }
            }
        }
        return null;
    }

    /**
     * The appointed time in ms; 0 when there is none or it has no time yet.
     */
    public static long getAppointTime(List<MarkBlock> blocks) {
        MarkBlock block = first(blocks, TYPE_APPOINT_TIME);
        if (block == null || TextUtils.isEmpty(block.getData())) {
            return 0;
        }
        try {
            return Long.parseLong(block.getData());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * An appointed-time block whose time is not chosen yet.
     */
    public static boolean hasUnfinishedTimeBlock(List<MarkBlock> blocks) {
        MarkBlock block = first(blocks, TYPE_APPOINT_TIME);
        return block != null && getAppointTime(blocks) <= 0;
    }

    public static String getReplyMsgId(List<MarkBlock> blocks) {
        MarkBlock block = first(blocks, TYPE_REPLY);
        return block == null ? null : block.getData();
    }

    /**
     * Matches the blocks against the text as it is now: each block is looked for from where the
     * previous one ended, moved to where its text stands, and dropped when its text is gone. The
     * blocks found go into out; the text is returned unchanged.
     */
    public static String replaceBlocks(String text, List<MarkBlock> blocks, List<MarkBlock> out) {
        if (text == null || blocks == null) {
            return text;
        }
        List<MarkBlock> sorted = new ArrayList<>();
        for (MarkBlock block : blocks) {
            if (block != null) {
                sorted.add(block);
            }
        }
        java.util.Collections.sort(sorted);
        int from = 0;
        for (MarkBlock block : sorted) {
            String blockText = block.getText();
            if (TextUtils.isEmpty(blockText)) {
                out.add(block);
                continue;
            }
            int at = text.indexOf(blockText, Math.min(Math.max(from, 0), text.length()));
            if (at < 0) {
                continue;
            }
            MarkBlock moved = new MarkBlock(block.getType(), block.getData(), blockText, at, blockText.length());
            moved.setSize(block.getSize());
            out.add(moved);
            from = at + blockText.length();
        }
        return text;
    }

    public static String replaceMarks(String text, List<MarkBlock> blocks, List<MarkBlock> out) {
        return replaceBlocks(text, blocks, out);
    }

    /**
     * Empties the list once its blocks were copied into a message.
     */
    public static void recycle(List<MarkBlock> blocks) {
        if (blocks != null) {
            blocks.clear();
        }
    }

    /**
     * Clears the input and its blocks.
     */
    public static void clearMarkInput(EditText input, List<MarkBlock> blocks) {
        if (input != null) {
            input.setText("");
        }
        recycle(blocks);
    }

    public static void clearMarks(EditText input, List<MarkBlock> blocks) {
        clearMarkInput(input, blocks);
    }

    public static JSONArray toJsonArray(List<MarkBlock> blocks) {
        JSONArray array = new JSONArray();
        if (blocks != null) {
            for (MarkBlock block : blocks) {
                if (block != null) {
                    array.put(block.toJson());
                }
            }
        }
        return array;
    }

    public static JSONArray toDescJson(List<MarkBlock> blocks) {
        return toJsonArray(blocks);
    }

    /**
     * The blocks as JSON text; null when there are none.
     */
    public static String toJson(List<MarkBlock> blocks) {
        return isEmpty(blocks) ? null : toJsonArray(blocks).toString();
    }

    /**
     * The blocks of a JSON array; null for none.
     */
    public static List<MarkBlock> fromJsonArray(JSONArray array) {
        if (array == null) {
            return null;
        }
        List<MarkBlock> blocks = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            if (obj != null) {
                blocks.add(MarkBlock.fromJson(obj));
            }
        }
        return blocks;
    }

    /**
     * The blocks of a JSON array text; null when the text is empty or no array.
     */
    public static List<MarkBlock> fromJsonString(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return fromJsonArray(new JSONArray(json));
        } catch (JSONException e) {
            return null;
        }
    }

    public static List<MarkBlock> parse(String json) {
        return fromJsonString(json);
    }

    public static List<MarkBlock> parseMarkBlocks(String json) {
        return fromJsonString(json);
    }

    /**
     * Puts the mentions the member picker returned at the cursor.
     */
    @SuppressWarnings("unchecked")
    public static void insertMentions(EditText input, ChatHost host, Intent data) {
        List<PersonDetail> persons = new ArrayList<>();
        if (data.getBooleanExtra(EXTRA_AT_ALL, false)) {
            PersonDetail all = new PersonDetail();
            all.wbUserId = "all";
            persons.add(all);
        }
        Serializable chosen = data.getSerializableExtra(EXTRA_PERSONS);
        if (chosen instanceof List) {
            persons.addAll((List<PersonDetail>) chosen);
        }
        InputMarkHelper.insertAtPersons(input, host, persons);
    }
}
