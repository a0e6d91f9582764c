/*
 * Presenter contract for the name card screen. It takes its view, starts, shows a menu at an
 * anchor, shares the card view in two ways and receives activity results.
 */
package contract;

import android.content.Intent;
import android.view.View;

import views.NameCardView;

/**
 * Drives the user's own name card screen.
 */
public interface NameCardPresenter {

    void attachView(NameCardView view);

    void start();

    void showMenu(View anchorView);

    void shareQrToWeChat(View cardView);

    void shareQrImage(View cardView);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
