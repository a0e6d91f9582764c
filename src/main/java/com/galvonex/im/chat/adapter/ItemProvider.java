package com.galvonex.im.chat.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.dornemex.eas.eclite.model.RecMessageItem;

/**
 * Makes and fills the row of one kind of chat message.
 */
public interface ItemProvider {

    View createView(ViewGroup parent);

    void bind(View view, RecMessageItem item, int position);
}
