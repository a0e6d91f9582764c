/*
 * MarkBlock holds one typed span of a message text: its kind, its payload, the characters it
 * covers by start and length, and a size. The same fields can be written to a Parcel or to a JSON
 * object and read back from either form. Blocks order by start alone, which is how callers sort
 * block lists into text order. Size travels with each form but appears in JSON only when positive.
 */
package com.galvonex.im;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A marked span of a message text: an @mention, an inline image or another special block. It
 * covers the characters [start, start + length) of the text; data holds the block's payload (the
 * mentioned person's id, the image's file id...).
 */
public class MarkBlock implements Parcelable, Comparable<MarkBlock> {

    public static final String TYPE_AT = "at";
    /** An image picked on this device and not uploaded yet; data is its local path. */
    public static final String TYPE_LOCAL_IMAGE = "localImage";

    private String type;
    private String data;
    private String text;
    private int start;
    private int length;
    /**
     * Carried along when blocks are copied or moved; zero means no size is known.
     */
    private long size;

    public MarkBlock() {
    }

    public MarkBlock(String type, String data, String text, int start, int length) {
        this.type = type;
        this.data = data;
        this.text = text;
        this.start = start;
        this.length = length;
    }

    /**
     * Reads the fields in the exact order writeToParcel writes them (type, data, text, start,
     * length, size); changing one order without the other shifts every later field.
     */
    protected MarkBlock(Parcel in) {
        type = in.readString();
        data = in.readString();
        text = in.readString();
        start = in.readInt();
        length = in.readInt();
        size = in.readLong();
    }

    public static final Creator<MarkBlock> CREATOR = new Creator<MarkBlock>() {
        @Override
        public MarkBlock createFromParcel(Parcel in) {
            return new MarkBlock(in);
        }

        @Override
        public MarkBlock[] newArray(int size) {
            return new MarkBlock[size];
        }
    };

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getText() {
        return text;
    }

    public int getStart() {
        return start;
    }

    public int getLength() {
        return length;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public boolean isLocalImage() {
        return TYPE_LOCAL_IMAGE.equals(type);
    }

    public boolean isAt() {
        return TYPE_AT.equals(type);
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("type", type);
            json.put("data", data);
            json.put("text", text);
            json.put("start", start);
            json.put("length", length);
            // A zero or negative size leaves the key out, and fromJson reads the missing key back
            // as 0.
            if (size > 0) {
                json.put("size", size);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static MarkBlock fromJson(JSONObject json) {
        // Missing keys give null for the strings and 0 for start and length, so a bare {} becomes
        // an empty block at position 0.
        MarkBlock block = new MarkBlock(json.optString("type", null), json.optString("data", null),
                json.optString("text", null), json.optInt("start"), json.optInt("length"));
        block.size = json.optLong("size");
        return block;
    }

    /** Blocks sort by their position in the text. */
    @Override
    public int compareTo(@NonNull MarkBlock o) {
        // Length is ignored, so blocks starting at the same place compare equal and a stable sort
        // keeps their order; starts 7 and 2 sort as 2, 7.
        return Integer.compare(start, o.start);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(data);
        dest.writeString(text);
        dest.writeInt(start);
        dest.writeInt(length);
        dest.writeLong(size);
    }

    @Override
    public String toString() {
        // Gives the JSON text form, so logged blocks show every field toJson writes.
        return toJson().toString();
    }
}
