/*
 * onCreate builds the layout and wires two buttons, then creates the presenter, attaches itself as
 * the view, hands over the launching intent and starts it; the presenter fills the card and picks
 * the mode and action through the QrView setters. Each button disables both buttons before handing
 * the card view to the presenter, and they stay disabled until setState is called with 0.
 */
package qrcode;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.sjyl.yzj.R;

import image.ImageLoader;
import ui.QrView;

/**
 * The QR code of a group ("intent_groupId"), of the company invite ("intent_is_from_invite_qrcode")
 * or of the user ("intent_is_from_person_qrcode"): the card with its header, code and texts, the
 * presenter's action (save the card, or share it to WeChat), and for a group the card forwarded to
 * a chat.
 */
public class GroupQrCodeActivity extends SwipeBackActivity implements QrView {

    private IntentRouter presenter;
    private int mode;
    private int action;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qrcode_act_group);
        initActionBar(this);
        titleBar.setTopTitle(R.string.qrcode_title);
        View card = findViewById(R.id.qr_card);
        // The click handlers run only after onCreate returns, so presenter is already assigned
        // when they read it.
        findViewById(R.id.qr_action).setOnClickListener(v -> {
            setState(1);
            // Action 3, as set by setActionLabel, saves the card; any other action shares it, as
            // the group link when the mode is 2 and as a picture otherwise.
            if (action == 3) {
                presenter.savePictureWithPermission(card, 1);
            } else {
                presenter.shareQrImage(card, mode == 2 ? 1 : 0);
            }
        });
        findViewById(R.id.qr_forward).setOnClickListener(v -> {
            setState(1);
            presenter.shareQrCodeWithPermission(card, 0);
        });
        presenter = new GroupQrCodePresenter(this);
        presenter.setView(this);
        presenter.setIntent(getIntent());
        presenter.start();
    }

    @Override
    public void setMode(int mode) {
        this.mode = mode;
        // Only mode 1 shows the forward button.
        findViewById(R.id.qr_forward).setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setState(int state) {
        // State 0 enables both buttons; any other state, such as the 1 set on a click, disables
        // them.
        findViewById(R.id.qr_action).setEnabled(state == 0);
        findViewById(R.id.qr_forward).setEnabled(state == 0);
    }

    @Override
    public void setHeader(String photoUrl, String name, String type) {
        ImageLoader.displayAvatar(this, photoUrl, findViewById(R.id.qr_avatar), R.drawable.common_img_people);
        ((TextView) findViewById(R.id.qr_name)).setText(name);
        ((TextView) findViewById(R.id.qr_type)).setText(type);
    }

    @Override
    public void setActionLabel(String label, int action) {
        // Kept so the action button's click knows whether to save or share.
        this.action = action;
        ((TextView) findViewById(R.id.qr_action)).setText(label);
    }

    @Override
    public void setDescription(String description) {
        ((TextView) findViewById(R.id.qr_description)).setText(description);
    }

    @Override
    public void setValidInfo(String info, int state) {
        ((TextView) findViewById(R.id.qr_valid)).setText(info);
    }

    @Override
    public void showQrBitmap(Bitmap bitmap) {
        ((ImageView) findViewById(R.id.qr_image)).setImageBitmap(bitmap);
    }
}
