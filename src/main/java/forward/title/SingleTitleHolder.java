/*
 * Shows the forward title for one chosen target, either a person or a group, and can also show a
 * comma-joined list of several persons. initView must run first because it looks up the icon, name
 * and count views that every bind method writes to. setTarget unwraps a ForwardTarget and sends it
 * to bindGroup or bindPerson. For groups of type 2, the member count is filled in later by an Rx
 * callback once participants load.
 */
package forward.title;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.sjyl.yzj.R;
import com.galvonex.im.forward.ForwardHelper;
import com.galvonex.utils.RxUtils;

import forward.ForwardTarget;

import forward.view.TitleView;

import io.reactivex.functions.Consumer;

import java.util.List;

import image.ImageLoader;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import app.util2.AppUtils;

/**
 * Description：单选标题（选中单人或者群组时显示的标题）
 */
public class SingleTitleHolder implements TitleView {
    private ImageView icon;
    private TextView nameView;
    private TextView countView;

    @Override
    public void initView(Context context, FrameLayout parent) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.forward_single_title, parent, true);
        icon = view.findViewById(R.id.group_icon);
        nameView = view.findViewById(R.id.group_name);
        countView = view.findViewById(R.id.group_participant_count);
    }

    @Override
    public void setPersons(Context context, List<PersonDetail> persons) {
        // A null or empty list leaves the views as they were.
        if (persons == null || persons.size() == 0) {
            return;
        }
        if (persons.size() == 1) {
            bindPerson(context, persons.get(0));
        } else {
            // Builds the names from non-empty entries only, without a leading comma: persons named
            // A, null and B give "A,B".
            String personNames = "";
            for (PersonDetail person : persons) {
                if (person == null || TextUtils.isEmpty(person.name)) {
                    continue;
                }
                if (TextUtils.isEmpty(personNames)) {
                    personNames = person.name;
                } else {
                    personNames += ("," + person.name);
                }
            }
            // Several persons always get the group placeholder icon rather than a photo.
            icon.setImageResource(R.drawable.message_tip_group_placeholder);
            nameView.setText(personNames);
            if (persons.size() == 1) {
                countView.setText("");
            } else {
                // Formats with the list size plus one: three persons give 4.
                countView.setText(String.format(AppUtils.getString2(R.string.forward_title_count), persons.size() + 1));
            }
        }
    }

    @Override
    public void setData(Context context, List<ForwardTarget> data) {
    }

    @Override
    public void setTarget(Context context, ForwardTarget target) {
        // Only Group and PersonDetail targets are shown. Any other unwrapped type leaves the views
        // unchanged.
        ForwardTarget realTarget = ForwardHelper.unwrap(target);
        if (realTarget instanceof Group) {
            bindGroup(context, (Group) realTarget);
        } else if (realTarget instanceof PersonDetail) {
            bindPerson(context, (PersonDetail) realTarget);
        }
    }

    public void bindGroup(final Context context, final Group group) {
        if (group == null) {
            return;
        }
        // The people drawable is the fallback image while the header URL loads or when it cannot
        // be loaded.
        ImageLoader.display(context, group.headerUrl, icon, R.drawable.common_img_people);
        // An empty group name keeps whatever text the view already had.
        if (!TextUtils.isEmpty(group.groupName)) {
            nameView.setText(group.groupName);
        }
        // Type 1 clears the count. Types other than 1 and 2 leave the count text unchanged.
        if (group.groupType == 1) {
            countView.setText("");
        } else if (group.groupType == 2) { // 异步加载群成员后显示人数
            RxUtils.subscribe(new ObservableOnSubscribe<Integer>() {

                @Override
                public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                    // Loads participants into the group, then emits how many ids it holds. If the
                    // id list is still null, nothing is emitted and the count text is not updated.
                    GroupCacheItem.loadPaticipant(group);
                    List<String> pids = group.paticipantIds;
                    if (pids != null) {
                        emitter.onNext(pids.size());
                    }
                    emitter.onComplete();
                }
            }, new Consumer<Integer>() {
                @Override
                public void accept(Integer personCount) throws Exception {
                    // Shows the participant count plus one: 5 loaded ids show 6.
                    countView.setText(String.format(context.getString(R.string.forward_title_count), personCount + 1));
                }
            });
        }
    }

    public void bindPerson(final Context context, final PersonDetail person) {
        if (person == null) {
            return;
        }
        // Does not touch countView, so a count left by an earlier group binding stays.
        ImageLoader.display(context, person.photoUrl, icon, R.drawable.common_img_people);
        if (!TextUtils.isEmpty(person.name)) {
            nameView.setText(person.name);
        }
    }

}
