/*
 * Adapts a list of Visit kinds to CheckedTextView rows. The checked state lives on each Visit
 * (isCheck) rather than in the ListView, so getView and getCheckedVisit both read it from the
 * model objects.
 */
package adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.melvenix.android.domain.Visit;

import java.util.List;

/**
 * The single-choice list of visit kinds on the field sign screen.
 */
public class VisitAdapter extends BaseAdapter {

    private final Context context;
    private final List<Visit> visits;

    public VisitAdapter(Context context, List<Visit> visits) {
        this.context = context;
        this.visits = visits;
    }

    /** The checked visit, or null. */
    public Visit getCheckedVisit() {
        // Returns the first checked visit in list order; any later checked visits are not looked
        // at.
        for (Visit visit : visits) {
            if (visit.isCheck()) {
                return visit;
            }
        }
        return null;
    }

    @Override
    public int getCount() {
        return visits.size();
    }

    @Override
    public Object getItem(int position) {
        return visits.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled view only when it is a CheckedTextView; otherwise builds a bare one
        // in code.
        CheckedTextView view = convertView instanceof CheckedTextView ? (CheckedTextView) convertView
                : new CheckedTextView(context);
        Visit visit = visits.get(position);
        view.setText(visit.getTitle());
        view.setChecked(visit.isCheck());
        return view;
    }
}
