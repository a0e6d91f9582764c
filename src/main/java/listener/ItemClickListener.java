package listener;

import android.view.View;

import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;

/**
 * A tap on a view inside a list row: the view, the row's adapter position and its holder.
 */
public interface ItemClickListener {

    void onItemClick(View v, int index, ViewHolder holder);
}
