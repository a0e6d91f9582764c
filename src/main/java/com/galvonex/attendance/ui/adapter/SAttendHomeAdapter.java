/*
 * Backs the day's clock list with one item delegate per row kind. Every delegate gets the screen's
 * ClockActionListener and is handed this adapter through setAdapter. The adapter holds one of the
 * four MODE constants, and each setMode call rebinds every row.
 */
package com.galvonex.attendance.ui.adapter;

import android.content.Context;

import com.galvonex.attendance.data.ClockInData;
import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.List;

import attendance.clock.item.ClockItem;
import attendance.clock.item.CommClockInItem;
import attendance.clock.item.CommClockOutItem;
import attendance.clock.item.ComposeClockItem;
import attendance.clock.item.ComposeTipItem;
import attendance.clock.item.EmptyClockItem;
import attendance.clock.item.InnerFreeClockItem;
import attendance.clock.item.OutsideFreeClockItem;
import attendance.clock.item.OverTimeItem;
import attendance.clock.item.OverTimeOpItem;
import attendance.clock.item.ShareClockItem;

/**
 * The day's clock-in list of the smart attendance home, one row kind per clock item, in a list
 * mode (common, shared, composed or free).
 */
public class SAttendHomeAdapter extends MultiItemTypeAdapter<ClockInData> {

    /**
     * List modes stored by setMode; MODE_COMMON is the starting value.
     */
    public static final int MODE_COMMON = 0;
    public static final int MODE_SHARE = 1;
    public static final int MODE_COMPOSE = 2;
    public static final int MODE_FREE = 3;

    /** What the rows ask of the screen. */
    public interface ClockActionListener {
        boolean canUpdateClock(ClockInData data, int index);

        void onUpdateClock(ClockInData data);

        void onPhotoClick(ClockInData data);

        void onSignItemClick();

        void onOverTimeItemClick(ClockInData data);

        void onOverTimeExpand(boolean isOpen);

        boolean isOverTimeExpanded();
    }

    /**
     * Stays in common mode until setMode is called.
     */
    private int mode = MODE_COMMON;

    public SAttendHomeAdapter(Context context, List<ClockInData> datas, ClockActionListener listener) {
        super(context, datas);
        // Ten row kinds are registered here in this order, all with the same listener.
        add(new ShareClockItem(listener));
        add(new OverTimeItem(listener));
        add(new OverTimeOpItem(listener));
        add(new ComposeTipItem(listener));
        add(new ComposeClockItem(listener));
        add(new EmptyClockItem(listener));
        add(new InnerFreeClockItem(listener));
        add(new OutsideFreeClockItem(listener));
        add(new CommClockInItem(listener));
        add(new CommClockOutItem(listener));
    }

    private void add(ClockItem item) {
        // Each item receives this adapter before it is registered as a view delegate.
        item.setAdapter(this);
        addItemViewDelegate(item);
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        // Changing the mode redraws the whole list, even when the mode is unchanged.
        this.mode = mode;
        notifyDataSetChanged();
    }
}
