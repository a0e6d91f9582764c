/*
 * Handles press-and-hold on traceless message bubbles. Holding a bubble for one second fetches the
 * message detail in the background and shows its text or image in a full-screen overlay, and
 * releasing hides it. The touch listener drives a per-view CountDownHelper whose finish calls
 * loadTracelessMessage; a successful reply feeds showTracelessContent. Both release and the
 * content countdown end in hideTracelessOverlay. pressStartTime and pendingRequestId are shared
 * between these paths, and the overlay keeps its own content timer in its tag so hiding can cancel
 * it.
 */
package app.chat.bubble;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.melvenix.android.network.exception.AbsException;
import com.dornemex.eas.eclite.message.MessageDetailRequest;
import com.dornemex.eas.eclite.message.MessageDetailResponse;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.sjyl.yzj.R;
import com.galvonex.im.chat.entity.FileMsgEntity;
import com.galvonex.im.chat.entity.TracelessMsgEntity;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.utils.RichTextUtils;
import com.galvonex.utils.helper.YzjRemoteUrlAssembler;

import task.AsyncHelper;
import app.util2.ActivityUtils;
import commonutil.AnimationHelper;
import commonutil.CountDownHelper;
import app.util2.LoadingDialogHelper;
import app.util2.ToastUtils;
import imagecache.ImageDiskCache;
import image.ImageLoader;
import app.prefs.AppPrefs;

public class TracelessMessageHandler {

    /**
     * Zoom limits are multiples of the fit-to-width scale computed in onReady, not absolute
     * scales; doubleTapScale follows the same rule.
     */
    private final float maxScale = 4.f;
    private final float minScale = 0.5f;
    private final float baseScale = 1.f;
    /**
     * Set on every press and cleared to 0 only when the one-second hold completes, so a value of 0
     * at release means content was loaded and must be hidden.
     */
    private long pressStartTime = 0;
    /**
     * Id of the last AsyncHelper detail request, or -1 before any has started. It is kept so that
     * a new load or a release can cancel it.
     */
    private int pendingRequestId = -1;
    private final float doubleTapScale = 2.f;
    private ShareData host;

    public interface TracelessTouchListener {
        boolean onTouch(View mItemView, MotionEvent event, TracelessMsgEntity item);
    }

    // Holding the bubble for a second loads the content; releasing hides it again
    public TracelessTouchListener touchListener = new TracelessTouchListener() {
        @Override
        public boolean onTouch(final View view, MotionEvent event, final TracelessMsgEntity entity) {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN: {
                    view.setBackgroundResource(entity.isLeftShow() ?
                            R.drawable.message_bg_traceless_left_press : R.drawable.message_bg_traceless_right_press);
                    ActivityUtils.hideSoftInput(host.activity);
                    pressStartTime = System.currentTimeMillis();
                    // Items with status 3 or 5 only get the pressed background. No timer starts,
                    // and because pressStartTime stays non-zero, their release hides nothing.
                    if (entity.status == 3 || entity.status == 5) {
                        return true;
                    }
                    // The timer is cached on the view under traceless_item_touch so ACTION_UP
                    // finds and cancels the same instance; a reused view keeps its timer.
                    CountDownHelper tracelessLoadingTimer = (CountDownHelper) view.getTag(R.id.traceless_item_touch);
                    if (tracelessLoadingTimer == null) {
                        tracelessLoadingTimer = new CountDownHelper();
                        view.setTag(R.id.traceless_item_touch, tracelessLoadingTimer);
                    }
                    tracelessLoadingTimer.start(1000, new CountDownHelper.CountDownCallback() {
                        @Override
                        public void onTick(long millisUntilFinished) {
                        }

                        @Override
                        public void onFinish() {
                            // Clearing pressStartTime records that loading began, which the
                            // ACTION_UP branch checks.
                            pressStartTime = 0;
                            if (view.getParent() != null) {
                                // Stops the parent list from intercepting the gesture while
                                // content is shown, so a finger movement does not turn into
                                // ACTION_CANCEL.
                                view.getParent().requestDisallowInterceptTouchEvent(true);
                            }
                            loadTracelessMessage(view, entity);
                        }
                    });
                    break;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    CountDownHelper timerTask = (CountDownHelper) view.getTag(R.id.traceless_item_touch);
                    if (timerTask != null) {
                        // Releasing before one second cancels the timer, so loadTracelessMessage
                        // never runs for that press.
                        timerTask.cancel();
                    }
                    view.setBackgroundResource(entity.isLeftShow() ?
                            R.drawable.message_bg_traceless_left_normal : R.drawable.message_bg_traceless_right_normal);
                    if (view.getParent() != null) {
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                    // Only after a completed hold: cancels an unfinished detail request, closes
                    // the loading dialog and hides the overlay.
                    if (pressStartTime == 0) {
                        AsyncHelper.getInstance().getTaskManager().cancel(pendingRequestId, true);
                        LoadingDialogHelper.getInstance().dismiss();
                        hideTracelessOverlay(view, entity);
                    }
                    break;
                }
            }
            return true;
        }
    };

    public TracelessMessageHandler(ShareData host) {
        this.host = host;
    }

    /**
     * Returns early unless the overlay exists and is visible, so a second call from release after
     * the countdown, or the other way round, does nothing.
     */
    private void hideTracelessOverlay(final View view, final RecMessageItem item) {
        final View traceless = host.activity.findViewById(R.id.message_traceless);
        if (traceless == null) {
            return;
        }
        if (traceless.getVisibility() != View.VISIBLE) {
            return;
        }
        traceless.setVisibility(View.GONE);
        final SubsamplingScaleImageView image = (SubsamplingScaleImageView) traceless.findViewById(R.id.message_traceless_photo);
        // Puts a black resource in the image view so the previous content does not stay loaded in
        // it.
        image.setImage(ImageSource.resource(R.color.black));
        // Stops the content countdown started in showTracelessContent so it cannot fire
        // hideTracelessOverlay again later.
        final CountDownHelper timer = (CountDownHelper) traceless.getTag();
        if (timer != null) {
            timer.cancel();
        }
        // Only left-shown items are removed. After 500 ms the bubble slides out by its own width,
        // and at the end ChatActivity drops the message; right-shown items stay in the list.
        if (item.isLeftShow()) {
            // Disabled until the slide ends so the bubble cannot be pressed again while it is
            // leaving.
            view.setEnabled(false);
            traceless.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AnimationHelper.slideView(view, 0, view.getWidth(), 0, 0, new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            view.setEnabled(true);
                            if(host.activity instanceof ChatActivity){
                                ((ChatActivity)host.activity).removeTracelessMessage(item);
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                }
            }, 500);
        }
    }

    private void loadTracelessMessage(final View view, final RecMessageItem item) {
        if (item == null) {
            return;
        }
        // Shows the loading dialog and cancels any earlier request before starting a new one, so
        // pendingRequestId tracks only the newest fetch.
        LoadingDialogHelper.getInstance().show(host.activity, host.activity.getString(R.string.loading_traceless_msg_im));
        AsyncHelper.getInstance().getTaskManager().cancel(pendingRequestId, true);
        pendingRequestId = AsyncHelper.execute(item, new AsyncHelper.AsyncCallback<RecMessageItem>() {

            // Filled on the background thread and read in onSuccess; each request creates its own
            // response object.
            MessageDetailResponse response = null;

            @Override
            public void doInBackground(RecMessageItem msgItem) throws AbsException {
                MessageDetailRequest request = new MessageDetailRequest();
                request.groupId = host.group.groupId;
                request.msgId = msgItem.msgId;
                response = new MessageDetailResponse();
                NetClient.send(request, response);
            }

            @Override
            public void onSuccess(RecMessageItem msgItem) {
                LoadingDialogHelper.getInstance().dismiss();
                // On a failed reply the server error is shown, or the loading_traceless_failed_im
                // text when that error is empty. onFail only closes the dialog.
                if (response.isOk()) {
                    showTracelessContent(view, item, response.entity);
                } else {
                    String error = response.getError();
                    if (TextUtils.isEmpty(error)) {
                        error = host.activity.getString(R.string.loading_traceless_failed_im);
                    }
                    ToastUtils.showText(host.activity, error);
                }
            }

            @Override
            public void onFail(RecMessageItem msgItem, AbsException e) {
                LoadingDialogHelper.getInstance().dismiss();
            }
        });
    }

    private void showTracelessContent(final View view, final RecMessageItem item, FileMsgEntity contentEntity) {
        final View traceless = host.activity.findViewById(R.id.message_traceless);
        if (traceless == null) {
            return;
        }
        final SubsamplingScaleImageView imageView = (SubsamplingScaleImageView) traceless.findViewById(R.id.message_traceless_photo);
        imageView.setMinimumScaleType(3);
        imageView.setDoubleTapZoomStyle(1);
        imageView.setOnImageEventListener(new SubsamplingScaleImageView.DefaultOnImageEventListener() {
            @Override
            public void onReady() {
                final int imageWidth = imageView.getSWidth();
                final int imageHeight = imageView.getSHeight();
                final int screenWidth = imageView.getWidth();
                final int screenHeight = imageView.getHeight();
                PointF sourceCenter = imageView.getCenter();
                // All scales are relative to fitting the image width. For a 1080-pixel-wide view
                // and a 540-pixel-wide image the base is 1080/540 = 2.0, so double tap zooms
                // between 2.0 and 4.0, and pinch is bounded by 1.0 and 8.0.
                imageView.setScaleAndCenter(baseScale * screenWidth / imageWidth, new PointF(0, 0));
                imageView.setDoubleTapZoomScaleOut(baseScale * screenWidth / imageWidth);
                imageView.setDoubleTapZoomScaleIn(doubleTapScale * screenWidth / imageWidth);
                imageView.setMaxScale(maxScale * screenWidth / imageWidth);
                imageView.setMinScale(minScale * screenWidth / imageWidth);
            }
        });
        TextView contentText = (TextView) traceless.findViewById(R.id.message_traceless_content);
        final View contentLayout = traceless.findViewById(R.id.message_traceless_content_parent);
        // The hint popup appears once for the key chat_popup_traceless. It is marked shown
        // immediately and hidden again after one second.
        if (AppPrefs.shouldShowTip("chat_popup_traceless")) {
            AppPrefs.markTipShown("chat_popup_traceless");
            final View popupView = traceless.findViewById(R.id.message_traceless_popup);
            popupView.setVisibility(View.VISIBLE);
            popupView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    popupView.setVisibility(View.GONE);
                }
            }, 1000);
        }
        final TextView timeView = (TextView) traceless.findViewById(R.id.message_traceless_time);
        TextView timeUnitView = (TextView) traceless.findViewById(R.id.message_traceless_tips);
        // Only left-shown items get a countdown. It lasts effectiveDuration seconds, and when it
        // finishes it hides the overlay the same way a release does.
        if (item.isLeftShow()) {
            timeView.setVisibility(View.VISIBLE);
            timeUnitView.setVisibility(View.VISIBLE);
            timeView.setText(contentEntity.effectiveDuration + "s");
            // The timer lives in the overlay's tag so hideTracelessOverlay can cancel it.
            CountDownHelper timer = (CountDownHelper) traceless.getTag();
            if (timer == null) {
                timer = new CountDownHelper();
                traceless.setTag(timer);
            }
            timer.start(contentEntity.effectiveDuration * 1000, new CountDownHelper.CountDownCallback() {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Rounds up to whole seconds: 4500 ms left gives (4500 + 999) / 1000 = 5s and
                    // 4000 ms gives 4s, so any remaining fraction of a second still shows as 1s.
                    timeView.setText((millisUntilFinished + 999) / 1000 + "s");
                }

                @Override
                public void onFinish() {
                    hideTracelessOverlay(view, item);
                }
            });
        } else {
            timeView.setVisibility(View.GONE);
            timeUnitView.setVisibility(View.GONE);
        }
        // 2: text content; 8 and 4: image content
        if (contentEntity.msgType == 2) {
            traceless.setBackgroundColor(host.activity.getResources().getColor(R.color.fc6));
            contentLayout.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
            // Text is first turned into a rich-text span, then given clickable links in the fc8
            // colour.
            SpannableString span = RichTextUtils.toSpannable(host.activity,
                    contentEntity.content);
            ActivityUtils.setLinkText(host.activity, contentText, span, ActivityUtils.defaultLinks, null, R.color.fc8);
        } else if (contentEntity.msgType == 8 || contentEntity.msgType == 4) {
            traceless.setBackgroundColor(host.activity.getResources().getColor(R.color.black));
            contentLayout.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            // The BIG variant URL is used both to load the image and as the key for finding its
            // disk-cache file.
            final String bigImageUrl =
                    YzjRemoteUrlAssembler.assembleUrl(contentEntity.fileId,
                            YzjRemoteUrlAssembler.DownloadType.BIG, "xuntong");
            ImageLoader.loadBitmap(host.activity, bigImageUrl, R.drawable.no_photo, new ImageLoader.BitmapCallback() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap,
                              com.bumptech.glide.request.transition.Transition<? super Bitmap> glideAnimation) {
                    // The decoded bitmap is not used directly. Instead, the cached file is handed
                    // to SubsamplingScaleImageView by path, with tiling off when ext is gif. The
                    // no_photo resource is shown when no cached file is found.
                    if (ImageDiskCache.getCachedFile(host.activity, bigImageUrl) != null) {
                        ImageSource image = ImageSource
                                .uri(ImageDiskCache.getCachedFile(host.activity, bigImageUrl).getAbsolutePath());
                        imageView.setImage(image.tiling(!TextUtils.equals(contentEntity.ext, "gif")));
                    } else {
                        imageView.setImage(ImageSource.resource(R.drawable.no_photo));
                    }
                }
            });
        }
        // The overlay becomes visible only after its content and countdown are set up.
        traceless.setVisibility(View.VISIBLE);
    }

}
