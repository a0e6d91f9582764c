// Stand-in for the JsonViewer library (not served): a list that shows the bound JSON, indented, one
// line per row.
package com.yuyh.jsonviewer.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the bound JSON as plain text lines, pretty-printed with a two-space indent. It lacks the
 * library's coloured, collapsible key and value nodes.
 */
public class JsonRecyclerView extends RecyclerView {

    private String[] lines = new String[0];

    public JsonRecyclerView(Context context) {
        this(context, null);
    }

    public JsonRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(new Adapter<ViewHolder>() {
            @NonNull
            @Override
            public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new ViewHolder(new TextView(parent.getContext())) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(lines[position]);
            }

            @Override
            public int getItemCount() {
                return lines.length;
            }
        });
    }

    public void bindJson(JSONObject json) {
        try {
            lines = json.toString(2).split("\n");
        } catch (JSONException e) {
            lines = new String[]{json.toString()};
        }
        getAdapter().notifyDataSetChanged();
    }
}
