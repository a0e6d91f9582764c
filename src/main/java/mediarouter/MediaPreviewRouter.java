package mediarouter;

import android.app.Activity;
import android.content.Intent;

import com.galvonex.mediapicker.bean.BMediaFile;

import java.util.ArrayList;
import java.util.HashMap;

import mediaview.MediaPreviewView;

/**
 * The state of the media preview: the files (extra EXTRA_MEDIA_LIST), the one shown (starting at
 * EXTRA_START_INDEX), the selection (EXTRA_SELECTED) and the pictures edited meanwhile. It
 * answers with the selection under "EXTRA_MEDIA_PICK_DATA", edited pictures at their new paths.
 */
public class MediaPreviewRouter {

    public static final String EXTRA_MEDIA_LIST = "EXTRA_MEDIA_LIST";
    public static final String EXTRA_START_INDEX = "EXTRA_START_INDEX";
    public static final String EXTRA_SELECTED = "EXTRA_SELECTED";

    private final MediaPreviewView view;
    private ArrayList<BMediaFile> files = new ArrayList<>();
    private final ArrayList<BMediaFile> selected = new ArrayList<>();
    private final HashMap<String, String> edited = new HashMap<>();
    private int index;

    public MediaPreviewRouter(MediaPreviewView view) {
        this.view = view;
    }

    public Activity getActivity() {
        return view.getActivity();
    }

    @SuppressWarnings("unchecked")
    public void init() {
        Intent intent = getActivity().getIntent();
        ArrayList<BMediaFile> list = (ArrayList<BMediaFile>) intent.getSerializableExtra(EXTRA_MEDIA_LIST);
        if (list != null) {
            files = list;
        }
        ArrayList<BMediaFile> picked = (ArrayList<BMediaFile>) intent.getSerializableExtra(EXTRA_SELECTED);
        if (picked != null) {
            selected.addAll(picked);
        }
        index = Math.max(0, Math.min(intent.getIntExtra(EXTRA_START_INDEX, 0), files.size() - 1));
    }

    public int getCount() {
        return files.size();
    }

    public int getIndex() {
        return index;
    }

    /** The path to show for the current file: its edited copy when there is one. */
    public String getCurrentPath() {
        if (files.isEmpty()) {
            return null;
        }
        String path = files.get(index).getPath();
        return edited.containsKey(path) ? edited.get(path) : path;
    }

    /** Moves to the next file, back to the first after the last. */
    public void next() {
        if (!files.isEmpty()) {
            index = (index + 1) % files.size();
        }
    }

    public boolean isCurrentSelected() {
        return !files.isEmpty() && indexOfSelected(files.get(index)) >= 0;
    }

    public void setCurrentSelected(boolean select) {
        if (files.isEmpty()) {
            return;
        }
        BMediaFile file = files.get(index);
        int at = indexOfSelected(file);
        if (select && at < 0) {
            selected.add(file);
        } else if (!select && at >= 0) {
            selected.remove(at);
        }
    }

    private int indexOfSelected(BMediaFile file) {
        for (int i = 0; i < selected.size(); i++) {
            if (selected.get(i).getPath().equals(file.getPath())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * An editor answered with the picture saved under "IMAGE_SAVE_PATH": the current file is shown
     * and picked from there on.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null || files.isEmpty()) {
            return;
        }
        String saved = data.getStringExtra("IMAGE_SAVE_PATH");
        if (saved != null) {
            String tmp = files.get(index).getPath();
            edited.put(tmp, saved);
            view.onRefreshEditedMapEvent(tmp, saved);
        }
    }

    /** Answers the caller with the selection. */
    public void setResult() {
        ArrayList<BMediaFile> result = new ArrayList<>();
        for (BMediaFile file : selected) {
            String editedPath = edited.get(file.getPath());
            if (editedPath != null) {
                file.setPath(editedPath);
            }
            result.add(file);
        }
        getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("EXTRA_MEDIA_PICK_DATA", result));
    }
}
