/*
 * Adapts a list of PersonDetail to cells built in code: a vertical LinearLayout holding a square
 * avatar above a one-line name. The list is never null, since both the constructor and setData
 * turn null into an empty list. setData does not call notifyDataSetChanged itself.
 */
package app.adapter;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.ArrayList;
import java.util.List;

import image.ImageLoader;

/**
 * A row of people, each shown as avatar and name.
 */
public class PersonGridAdapter extends BaseAdapter {

    private final Activity activity;
    private List<PersonDetail> persons;

    public PersonGridAdapter(Activity activity, List<PersonDetail> persons) {
        this.activity = activity;
        // Null becomes an empty list so getCount can read size without a null check.
        this.persons = persons == null ? new ArrayList<>() : persons;
    }

    public void setData(List<PersonDetail> persons) {
        this.persons = persons == null ? new ArrayList<>() : persons;
    }

    @Override
    public int getCount() {
        return persons.size();
    }

    @Override
    public PersonDetail getItem(int position) {
        return persons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is taken to be a cell built below, so child 0 is the avatar and child 1
        // the name.
        LinearLayout item = (LinearLayout) convertView;
        if (item == null) {
            item = new LinearLayout(activity);
            item.setOrientation(LinearLayout.VERTICAL);
            item.setGravity(Gravity.CENTER_HORIZONTAL);
            // 40dp in pixels; with density 2.0 the avatar is an 80px square.
            int size = (int) (40 * activity.getResources().getDisplayMetrics().density);
            item.addView(new ImageView(activity), new LinearLayout.LayoutParams(size, size));
            TextView name = new TextView(activity);
            name.setSingleLine(true);
            name.setGravity(Gravity.CENTER);
            item.addView(name);
        }
        PersonDetail person = getItem(position);
        // Loads the photo URL sized by getSizedUrl at 180 into the avatar; every bind reloads it,
        // so a recycled cell gets the new person's photo.
        ImageLoader.loadAvatar(activity, ImageLoader.getSizedUrl(person.photoUrl, 180), (ImageView) item.getChildAt(0));
        ((TextView) item.getChildAt(1)).setText(person.name);
        return item;
    }
}
