/*
 * Feeds a grid of photo cells. Each attachment shows its thumbnail file, and a trailing add cell
 * shows the configured icon. The add cell is one shared StatusAttachment that getItem returns past
 * the end of the list, and getView tells it apart by identity.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.melvenix.android.domain.StatusAttachment;

import java.util.ArrayList;
import java.util.List;

/**
 * The photo cells of a sign screen: one per attachment, then an add cell (an attachment of type
 * UNKNOWN) while in edit mode and fewer than the most photos are there.
 */
public class AttachmentAdapter extends BaseAdapter {

    private static final int MAX_PHOTOS = 9;

    private final Context context;
    private final StatusAttachment addCell = new StatusAttachment();
    private List<StatusAttachment> attachments = new ArrayList<>();
    private int addIconRes;
    private boolean editMode = true;

    public AttachmentAdapter(Context context) {
        this.context = context;
    }

    public void setAddIconRes(int addIconRes) {
        this.addIconRes = addIconRes;
        notifyDataSetChanged();
    }

    /** The list is kept by reference; callers change it and call notifyDataSetChanged. */
    public void setAttachments(List<StatusAttachment> attachments) {
        // null becomes an empty list, so getCount and getItem never read a null list.
        this.attachments = attachments == null ? new ArrayList<>() : attachments;
        notifyDataSetChanged();
    }

    public void setDataList(List<StatusAttachment> attachments) {
        setAttachments(attachments);
    }

    public void setData(List<StatusAttachment> attachments) {
        setAttachments(attachments);
    }

    /**
     * This does not trigger a redraw; the change shows at the next notifyDataSetChanged.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    private boolean showsAddCell() {
        // With 8 photos in edit mode there are 9 cells and the last is the add cell; with 9 photos
        // there is no add cell and getCount stays 9.
        return editMode && attachments.size() < MAX_PHOTOS;
    }

    @Override
    public int getCount() {
        return attachments.size() + (showsAddCell() ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        return position < attachments.size() ? attachments.get(position) : addCell;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled ImageView when the grid hands one back.
        ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        StatusAttachment item = (StatusAttachment) getItem(position);
        if (item == addCell) {
            view.setImageResource(addIconRes);
        } else {
            // The thumb URL is read as a local file path; if the file cannot be decoded,
            // BitmapFactory returns null and the cell is left empty.
            view.setImageBitmap(BitmapFactory.decodeFile(item.getThumbUrl()));
        }
        return view;
    }
}
