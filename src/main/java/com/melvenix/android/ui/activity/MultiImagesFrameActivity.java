/*
 * Pages through a list of images full screen, one image per page, starting at a chosen one. start
 * packs a chat's image list and the starting position into an Intent. onCreate reads the list back
 * from either list extra and clamps the position into range. It then gives the list to a
 * ViewPager2 whose adapter builds one full-size ImageView per image and loads it through urlOf. A
 * page-change callback keeps an "n/total" label in step with the selected page unless the index
 * extra turns it off.
 */
package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.galvonex.utils.helper.YzjRemoteUrlAssembler;
import com.sjyl.yzj.R;

import image.ImageLoader;
import ru.truba.touchgallery.bean.ImageInfo;
import ru.truba.touchgallery.bean.Picture;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Full-screen viewer of several images, opened on one of them. Started with the pictures of a
 * page ("pictures") or the images of a chat ("image_infos").
 */
public class MultiImagesFrameActivity extends AppCompatActivity {

    public static final String EXTRA_CLICK_POSITION = "click_positon";
    public static final String EXTRA_PICTURES = "pictures";
    public static final String EXTRA_IMAGE_INFOS = "image_infos";
    public static final String EXTRA_PUBLIC_ID = "publicId";
    public static final String EXTRA_GROUP_ID = "groupId";
    public static final String EXTRA_BUTTONS = "extra_buttons";
    public static final String EXTRA_INDEX = "extra_index";
    public static final String EXTRA_FROM_JS_BRIDGE = "extra_from_js_bridge";
    public static final String EXTRA_READ_ONLY = "extra_read_only";

    public static void start(Activity activity, String publicId, List<?> imageInfos, int position,
                             boolean readOnly, String groupId) {
        Intent intent = new Intent(activity, MultiImagesFrameActivity.class);
        intent.putExtra(EXTRA_PUBLIC_ID, publicId);
        // Intent extras need a Serializable value and a List<?> is not one, so a list that is not
        // already an ArrayList is copied into one.
        intent.putExtra(EXTRA_IMAGE_INFOS, imageInfos instanceof ArrayList ? (ArrayList<?>) imageInfos : new ArrayList<>(imageInfos));
        intent.putExtra(EXTRA_CLICK_POSITION, position);
        intent.putExtra(EXTRA_READ_ONLY, readOnly);
        intent.putExtra(EXTRA_GROUP_ID, groupId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_multi_images_frame_route);
        Intent intent = getIntent();
        // The page's pictures win over the chat images when both are present; if both extras are
        // missing or not lists, the pager is left empty.
        List<?> images = listExtra(intent, EXTRA_PICTURES);
        if (images == null) {
            images = listExtra(intent, EXTRA_IMAGE_INFOS);
        }
        final List<?> shown = images == null ? new ArrayList<>() : images;
        final int count = shown.size();
        // Clamps the starting page into 0..count-1: with 5 images a position of 7 gives min(7,4)=4
        // and -2 gives 0. With no images min gives -1, which max lifts to 0.
        int position = Math.max(0, Math.min(intent.getIntExtra(EXTRA_CLICK_POSITION, 0), count - 1));
        final TextView index = findViewById(R.id.multi_images_index);
        // The label stays blank for an empty list, where position 0 would otherwise print "1/0".
        final boolean showIndex = count > 0 && intent.getBooleanExtra(EXTRA_INDEX, true);
        ViewPager2 pager = findViewById(R.id.multi_images_pager);
        pager.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                ImageView view = new ImageView(parent.getContext());
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return new RecyclerView.ViewHolder(view) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                ImageLoader.display(MultiImagesFrameActivity.this, urlOf(shown.get(position)), (ImageView) holder.itemView, 0);
            }

            @Override
            public int getItemCount() {
                return count;
            }
        });
        ViewPager2.OnPageChangeCallback indexShower = new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                if (showIndex) {
                    // Pages are zero-based, so the third of seven images reads "3/7".
                    index.setText(String.format(Locale.US, "%d/%d", position + 1, count));
                }
            }
        };
        pager.registerOnPageChangeCallback(indexShower);
        pager.setCurrentItem(position, false);
        // Called by hand so the label is also set for the opening page without depending on the
        // pager reporting that first selection; a second identical call only writes the same text
        // again.
        indexShower.onPageSelected(position);
    }

    /**
     * A page's picture: its thumbnail (else original) address, or a chat image's local file, else
     * its download address.
     */
    private static String urlOf(Object image) {
        if (image instanceof Picture) {
            Picture picture = (Picture) image;
            return TextUtils.isEmpty(picture.thumbnail_pic) ? picture.original_pic : picture.thumbnail_pic;
        }
        // Anything that is not a Picture is taken to be an ImageInfo. A local copy is preferred,
        // so no download is needed; otherwise the address of the big version is built from the
        // server id.
        ImageInfo info = (ImageInfo) image;
        return !TextUtils.isEmpty(info.localPath) ? info.localPath
                : YzjRemoteUrlAssembler.getDownloadUrl(info.idOnServer, YzjRemoteUrlAssembler.DownloadType.BIG, "xuntong");
    }

    private static List<?> listExtra(Intent intent, String key) {
        // Returns null both when the key is absent and when its value is not a List, so the
        // caller's fallback covers both cases.
        Serializable value = intent.getSerializableExtra(key);
        return value instanceof List ? (List<?>) value : null;
    }
}
