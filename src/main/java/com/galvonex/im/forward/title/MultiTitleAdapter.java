/*
 * Feeds a RecyclerView with one centered, single-line text cell per forward target, showing that
 * target's display name.
 */
package com.galvonex.im.forward.title;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.ArrayList;
import java.util.List;

import forward.ForwardTarget;

/**
 * The targets of a forward to several chats, one cell each with its name.
 */
public class MultiTitleAdapter extends RecyclerView.Adapter<MultiTitleAdapter.Holder> {

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;

        Holder(TextView name) {
            super(name);
            this.name = name;
        }
    }

    private final Context context;
    private final List<ForwardTarget> targets;

    public MultiTitleAdapter(Context context, List<ForwardTarget> targets) {
        this.context = context;
        // A null list becomes empty, so getItemCount returns 0. A given list is kept rather than
        // copied, so the caller's later changes show after a notify.
        this.targets = targets == null ? new ArrayList<>() : targets;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The cell is a bare TextView created in code, so the holder wraps it directly.
        TextView name = new TextView(context);
        name.setGravity(Gravity.CENTER);
        name.setSingleLine();
        return new Holder(name);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ForwardTarget target = targets.get(position);
        // Groups show groupName and people show name; any other target falls back to its id.
        holder.name.setText(target instanceof Group ? ((Group) target).groupName
                : target instanceof PersonDetail ? ((PersonDetail) target).name : target.getTargetId());
    }

    @Override
    public int getItemCount() {
        return targets.size();
    }
}
