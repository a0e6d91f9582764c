package com.galvonex.im;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.sjyl.yzj.R;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Marked text in a message input: mentions ("at", "@name"), bold runs ("bold") and inline
 * images ("image" uploaded, "localImage" not yet). Each block lives in the input as a span that
 * moves with the text; after every edit the host's blocks are rebuilt from the spans.
 */
public final class MarkTextUtils {

    public static final String TYPE_BOLD = "bold";
    public static final String TYPE_IMAGE = "image";
    /** Extras of the member picker's result: the chosen people, or the whole group. */
    public static final String EXTRA_PERSONS = "at_persons";
    public static final String EXTRA_AT_ALL = "at_all";
    /** The character an inline image stands on. */
    public static final String IMAGE_CHAR = "\uFFFC";

    /**
     * The screen holding the input and its blocks.
     */
    public interface Callback {
        List<MarkBlock> getMarkBlocks();

        void setMarkBlocks(List<MarkBlock> blocks);

        List<PersonDetail> getParticipants();

        void setParticipants(List<PersonDetail> persons);

        /** Display names of the chat's people by id. */
        Map<String, String> getMentionMap();

        boolean canAtAll();
    }

    /** A span that carries its block. */
    public interface MarkSpan {
        MarkBlock getBlock();

        void setBlock(MarkBlock block);
    }

    public static final class AtSpan extends ForegroundColorSpan implements MarkSpan {
        private MarkBlock block;

        AtSpan(int color, MarkBlock block) {
            super(color);
            this.block = block;
        }

        @Override
        public MarkBlock getBlock() {
            return block;
        }

        @Override
        public void setBlock(MarkBlock block) {
            this.block = block;
        }
    }

    static final class BoldSpan extends StyleSpan implements MarkSpan {
        private MarkBlock block;

        BoldSpan(MarkBlock block) {
            super(Typeface.BOLD);
            this.block = block;
        }

        @Override
        public MarkBlock getBlock() {
            return block;
        }

        @Override
        public void setBlock(MarkBlock block) {
            this.block = block;
        }
    }

    static final class ImageMarkSpan extends ImageSpan implements MarkSpan {
        private MarkBlock block;

        ImageMarkSpan(Drawable drawable, MarkBlock block) {
            super(drawable);
            this.block = block;
        }

        @Override
        public MarkBlock getBlock() {
            return block;
        }

        @Override
        public void setBlock(MarkBlock block) {
            this.block = block;
        }
    }

    /** Mention colour and image width of each input, as applyMarks last set them. */
    private static final Map<EditText, int[]> STYLES = new WeakHashMap<>();

    private MarkTextUtils() {
    }

    /**
     * Follows the typing in an input: text typed while bold is on becomes bold, and the host's
     * blocks follow every change. Disabled, it lets changes pass untracked.
     */
    public static final class TextHelper implements TextWatcher {
        private final EditText input;
        private final Callback callback;
        private boolean boldEnabled;
        private boolean disabled;

        TextHelper(EditText input, Callback callback) {
            this.input = input;
            this.callback = callback;
        }

        public boolean isBoldEnabled() {
            return boldEnabled;
        }

        /**
         * Turns bold typing on or off; a selected range takes the new state too. Returns it.
         */
        public boolean toggleBold() {
            boldEnabled = !boldEnabled;
            int start = Math.min(input.getSelectionStart(), input.getSelectionEnd());
            int end = Math.max(input.getSelectionStart(), input.getSelectionEnd());
            if (start >= 0 && start < end) {
                setBold(input.getText(), start, end, boldEnabled);
                sync(input.getText(), callback);
            }
            return boldEnabled;
        }

        public void setDisabled(boolean disabled) {
            this.disabled = disabled;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!disabled && boldEnabled && count > 0 && s instanceof Editable) {
                setBold((Editable) s, start, start + count, true);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!disabled) {
                sync(s, callback);
            }
        }
    }

    /**
     * A text helper for the input, already listening to it.
     */
    public static TextHelper createTextHelper(EditText input, Callback callback) {
        TextHelper helper = new TextHelper(input, callback);
        input.addTextChangedListener(helper);
        return helper;
    }

    /**
     * Sorts the blocks by position, in place.
     */
    public static void prepareMarkBlocks(List<MarkBlock> blocks) {
        if (blocks != null) {
            Collections.sort(blocks);
        }
    }

    /**
     * The blocks as JSON; null when there are none.
     */
    public static JSONArray toJsonArray(List<MarkBlock> blocks) {
        if (blocks == null || blocks.isEmpty()) {
            return null;
        }
        JSONArray array = new JSONArray();
        for (MarkBlock block : blocks) {
            array.put(block.toJson());
        }
        return array;
    }

    /**
     * The blocks as JSON text for a draft; "" when there are none.
     */
    public static String serializeMarks(List<MarkBlock> blocks) {
        JSONArray array = toJsonArray(blocks);
        return array == null ? "" : array.toString();
    }

    /**
     * The blocks of a draft's JSON text; empty for blank or unreadable text.
     */
    public static List<MarkBlock> parseMarkBlocks(String json) {
        List<MarkBlock> blocks = new ArrayList<>();
        if (TextUtils.isEmpty(json)) {
            return blocks;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                blocks.add(MarkBlock.fromJson(array.getJSONObject(i)));
            }
        } catch (JSONException e) {
            blocks.clear();
        }
        return blocks;
    }

    /**
     * Display names by user id: self (may be null), the participants, then extra names.
     */
    public static Map<String, String> buildMentionMap(PersonDetail self, List<PersonDetail> participants,
                                                      Map<String, String> extra) {
        Map<String, String> names = new LinkedHashMap<>();
        List<PersonDetail> people = new ArrayList<>();
        if (self != null) {
            people.add(self);
        }
        if (participants != null) {
            people.addAll(participants);
        }
        for (PersonDetail person : people) {
            String id = TextUtils.isEmpty(person.wbUserId) ? person.id : person.wbUserId;
            if (!TextUtils.isEmpty(id)) {
                names.put(id, person.name);
            }
        }
        if (extra != null) {
            names.putAll(extra);
        }
        return names;
    }

    /**
     * Marks the input's text with the blocks: mentions in atColor, images at most imageWidth
     * pixels wide. Blocks outside the text are skipped.
     */
    public static void applyMarks(int atColor, EditText input, List<MarkBlock> blocks, int imageWidth) {
        STYLES.put(input, new int[]{atColor, imageWidth});
        refreshMarkSpans(input, blocks);
    }

    /**
     * Marks the input's text with the blocks again, dropping the marks of blocks no longer there.
     */
    public static void refreshMarkSpans(EditText input, List<MarkBlock> blocks) {
        Editable text = input.getText();
        for (MarkSpan span : text.getSpans(0, text.length(), MarkSpan.class)) {
            text.removeSpan(span);
        }
        if (blocks == null) {
            return;
        }
        for (MarkBlock block : blocks) {
            int end = block.getStart() + block.getLength();
            if (block.getStart() >= 0 && block.getLength() > 0 && end <= text.length()) {
                text.setSpan(spanFor(input, block), block.getStart(), end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * Puts the people the member picker returned at the cursor as "@name " mentions; a "@" typed
     * just before the cursor becomes the first mention's.
     */
    @SuppressWarnings("unchecked")
    public static void handleAtResult(EditText input, Callback callback, Intent data) {
        List<PersonDetail> persons = new ArrayList<>();
        if (data.getBooleanExtra(EXTRA_AT_ALL, false) && callback.canAtAll()) {
            PersonDetail all = new PersonDetail();
            all.wbUserId = "all";
            all.name = input.getContext().getString(R.string.full_input_at_all);
            persons.add(all);
        }
        Serializable chosen = data.getSerializableExtra(EXTRA_PERSONS);
        if (chosen instanceof List) {
            persons.addAll((List<PersonDetail>) chosen);
        }
        if (persons.isEmpty()) {
            return;
        }
        Editable text = input.getText();
        int cursor = Math.max(0, input.getSelectionEnd());
        if (cursor > 0 && text.charAt(cursor - 1) == '@') {
            text.delete(cursor - 1, cursor);
            cursor--;
        }
        List<PersonDetail> participants = new ArrayList<>();
        if (callback.getParticipants() != null) {
            participants.addAll(callback.getParticipants());
        }
        for (PersonDetail person : persons) {
            String id = TextUtils.isEmpty(person.wbUserId) ? person.id : person.wbUserId;
            String mention = "@" + (person.name == null ? "" : person.name);
            text.insert(cursor, mention + " ");
            text.setSpan(spanFor(input, new MarkBlock(MarkBlock.TYPE_AT, id, mention, cursor, mention.length())),
                    cursor, cursor + mention.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            cursor += mention.length() + 1;
            if (!participants.contains(person)) {
                participants.add(person);
            }
        }
        input.setSelection(cursor);
        callback.setParticipants(participants);
        sync(text, callback);
    }

    /**
     * Puts image blocks at the cursor, one image character each.
     */
    public static void insertImageBlocks(EditText input, Callback callback, List<MarkBlock> blocks) {
        if (blocks == null || blocks.isEmpty()) {
            return;
        }
        Editable text = input.getText();
        int cursor = Math.max(0, input.getSelectionEnd());
        for (MarkBlock block : blocks) {
            MarkBlock placed = new MarkBlock(block.getType(), block.getData(), IMAGE_CHAR, cursor, IMAGE_CHAR.length());
            placed.setSize(block.getSize());
            text.insert(cursor, IMAGE_CHAR);
            text.setSpan(spanFor(input, placed), cursor, cursor + IMAGE_CHAR.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            cursor += IMAGE_CHAR.length();
        }
        input.setSelection(cursor);
        sync(text, callback);
    }

    /**
     * Rebuilds the host's blocks from the spans, in text order. A mention or image whose text was
     * cut into loses its mark.
     */
    static void sync(Editable text, Callback callback) {
        MarkSpan[] spans = text.getSpans(0, text.length(), MarkSpan.class);
        Arrays.sort(spans, (a, b) -> Integer.compare(text.getSpanStart(a), text.getSpanStart(b)));
        List<MarkBlock> blocks = new ArrayList<>();
        for (MarkSpan span : spans) {
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            MarkBlock old = span.getBlock();
            String covered = text.subSequence(start, end).toString();
            if (!(span instanceof BoldSpan) && !covered.equals(old.getText()) || start == end) {
                text.removeSpan(span);
                continue;
            }
            MarkBlock block = new MarkBlock(old.getType(), old.getData(), covered, start, end - start);
            block.setSize(old.getSize());
            span.setBlock(block);
            blocks.add(block);
        }
        callback.setMarkBlocks(blocks);
    }

    /**
     * Makes [start, end) bold or plain; bold runs beside or inside it are joined or cut.
     */
    static void setBold(Editable text, int start, int end, boolean bold) {
        int from = start;
        int to = end;
        for (BoldSpan span : text.getSpans(Math.max(0, start - 1), Math.min(text.length(), end + 1), BoldSpan.class)) {
            int spanStart = text.getSpanStart(span);
            int spanEnd = text.getSpanEnd(span);
            text.removeSpan(span);
            if (bold) {
                from = Math.min(from, spanStart);
                to = Math.max(to, spanEnd);
            } else {
                addBold(text, spanStart, Math.min(spanEnd, start));
                addBold(text, Math.max(spanStart, end), spanEnd);
            }
        }
        if (bold) {
            addBold(text, from, to);
        }
    }

    private static void addBold(Editable text, int start, int end) {
        if (start < end) {
            MarkBlock block = new MarkBlock(TYPE_BOLD, "", text.subSequence(start, end).toString(), start, end - start);
            text.setSpan(new BoldSpan(block), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private static MarkSpan spanFor(EditText input, MarkBlock block) {
        Context context = input.getContext();
        int[] style = STYLES.get(input);
        int atColor = style != null ? style[0] : ContextCompat.getColor(context, R.color.fc32);
        int imageWidth = style != null ? style[1] : context.getResources().getDisplayMetrics().widthPixels / 2;
        if (TYPE_BOLD.equals(block.getType())) {
            return new BoldSpan(block);
        }
        if (block.isLocalImage() || TYPE_IMAGE.equals(block.getType())) {
            return new ImageMarkSpan(imageDrawable(context, block, imageWidth), block);
        }
        return new AtSpan(atColor, block);
    }

    /**
     * A local image scaled to the width; an uploaded one, or one that does not decode, is shown
     * as the picture placeholder.
     */
    private static Drawable imageDrawable(Context context, MarkBlock block, int width) {
        Drawable drawable = null;
        if (block.isLocalImage() && block.getData() != null) {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(block.getData(), bounds);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = Math.max(1, bounds.outWidth / Math.max(1, width));
            Bitmap bitmap = BitmapFactory.decodeFile(block.getData(), options);
            if (bitmap != null) {
                drawable = new BitmapDrawable(context.getResources(), bitmap);
            }
        }
        if (drawable == null) {
            drawable = ContextCompat.getDrawable(context, R.drawable.common_img_place_pic);
        }
        int intrinsicWidth = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : width;
        int intrinsicHeight = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : width * 3 / 4;
        int shownWidth = Math.min(width, intrinsicWidth);
        drawable.setBounds(0, 0, shownWidth, intrinsicHeight * shownWidth / intrinsicWidth);
        return drawable;
    }
}
