/*
 * Binds the picker's views to an IntentRouter, which owns the selection, folder and origin state;
 * this class forwards taps to it and redraws. The router pushes data in through showFolders,
 * onMediaFilesLoaded and the event methods. The grid adapter reads the current files list and asks
 * the router, for each cell, whether that cell is selected. A shared runnable on the main looper
 * delays the loading mark, and onDestroy must be called to cancel it.
 */
package viewer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.bean.MediaFolder;
import com.galvonex.mediapicker.ui.activity.MediaPreviewActivity;
import mediarouter.MediaPreviewRouter;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.sjyl.yzj.R;

import java.util.ArrayList;
import java.util.List;

import image.ImageLoader;
import mediarouter.IntentRouter;

/**
 * Draws the media picker: a grid of the current folder's files with their selection, the folder
 * switch, the "original" box and the done button. Tapping a file selects it; a long press opens
 * the preview.
 */
public class MediaChooseViewer {

    /**
     * The router owns the selection; checked states here are always read back from it, never
     * stored.
     */
    private final IntentRouter presenter;
    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One shared Runnable instance, so removeCallbacks can cancel a pending show.
     */
    private final Runnable showLoading = () -> setLoading(true);
    private final GridView grid;
    private final TextView folderView;
    private final CheckBox originBox;
    private final Button doneButton;
    private final View loadingView;
    /**
     * Replaced wholesale by onMediaFilesLoaded; the adapter, click listeners and preview intent
     * all index into whatever list is current.
     */
    private ArrayList<BMediaFile> files = new ArrayList<>();
    /**
     * Replaced by showFolders; chooseFolder builds its dialog from this list.
     */
    private List<MediaFolder> folders = new ArrayList<>();

    /**
     * The activity's layout must already be set, since every view is looked up by id here.
     */
    public MediaChooseViewer(IntentRouter presenter) {
        this.presenter = presenter;
        this.activity = presenter.getActivity();
        grid = activity.findViewById(R.id.media_grid);
        folderView = activity.findViewById(R.id.media_folder);
        originBox = activity.findViewById(R.id.media_origin);
        doneButton = activity.findViewById(R.id.media_done);
        loadingView = activity.findViewById(R.id.media_loading);
        // adapter is a field initialiser, so it exists before this constructor body runs, even
        // though it is declared further down.
        grid.setAdapter(adapter);
        // The position indexes files, which matches the grid because the adapter reads the same
        // list.
        grid.setOnItemClickListener((parent, view, position, id) -> presenter.toggle(files.get(position)));
        grid.setOnItemLongClickListener((parent, view, position, id) -> {
            // The preview gets the whole list, the tapped position and the currently selected
            // subset; its result returns to the activity under REQUEST_PREVIEW.
            activity.startActivityForResult(new Intent(activity, MediaPreviewActivity.class)
                    .putExtra(MediaPreviewRouter.EXTRA_MEDIA_LIST, files)
                    .putExtra(MediaPreviewRouter.EXTRA_START_INDEX, position)
                    .putExtra(MediaPreviewRouter.EXTRA_SELECTED, selectedOf(files)), IntentRouter.REQUEST_PREVIEW);
            // Returning true consumes the long press, so the grid does not also run the item click
            // and toggle the file.
            return true;
        });
        folderView.setOnClickListener(v -> chooseFolder());
        // The origin box is removed from the layout when the router does not offer it.
        originBox.setVisibility(presenter.isShowOrigin() ? View.VISIBLE : View.GONE);
        // This also fires when onOpenOriginEvent changes the box, so the router hears back the
        // value it sent.
        originBox.setOnCheckedChangeListener((button, checked) -> presenter.setOrigin(checked));
        doneButton.setOnClickListener(v -> presenter.complete());
    }

    /**
     * Filters in list order by asking the router. For example, files A, B, C with B and C selected
     * give [B, C]; an ArrayList is returned so it can go into an Intent extra.
     */
    private ArrayList<BMediaFile> selectedOf(List<BMediaFile> list) {
        ArrayList<BMediaFile> picked = new ArrayList<>();
        for (BMediaFile file : list) {
            if (presenter.isSelected(file)) {
                picked.add(file);
            }
        }
        return picked;
    }

    private void chooseFolder() {
        String[] names = new String[folders.size()];
        for (int i = 0; i < names.length; i++) {
            // Each entry shows name and file count, for example "Camera (42)"; the dialog indexes
            // match folders.
            names[i] = folders.get(i).getName() + " (" + folders.get(i).getFiles().size() + ")";
        }
        new AlertDialog.Builder(activity)
                .setItems(names, (d, which) -> {
                    folderView.setText(folders.get(which).getName());
                    // The label is updated first, then the chosen index is passed to the router.
                    presenter.selectFolder(which);
                })
                .show();
    }

    /**
     * Sets the title only when the activity is a MelveNixFragmentActivity; otherwise it does
     * nothing.
     */
    public void onInitTitleBar() {
        if (activity instanceof MelveNixFragmentActivity) {
            ((MelveNixFragmentActivity) activity).getTitleBar().setTopTitle(R.string.media_title);
        }
    }

    public void showFolders(List<MediaFolder> folders, boolean refreshFolders) {
        this.folders = folders;
        // A full load always shows the first folder's name; a refresh keeps a name already shown.
        // When this branch runs, folders must be non-empty because index 0 is read.
        if (!refreshFolders || folderView.getText().length() == 0) {
            folderView.setText(folders.get(0).getName());
        }
    }

    public void onMediaFilesLoaded(boolean isFirstFile, ArrayList<BMediaFile> files) {
        this.files = files;
        adapter.notifyDataSetChanged();
        // isFirstFile scrolls the grid back to the first cell after the new files are shown.
        if (isFirstFile) {
            grid.setSelection(0);
        }
    }

    /**
     * Rebinds cells without new data, for example after a selection change, since each cell
     * re-reads its checked state from the router.
     */
    public void refreshMediaView() {
        adapter.notifyDataSetChanged();
    }

    public void onOpenOriginEvent(boolean open) {
        // The box is only set when it differs from the pushed value.
        if (originBox.isChecked() != open) {
            originBox.setChecked(open);
        }
    }

    public void onSelectItemEvent() {
        int count = presenter.getSelectedCount();
        // Done is enabled only when at least one item is selected. Three selected shows the
        // counted label with 3; zero shows the plain label, disabled.
        doneButton.setEnabled(count > 0);
        doneButton.setText(count > 0 ? activity.getString(R.string.media_done_count, count) : activity.getString(R.string.media_done));
    }

    /**
     * Shows the loading mark only when the load takes longer than interval ms.
     */
    public void onViewLoadMediaProgressEvent(boolean show, long interval) {
        // Any pending show is cancelled first, so a quick show/hide pair never flashes the mark.
        // For example, show with interval 300 followed by hide 100 ms later leaves it hidden.
        handler.removeCallbacks(showLoading);
        if (show) {
            handler.postDelayed(showLoading, interval);
        } else {
            setLoading(false);
        }
    }

    public void setLoading(boolean show) {
        loadingView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Cancels a pending show so the runnable does not touch the views after the screen is gone.
     */
    public void onDestroy() {
        handler.removeCallbacks(showLoading);
    }

    /**
     * Cells are built in code and reused. Child 0 is the image and child 1 the check box, an order
     * that getView relies on when it rebinds a cell.
     */
    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return files.size();
        }

        @Override
        public BMediaFile getItem(int position) {
            return files.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FrameLayout cell = (FrameLayout) convertView;
            if (cell == null) {
                cell = new FrameLayout(activity);
                // Cell height is a quarter of the grid width; for example, 1080 px gives 270 px.
                // Before layout, when the width is 0, the cell wraps its content instead. The size
                // is fixed at creation, so a reused cell keeps it.
                int size = parent.getWidth() > 0 ? parent.getWidth() / 4 : ViewGroup.LayoutParams.WRAP_CONTENT;
                cell.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
                ImageView image = new ImageView(activity);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                CheckBox check = new CheckBox(activity);
                // The box takes no clicks or focus, so taps reach the grid's item listener and the
                // box only shows the router's state.
                check.setClickable(false);
                check.setFocusable(false);
                cell.addView(check, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.END));
            }
            BMediaFile file = getItem(position);
            // The image is reloaded on every bind, so a recycled cell shows its new file rather
            // than the previous one.
            ImageLoader.loadLocalImage(activity, file.getPath(), (ImageView) cell.getChildAt(0), 0, false);
            ((CheckBox) cell.getChildAt(1)).setChecked(presenter.isSelected(file));
            return cell;
        }
    };
}
