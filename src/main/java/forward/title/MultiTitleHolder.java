/*
 * Fills the forward screen's title area with a grid of every chosen target when a message is
 * forwarded to several at once. initView inflates the layout into the given parent and sets up the
 * grid. Only then may setData run, since it uses the RecyclerView that initView looks up.
 * setPersons and setTarget are empty here, so nothing but setData changes what this holder shows.
 */
package forward.title;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.sjyl.yzj.R;
import com.galvonex.im.forward.title.MultiTitleAdapter;

import forward.ForwardTarget;

import forward.view.TitleView;

import java.util.List;

/**
 * Description：多选标题（转发多人显示的标题头）
 */
public class MultiTitleHolder implements TitleView {
    private RecyclerView recyclerView;
    private MultiTitleAdapter adapter;

    @Override
    public void initView(Context context, FrameLayout parent) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.forward_multi_title, parent, true);
        recyclerView = view.findViewById(R.id.recyclerView);
        // Six columns, so seven targets wrap onto a second row.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 6);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void setData(Context context, List<ForwardTarget> persons) {
        // Each call builds a fresh adapter over the given list and replaces the old one.
        adapter = new MultiTitleAdapter(context, persons);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void setPersons(Context context, List<PersonDetail> persons) {

    }

    @Override
    public void setTarget(Context context, ForwardTarget data) {

    }

}
