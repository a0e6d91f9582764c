/*
 * Shows a list of people as plain text rows, one per member, and reports taps as removal requests
 * carrying the tapped row's current position. The adapter holds the caller's list as given, so the
 * caller removes the entry and notifies the adapter itself.
 */
package com.galvonex.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.List;

/**
 * The first members of a new company, by name; tapping one asks the listener to remove it.
 */
public class CreateCompanyAddMembersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnRemoveListener {
        void onRemove(int pos);
    }

    private final Context context;
    private final List<PersonDetail> members;
    private OnRemoveListener onRemoveListener;

    public CreateCompanyAddMembersAdapter(Context context, List<PersonDetail> members) {
        this.context = context;
        this.members = members;
    }

    public void setOnRemoveListener(OnRemoveListener listener) {
        this.onRemoveListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView name = new TextView(context);
        // Eight density-independent pixels converted to pixels and truncated; at density 2.75 that
        // is 22.
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        name.setPadding(pad, pad, pad, pad);
        // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
        return new RecyclerView.ViewHolder(name) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(members.get(position).name);
        holder.itemView.setOnClickListener(v -> {
            if (onRemoveListener != null) {
                // The position is read at tap time rather than at bind time, so it stays right
                // after earlier rows were removed; the listener may also be set after binding.
                onRemoveListener.onRemove(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return members.size();
    }
}
