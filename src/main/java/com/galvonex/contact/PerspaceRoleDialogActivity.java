/*
 * Runs a two-step role introduction overlay. On creation the logo animates in, and when that
 * animation ends the role picker content animates in. Choosing boss, customer or HR hides the
 * picker and shows an introduction panel. The panel's greeting and tips are filled for that role,
 * then its icon, greeting and content animate in. From the panel, back returns to the picker,
 * either close button ends the activity, and create-company opens company creation.
 */
package com.galvonex.contact;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.sjyl.yzj.R;

import app.util2.ActivityLauncher;

public class PerspaceRoleDialogActivity extends Activity implements View.OnClickListener {

    /**
     * Views of the role-picker step, bound in initViews.
     */
    RelativeLayout bossDialogButton, customerDialogButton, hrDialogButton;
    ImageView closeButton;
    LinearLayout roleDialogRoot;
    LinearLayout introduceRoot;
    LinearLayout dialogContent;
    RelativeLayout iconLayout;

    /**
     * Views of the introduction step, bound in bindIntroduceViews. The fifth tip row is shown only
     * for the HR role.
     */
    private LinearLayout introduce5Layout, introduceContentLayout;
    private TextView introduce1View, introduce2View, introduce3View, introduce4View, introduce5View, createCompanyButton,
            helloView;

    private ImageView introduceBackButton, introduceCloseButton, introduceIcon;


    /**
     * Visibility is set before the animation starts, because a view that is not visible does not
     * draw and the animation would not be seen.
     */
    private void showIntroduceContent() {
        introduceContentLayout.setVisibility(View.VISIBLE);
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.perspace_role_indroduce_anim);
        introduceContentLayout.startAnimation(anim);
    }

    private void initViews() {
        closeButton = findViewById(R.id.iv_close);
        bossDialogButton = findViewById(R.id.rl_to_bossDialog);
        customerDialogButton = findViewById(R.id.rl_to_customerDialog);
        hrDialogButton = findViewById(R.id.rl_to_hrDialog);

        roleDialogRoot = findViewById(R.id.ll_perspace_role_dialog_root);
        introduceRoot = findViewById(R.id.ll_perspace_introduce_root);
        iconLayout = findViewById(R.id.rl_yzj_icon);
        dialogContent = findViewById(R.id.ll_dialog_content);
        // The logo animation starts as soon as the picker views are found. Its end listener then
        // reveals dialogContent.
        playIconAnimation();
    }


    private void bindIntroduceViews() {
        introduce5Layout = findViewById(R.id.ll_role_introduce5);
        introduce1View = findViewById(R.id.tv_perspace_role_introduce1);
        introduce2View = findViewById(R.id.tv_perspace_role_introduce2);
        introduce3View = findViewById(R.id.tv_perspace_role_introduce3);
        introduce4View = findViewById(R.id.tv_perspace_role_introduce4);
        introduce5View = findViewById(R.id.tv_perspace_role_introduce5);
        createCompanyButton = findViewById(R.id.tv_create_company);
        helloView = findViewById(R.id.tv_type_hello);
        introduceBackButton = findViewById(R.id.iv_perspace_role_introduce_back);
        introduceCloseButton = findViewById(R.id.iv_perspace_role_introduce_closed);
        introduceIcon = findViewById(R.id.iv_perspace_introduce_icon);
        introduceContentLayout = findViewById(R.id.ll_introduce_content);
    }

    /**
     * This relies on both initViews and bindIntroduceViews having run, since otherwise the fields
     * registered here are still null.
     */
    private void setListeners() {
        closeButton.setOnClickListener(this);
        bossDialogButton.setOnClickListener(this);
        customerDialogButton.setOnClickListener(this);
        hrDialogButton.setOnClickListener(this);

        createCompanyButton.setOnClickListener(this);

        introduceBackButton.setOnClickListener(this);
        introduceCloseButton.setOnClickListener(this);
    }

    /**
     * Takes 1 for boss, 2 for customer and 3 for HR, as passed by onClick. Any other value still
     * swaps to the introduction panel and animates it, but leaves the texts as they were.
     */
    private void showRoleDialog(int roleType) {
        roleDialogRoot.setVisibility(View.GONE);
        introduceRoot.setVisibility(View.VISIBLE);
        switch (roleType) {
            case 1://领导
                helloView.setText(getString(R.string.contact_perspace_role_boss_hello));
                introduce1View.setText(getString(R.string.contact_perspace_role_boss_tip1));
                introduce2View.setText(getString(R.string.contact_perspace_role_boss_tip2));
                introduce3View.setText(getString(R.string.contact_perspace_role_boss_tip3));
                introduce4View.setText(getString(R.string.contact_perspace_role_boss_tip4));

                // INVISIBLE rather than GONE keeps the fifth row's space, so the panel keeps the
                // same layout as for HR, where the row is VISIBLE.
                introduce5Layout.setVisibility(View.INVISIBLE);
                break;
            case 2://客户
                helloView.setText(getString(R.string.contact_perspace_role_customer_hello));
                introduce1View.setText(getString(R.string.contact_perspace_role_customer_tip1));
                introduce2View.setText(getString(R.string.contact_perspace_role_customer_tip2));
                introduce3View.setText(getString(R.string.contact_perspace_role_customer_tip3));
                introduce4View.setText(getString(R.string.contact_perspace_role_customer_tip4));

                introduce5Layout.setVisibility(View.INVISIBLE);
                break;
            case 3://hr
                helloView.setText(getString(R.string.contact_perspace_role_hr_hello));
                introduce1View.setText(getString(R.string.contact_perspace_role_hr_tip1));
                introduce2View.setText(getString(R.string.contact_perspace_role_hr_tip2));
                introduce3View.setText(getString(R.string.contact_perspace_role_hr_tip3));
                introduce4View.setText(getString(R.string.contact_perspace_role_hr_tip4));
                introduce5View.setText(getString(R.string.contact_perspace_role_hr_tip5));

                introduce5Layout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        // The icon, greeting and tips animate in that order each time a role is chosen, so going
        // back and picking again replays them.
        showIntroduceIcon();
        showHelloText();
        showIntroduceContent();
    }


    private void playIconAnimation() {
        Animation iconAnimation = AnimationUtils.loadAnimation(this, R.anim.perspace_role_dialog_icon_anim);
        // Only the end callback does work. It chains the content animation, so the picker appears
        // after the logo animation finishes.
        iconAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                showDialogContent();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        iconLayout.startAnimation(iconAnimation);
    }

    private void showDialogContent() {
        dialogContent.setVisibility(View.VISIBLE);
        Animation dialogAnimation = AnimationUtils.loadAnimation(this, R.anim.perspace_role_dialog_content_anim);
        dialogContent.startAnimation(dialogAnimation);
    }

    private void showHelloText() {
        helloView.setVisibility(View.VISIBLE);
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.perspace_role_introduce_hello_anim);
        helloView.startAnimation(anim);
    }

    private void showIntroduceIcon() {
        introduceIcon.setVisibility(View.VISIBLE);
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.perspace_role_indroduce_icon_anim);
        introduceIcon.startAnimation(anim);
    }

    @Override
    public void onClick(View v) {
        // Close buttons on either step finish the activity, and each role card opens its
        // introduction. Back restores the picker without finishing.
        switch (v.getId()) {
            case R.id.iv_close://关闭界面
                finish();
                break;
            case R.id.rl_to_bossDialog://领导角色
                showRoleDialog(1);
                break;
            case R.id.rl_to_customerDialog://客户角色
                showRoleDialog(2);
                break;
            case R.id.rl_to_hrDialog://HR角色
                showRoleDialog(3);
                break;
            // Passes an empty first argument and the source tag PerSpace_dialog. finish is not
            // called, so this activity stays open behind company creation.
            case R.id.tv_create_company:
                //跳转公司创建界面
                ActivityLauncher.startCreateCompany(this, "", "PerSpace_dialog");
                break;
            case R.id.iv_perspace_role_introduce_back:
                // Back only swaps visibility. The introduction texts stay set until another role
                // is chosen.
                introduceRoot.setVisibility(View.GONE);
                roleDialogRoot.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_perspace_role_introduce_closed:
                finish();
                break;
            default:
                break;
        }

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_perspace_role_dialog);
        // bindIntroduceViews must run before setListeners, which registers clicks on introduction
        // views.
        initViews();
        bindIntroduceViews();
        setListeners();
    }
}
