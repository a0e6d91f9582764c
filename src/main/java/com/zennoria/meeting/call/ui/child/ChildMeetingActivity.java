package com.zennoria.meeting.call.ui.child;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import com.sjyl.yzj.R;
import com.zennoria.meeting.call.ui.attendee.action.AttendeeActionViewModel;
import com.zennoria.meeting.call.ui.social.SocialViewModelAdapter;

/**
 * A screen opened over the current meeting: a card with a title bar (close, title, an action
 * text and a right button) over the screen's own layout. Subclasses give the layout, the title,
 * the model class and the binding (bindView or createBinding), and set up their views in
 * setupViews or initView. The model's toasts are shown and its finish closes the screen.
 */
public abstract class ChildMeetingActivity<VM extends ChildMeetingViewModel, VB extends ViewBinding>
        extends AppCompatActivity {

    protected VM mViewModel;
    protected VB mBinding;

    private View backgroundView;
    private TextView titleView;
    private TextView actionView;
    private TextView rightButton;

    protected abstract Class<VM> getViewModelClass();

    @StringRes
    protected abstract int getTitleRes();

    @LayoutRes
    protected abstract int getLayoutRes();

    @ColorRes
    protected int getContentBgRes() {
        return R.color.meeting_dialog_content_bg;
    }

    protected VB bindView(View inflated) {
        return createBinding(inflated);
    }

    protected VB createBinding(View inflated) {
        throw new UnsupportedOperationException(getClass().getName() + " binds no view");
    }

    protected void setupViews() {
    }

    protected void initView() {
    }

    /**
     * The close button's tap; true when the screen handled it, false closes the screen.
     */
    protected boolean onClose(View view) {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.meeting_act_child);
        backgroundView = findViewById(R.id.meeting_child_bg);
        titleView = findViewById(R.id.meeting_child_title);
        actionView = findViewById(R.id.meeting_child_action);
        rightButton = findViewById(R.id.meeting_child_right);
        findViewById(R.id.meeting_child_content).setBackgroundResource(getContentBgRes());
        backgroundView.setOnClickListener(v -> finish());
        findViewById(R.id.meeting_child_close).setOnClickListener(v -> {
            if (!onClose(v)) {
                finish();
            }
        });
        titleView.setText(getTitleRes());
        ViewGroup container = findViewById(R.id.meeting_child_container);
        View inflated = LayoutInflater.from(this).inflate(getLayoutRes(), container, false);
        container.addView(inflated);
        mViewModel = new ViewModelProvider(this).get(getViewModelClass());
        mBinding = bindView(inflated);
        mViewModel.getToastLiveData().observe(this, text -> {
            if (!TextUtils.isEmpty(text)) {
                Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
            }
        });
        mViewModel.getFinishLiveData().observe(this, finish -> {
            if (Boolean.TRUE.equals(finish)) {
                finish();
            }
        });
        setupViews();
        initView();
    }

    public VM getViewModel() {
        return mViewModel;
    }

    public VB getBinding() {
        return mBinding;
    }

    public View getBackgroundView() {
        return backgroundView;
    }

    public TextView getActionTextView() {
        return actionView;
    }

    public void setActionText(@StringRes int text) {
        actionView.setText(text);
    }

    public void setActionVisibility(int visibility) {
        actionView.setVisibility(visibility);
    }

    public void setTitleText(CharSequence title) {
        titleView.setText(title);
    }

    public TextView getRightButton() {
        return rightButton;
    }

    public void setRightButtonVisibility(int visibility) {
        rightButton.setVisibility(visibility);
    }

    public void setRightButtonText(@StringRes int text) {
        rightButton.setText(text);
    }

    /**
     * The social actions the screen's people offer, if any.
     */
    public SocialViewModelAdapter getSocialAdapter() {
        return null;
    }

    /**
     * The actions on one person the screen offers, if any.
     */
    public AttendeeActionViewModel getActionModel() {
        return null;
    }
}
