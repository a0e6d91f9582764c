package dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sjyl.yzj.R;

/**
 * Builds the dialog that shows a member's name-card QR code with their photo and name. A tap
 * anywhere closes it.
 */
public final class IntentRouter {

    private IntentRouter() {
    }

    public static Dialog createQrCodeDialog(Context context, String photoUrl, String name, Bitmap qrCode) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_qrcode_route);
        dialog.setCanceledOnTouchOutside(true);
        ImageView photo = dialog.findViewById(R.id.qrcode_dialog_photo);
        TextView nameView = dialog.findViewById(R.id.qrcode_dialog_name);
        ImageView code = dialog.findViewById(R.id.qrcode_dialog_code);
        nameView.setText(name);
        if (!TextUtils.isEmpty(photoUrl)) {
            Glide.with(context.getApplicationContext()).load(photoUrl)
                    .placeholder(R.drawable.avatar_placeholder_route).into(photo);
        } else {
            photo.setImageResource(R.drawable.avatar_placeholder_route);
        }
        if (qrCode != null) {
            code.setImageBitmap(qrCode);
        }
        dialog.findViewById(R.id.qrcode_dialog_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }
}
