/*
 * Plays voice messages in the chat list when their bubble is clicked and, after one ends, moves on
 * to the next unplayed voice message. onClick calls playVoiceMessage, which marks the item played,
 * saves it to the cache and hands it to VoicePlayer with this object as listener. The listener
 * callbacks then update currentMessage's status, the loading dialog, the audio route and the list.
 * currentMessage is assigned only through setMessage, and the cancelled and replayMode flags
 * decide whether completion advances to another message.
 */
package app.chat.bubble;

import android.app.Service;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;

import com.melvenix.android.util.V9LoadingDialog;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.MessageStatusHelper;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.startup.YzjApplication;
import com.galvonex.utils.dialog.DialogUtils;

import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;

import io.reactivex.functions.Consumer;

import app.util2.AppUtils;
import voiceplay.VoicePlayer;

public class VoiceMessagePlayer implements View.OnClickListener, VoicePlayer.Listener {

    public String cacheKey;
    /**
     * Status is set to 2 here while downloading, 4 while playing and 1 after completion.
     */
    private RecMessageItem currentMessage = null;
    private ShareData host;
    private V9LoadingDialog loadingDialog;
    /**
     * True when the clicked item already had status 1, which stops playNextVoice from choosing a
     * following message.
     */
    private boolean replayMode = false;
    private String sessionId;
    /**
     * Set by onCancel and cleared by onPlayStart; onCompletion skips auto-advance while it is set.
     */
    private boolean cancelled = false;

    public VoiceMessagePlayer(String sessionId, String cacheKey, ShareData host) {
        this.cacheKey = cacheKey;
        this.sessionId = sessionId;
        this.host = host;
        loadingDialog = DialogUtils.createLoadingDialog(host.activity, "");
    }

    // Status 4 marks the message that is currently playing
    private void resetMessageStatus() {
        if (currentMessage.status
                == 4) {
            currentMessage.status = 1;
        }
    }

    /**
     * Waits delayMs on a new thread, then runs on the main thread. With resend set, it puts
     * currentMessage back to status 1 and calls playVoiceMessage on it again.
     */
    private void playDelayed(long delayMs, final boolean resend) {
        Observable.create(new io.reactivex.ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(io.reactivex.ObservableEmitter<Object> e) throws Exception {
                e.onNext(new Object());
                e.onComplete();
            }
        }).delay(delayMs, TimeUnit.MILLISECONDS).subscribeOn(io.reactivex.schedulers.Schedulers.newThread()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
            public void accept(Object emitter) throws Exception {
                dismissLoading();
                if (resend) {
                    currentMessage.status =
                            1;
                    playVoiceMessage(currentMessage);
                    host.messagePanel.refreshList();
                }
            }
        });
    }

    private void playNextVoice() {
        restoreSpeaker();
        VoicePlayer.stop();
        resetMessageStatus();
        List<RecMessageItem> list = host.messagePanel.messages;
        if (list == null) {
            return;
        }
        // For a list [A, B, C] where A is current and B and C are unplayed voice items, the loop
        // sees C, then B, then stops at A, leaving next = B. If the current id is absent, it scans
        // the whole list and ends on the first unplayed voice item.
        RecMessageItem next = null;
        RecMessageItem cur = null;
        // Walk back to the current message and pick the oldest unplayed voice message after it
        for (int i = list.size() - 1; i >= 0; --i) {
            cur = list.get(i);
            if (cur.msgId.equals(currentMessage.msgId)) {
                break;
            }
            if (!replayMode && cur.msgType == 3 &&
                    cur.status == 0) {
                next = cur;
            }
        }
        // With no next voice message the notifier is stopped and playback ends here.
        if (next == null ||
                next.msgType != 3) {
            VoicePlayer.VoiceNotifier notifier = null;
            notifier.with(host.activity).stop();
            return;
        }
        playVoiceMessage(next);
    }

    private void routeAudioOutput() {
        AudioManager audio = (AudioManager) AppUtils.getContext().
                getSystemService(Service.AUDIO_SERVICE);
        // Switches to the earpiece only in earpiece mode, with no A2DP or wired headset and the
        // speaker currently on. Every other case turns the speaker on and uses the music stream.
        if (Cache.isEarpieceMode() && !audio.isBluetoothA2dpOn() &&
                !audio.isWiredHeadsetOn() && audio.isSpeakerphoneOn()) {
            audio.setSpeakerphoneOn(false);
            audio.setRouting(AudioManager.MODE_NORMAL, AudioManager.ROUTE_EARPIECE,
                    AudioManager.ROUTE_ALL);
            host.activity.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
            audio.setMode(AudioManager.MODE_IN_CALL);
        } else {
            audio.setSpeakerphoneOn(true);
            host.activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        }
    }

    private void playVoiceMessage(RecMessageItem message) {
        // Status 3 items are never played. A status 0 item is first reported as read through
        // MessageStatusHelper.
        if (message.status != 3) {
            if (message.status == 0) {
                MessageStatusHelper.markRead(message.msgId);
            }
            message.status = 1;
            host.messagePanel.refreshList();
            // The cached copy is saved after the status change, so it stores status 1.
            Cache.saveMessage(cacheKey, message, "voice_bubble");
            VoicePlayer.VoiceNotifier notifier = null;
            notifier.with(host.activity).start();
            VoicePlayer.play(message, this, host.activity, false);
        }
    }

    private void restoreSpeaker() {
        AudioManager audio = (AudioManager) AppUtils.getContext().
                getSystemService(Service.AUDIO_SERVICE);
        // Reverses routeAudioOutput: in earpiece mode with no headset, a speaker left off is
        // turned back on.
        if (Cache.isEarpieceMode() && !audio.isBluetoothA2dpOn() &&
                !audio.isWiredHeadsetOn() && !audio.isSpeakerphoneOn()) {
            audio.setSpeakerphoneOn(true);
            host.activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        }
    }

    @Override
    public void onPlayStart(MediaPlayer player) {
        // A new start clears any earlier cancel so completion can advance again.
        cancelled = false;
        routeAudioOutput();
        currentMessage.status = 4;
        host.messagePanel.refreshList();
        ((YzjApplication) host.activity.getApplication()).onVoicePlayStart();
    }

    /**
     * Posts to the UI thread so it can be called from callbacks on any thread.
     */
    public void dismissLoading() {
        if (host != null) {
            if (host.activity != null) {
                host.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onPlayError() {
        dismissLoading();
        restoreSpeaker();
        Cache.saveMessage(cacheKey, currentMessage, "voice_bubble");
        host.messagePanel.refreshList();
        VoicePlayer.stop();
    }

    @Override
    public void onDownloadStart() {
        // Status 2 and the loading dialog cover the audio download. The dialog is shown on the UI
        // thread only while the activity is not finishing.
        currentMessage.status =
                2;
        if (host != null) {
            if (host.activity != null && !host.activity.isFinishing()) {
                host.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingDialog != null
                                && !loadingDialog.isShowing()) {
                            loadingDialog.show();
                        }
                        host.messagePanel.refreshList();
                    }
                });
            }
        }
    }

    @Override
    public void onCancel() {
        cancelled = true;
        ((YzjApplication) host.activity.getApplication()).onVoicePlayStop();
        restoreSpeaker();
        VoicePlayer.stop();
        resetMessageStatus();
    }

    @Override
    public void onClick(View v) {
        dismissLoading();
        RecMessageItem item = (RecMessageItem) v.getTag();
        // Statuses 3 and 5, and any item whose msgType is not 3, are ignored.
        if (item.status
                == 3 ||
                item.status == 5) {
            return;
        }
        if (item.msgType != 3) {
            return;
        }
        replayMode = item.status == 1;
        playVoiceMessage(item);
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        // After a cancel nothing happens here. Otherwise the message is set to 1 and the next
        // unplayed voice message is looked for.
        if (!cancelled) {
            ((YzjApplication) host.activity.getApplication()).onVoicePlayStop();
            currentMessage.status = 1;
            host.messagePanel.refreshList();
            playNextVoice();
        }
    }

    @Override
    public void setMessage(RecMessageItem message) {
        currentMessage = message;
    }

    @Override
    public void onDownloadFinish() {
        // Calls playVoiceMessage on the message again 300 ms after its audio finishes downloading.
        playDelayed(300, true);
    }

    @Override
    public String getSessionId() {
        return sessionId;
    }
}
