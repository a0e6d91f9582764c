/*
 * Base dialog for the focus-push popups, created with a fixed style. Subclasses supply the layout
 * id and the view setup. onCreate inflates the layout, sizes and places the window according to
 * PopupType, and only then calls initViews, so subclasses can look up views safely.
 */
package com.galvonex.ui.activity.focuspush.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.sjyl.yzj.R;

public abstract class abstractFocusPushDialogBase extends Dialog {

    /**
     * Kept so subclasses can use it, for example for toasts in callbacks.
     */
    protected Context context;

    private PopupType popupType;

    public abstractFocusPushDialogBase(@NonNull Context context,
        PopupType type) {
        super(context, R.style.MyDialogStyle);
        this.context = context;
        this.popupType = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(getLayoutId());
        Window dialogWindow = getWindow();
        // With no window, onCreate returns before initViews, so the subclass's view fields stay
        // unassigned.
        if (dialogWindow == null) {
            return;
        }
        WindowManager m = dialogWindow.getWindowManager();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();

        if (popupType == PopupType.bottom) {
            p.width = m.getDefaultDisplay().getWidth();
            dialogWindow.setWindowAnimations(R.style.dialog_bottom);
            dialogWindow.setGravity(Gravity.BOTTOM);
        } else {
            // Landscape uses 47% of the width and portrait 84%. For example, 2000x1200 gives 940
            // px, and 1080x2340 gives 907 px after the int cast.
            if (m.getDefaultDisplay().getWidth() > m.getDefaultDisplay()
                .getHeight()) {
                p.width = (int) (m.getDefaultDisplay().getWidth() * 0.47);
            } else {
                p.width = (int) (m.getDefaultDisplay().getWidth() * 0.84);
            }

            dialogWindow.setWindowAnimations(R.style.dialog_alpha);
            dialogWindow.setGravity(Gravity.CENTER);
        }
        dialogWindow.setAttributes(p);
        // A transparent window background means only the inflated layout draws its own background
        // and shape.
        dialogWindow
            .setBackgroundDrawableResource(android.R.color.transparent);

        initViews();
    }

    public enum PopupType {
        center,
        bottom
    }

    public abstract void initViews();

    public abstract int getLayoutId();
}
