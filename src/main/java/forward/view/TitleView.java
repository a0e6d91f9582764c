package forward.view;

import android.content.Context;
import android.widget.FrameLayout;

import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.List;

import forward.ForwardTarget;

/**
 * The head of the forward dialog, showing where the messages go.
 */
public interface TitleView {
    void initView(Context context, FrameLayout parent);

    void setPersons(Context context, List<PersonDetail> persons);

    void setData(Context context, List<ForwardTarget> targets);

    void setTarget(Context context, ForwardTarget target);
}
