/*
 * init must run first, because it reads the picker's options from the launching intent; load then
 * reads the media store on its own thread and posts the folders back through the main-looper
 * handler. Taps go through toggle, which keeps one shared selection list matched by path across
 * folders. complete answers with a copy of that list and finishes the activity. A preview result
 * replaces the whole list, and onDestroy only raises a flag that the posted load result checks.
 */
package mediarouter;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.bean.MediaFolder;
import com.galvonex.mediapicker.bean.PictureFile;
import com.sjyl.yzj.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mediaview.MediaChooseView;
import picker.ImagePicker;

/**
 * The media picker's presenter: reads the device's pictures (and videos, for media type 1) by
 * folder, keeps the selection and the "original" choice, and answers the caller with
 * "EXTRA_MEDIA_PICK_DATA" and "EXTRA_OPEN_ORIGIN".
 */
public class IntentRouter {

    /**
     * onActivityResult reacts only to this request code, so a preview must be started with it for
     * its selection to come back.
     */
    public static final int REQUEST_PREVIEW = 0x4d01;

    private final MediaChooseView view;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final ArrayList<BMediaFile> selected = new ArrayList<>();
    private List<MediaFolder> folders = new ArrayList<>();
    private int mediaType;
    /**
     * init replaces this default. Zero or below means no limit, because toggle then never refuses
     * an addition.
     */
    private int maxCount = 9;
    private boolean singleMode;
    private boolean showOrigin;
    private boolean origin;
    /**
     * The load result checks this when it is posted, so a screen destroyed while the query runs is
     * not updated.
     */
    private volatile boolean destroyed;

    public IntentRouter(MediaChooseView view) {
        this.view = view;
    }

    public Activity getActivity() {
        return view.getActivity();
    }

    public void init() {
        Intent intent = getActivity().getIntent();
        // A media type of 1 makes query read images and videos; any other value reads images only.
        mediaType = intent.getIntExtra(ImagePicker.EXTRA_MEDIA_TYPE, 0);
        maxCount = intent.getIntExtra(ImagePicker.EXTRA_MAX_COUNT, 9);
        singleMode = intent.getBooleanExtra(ImagePicker.EXTRA_SINGLE_MODE, false);
        showOrigin = intent.getBooleanExtra(ImagePicker.EXTRA_SHOW_ORIGIN, false);
    }

    /**
     * Reads the media in the background, then shows the folders and the files of the first one
     * ("all").
     */
    public void load(final boolean refreshFolders) {
        view.onViewLoadMediaProgressEvent(true, 300);
        // The resolver and the "all" name are taken before the thread starts, so the worker uses
        // only these two values and never touches the activity.
        final ContentResolver resolver = getActivity().getContentResolver();
        final String allName = getActivity().getString(R.string.media_all);
        new Thread(() -> {
            final List<MediaFolder> result = query(resolver, allName);
            // View calls are made from the main looper, as Android requires for views.
            main.post(() -> {
                if (destroyed) {
                    return;
                }
                folders = result;
                view.onViewLoadMediaProgressEvent(false, 0);
                view.showFolders(folders, refreshFolders);
                // Index 0 always exists, because query always puts the "all" folder first, even
                // when nothing was read. The view gets a copy, so changes it makes to the list do
                // not reach the folder.
                view.onMediaFilesLoaded(true, new ArrayList<>(folders.get(0).getFiles()));
            });
        }, "media-load").start();
    }

    private List<MediaFolder> query(ContentResolver resolver, String allName) {
        MediaFolder all = new MediaFolder(allName);
        // Folders keep the order in which their first file appears, so with the newest-first sort
        // the folder holding the newest file comes right after "all".
        Map<String, MediaFolder> byBucket = new LinkedHashMap<>();
        String[] columns = {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE, "bucket_display_name"};
        // Type 1 gives "media_type IN (image, video)", and every other type gives
        // "media_type=image".
        String selection = mediaType == 1
                ? MediaStore.Files.FileColumns.MEDIA_TYPE + " IN (" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
                + "," + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO + ")"
                : MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
        try (Cursor c = resolver.query(MediaStore.Files.getContentUri("external"), columns, selection, null,
                MediaStore.MediaColumns.DATE_ADDED + " DESC")) {
            // A null cursor skips the loop and leaves only an empty "all" folder.
            while (c != null && c.moveToNext()) {
                PictureFile file = new PictureFile();
                // The column indexes follow the columns array: 0 is the path, 1 the MIME type and
                // 2 the bucket name.
                file.setPath(c.getString(0));
                file.setMime(c.getString(1));
                all.getFiles().add(file);
                String bucket = c.getString(2);
                // A file without a bucket name appears only in "all".
                if (bucket != null) {
                    MediaFolder folder = byBucket.get(bucket);
                    if (folder == null) {
                        folder = new MediaFolder(bucket);
                        byBucket.put(bucket, folder);
                    }
                    // The same PictureFile object sits in both "all" and its bucket's folder.
                    folder.getFiles().add(file);
                }
            }
        } catch (RuntimeException e) {
            // No media store to read: the picker shows no files.
        }
        List<MediaFolder> result = new ArrayList<>();
        result.add(all);
        result.addAll(byBucket.values());
        return result;
    }

    public List<MediaFolder> getFolders() {
        return folders;
    }

    /**
     * The index must be a valid position in folders, or get throws. false here tells the view this
     * is a folder switch, not the first load.
     */
    public void selectFolder(int index) {
        view.onMediaFilesLoaded(false, new ArrayList<>(folders.get(index).getFiles()));
    }

    public boolean isSelected(BMediaFile file) {
        return indexOf(file) >= 0;
    }

    public int getSelectedCount() {
        return selected.size();
    }

    /**
     * Selects or unselects the file. In single mode picking answers at once; beyond the most
     * allowed nothing more is selected.
     */
    public void toggle(BMediaFile file) {
        int index = indexOf(file);
        if (index >= 0) {
            selected.remove(index);
        } else if (maxCount <= 0 || selected.size() < maxCount) {
            selected.add(file);
            // In single mode the first file added ends the picker at once. Unselecting never
            // completes.
            if (singleMode) {
                complete();
                return;
            }
        }
        view.onSelectItemEvent();
        view.refreshMediaView();
    }

    /**
     * Files are matched by path rather than by object, so a file that comes back from the preview
     * as another object still counts as selected.
     */
    private int indexOf(BMediaFile file) {
        for (int i = 0; i < selected.size(); i++) {
            if (selected.get(i).getPath().equals(file.getPath())) {
                return i;
            }
        }
        return -1;
    }

    public boolean isShowOrigin() {
        return showOrigin;
    }

    public void setOrigin(boolean open) {
        origin = open;
        view.onOpenOriginEvent(open);
    }

    /**
     * The result is always RESULT_OK, even with an empty selection.
     */
    public void complete() {
        Intent data = new Intent();
        data.putExtra("EXTRA_MEDIA_PICK_DATA", new ArrayList<>(selected));
        data.putExtra("EXTRA_OPEN_ORIGIN", origin);
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }

    /**
     * The preview answers with the selection it ended with.
     */
    @SuppressWarnings("unchecked")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_PREVIEW && resultCode == Activity.RESULT_OK && data != null) {
            // A missing list leaves the current selection as it was; otherwise the preview's list
            // replaces it entirely.
            ArrayList<BMediaFile> picked = (ArrayList<BMediaFile>) data.getSerializableExtra("EXTRA_MEDIA_PICK_DATA");
            if (picked != null) {
                selected.clear();
                selected.addAll(picked);
                view.onSelectItemEvent();
                view.refreshMediaView();
            }
        }
    }

    public void onDestroy() {
        // The query thread is not stopped; its result is simply dropped when it is posted.
        destroyed = true;
    }
}
