/*
 * Gathers unrelated static helpers: list searches driven by the nested Filter callback, JSON and
 * query-string parsing, dp and px conversion, text checks and highlighting, and builders for
 * camera, gallery and crop intents. The camera flow runs in a fixed order. openCamera first asks
 * for storage permission, that callback asks for camera permission, and only on a grant does it
 * launch the custom camera or the intent from createCameraIntent. The intent builders check
 * external storage first and return null after a toast when it is not mounted, so callers must
 * test for null. The class keeps no state.
 */
package app.util2;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.melvenix.android.base.BaseFragmentActivity;
import com.melvenix.android.domain.StatusAttachment;
import com.melvenix.android.ui.activity.PhotoFilterActivity;
import com.sjyl.yzj.R;
import com.galvonex.PermissionDialogUtils;
import com.galvonex.camera.CameraPicker;
import com.galvonex.utils.FileUriUtils;
import com.galvonex.utils.MediaFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import permission.PermissionHelper;
import permission.PermissionResultCallback;
import config.AppConfig;
import base.AppContext;
import coloreggs.ColorEggsConfig;

public class CommonUtils {

    public static String randomString(int length) {
        Random random = new Random();
        StringBuffer buffer = new StringBuffer();
        String str = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        // Each character is drawn on its own from a 62-symbol alphabet, so a length of 3 may give
        // something like "aZ7". A length of 0 or less skips the loop and returns an empty string.
        for (int i = 0; i < length; i++) {
            buffer.append(str.charAt(random.nextInt(str.length())));
        }
        return buffer.toString();
    }

    /**
     * Removes items through the iterator, so the list must support Iterator.remove. Returns true
     * when at least one item was removed, and false for an empty list or when nothing matched.
     */
    public static <T> boolean removeMatching(@NonNull List<T> items, @NonNull Filter<T> filter) {
        boolean was = false;
        Iterator<T> iterator = items.iterator();
        while (iterator.hasNext()) {
            final T item = iterator.next();
            if (filter.accept(item)) {
                iterator.remove();
                was = true;
            }
        }
        return was;
    }

    /**
     * Returns values in the same order as keys. It returns null when no keys are given or when s
     * does not parse as a JSON object.
     */
    public static Object[] getJsonValues(String s, String... keys) {
        if (keys == null || keys.length == 0) {
            return null;
        }
        JSONObject json = null;

        try {
            // A parse failure is only printed. json stays null, and the check below turns that
            // into a null result.
            json = new JSONObject(s);
        } catch (JSONException je) {
            je.printStackTrace();
        }

        if (json == null) {
            return null;
        }

        Object[] values = new Object[keys.length];
        for (int i = 0; i < keys.length; i++) {
            Object value = null;
            try {
                // A missing key leaves a null at its slot rather than failing the whole call. A
                // key present with JSON null gives JSONObject.NULL, not null.
                value = json.get(keys[i]);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            values[i] = value;
        }

        return values;
    }

    public static Intent createCropIntent(Context ctx, File file, Uri sourceUri,
                                          boolean showRatio) {
        // Asks an external crop activity for a 1:1 square crop that writes a JPEG to file through
        // a content URI and does not return bitmap data in the result.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(sourceUri, "image/*");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // On devices of these two brands the 640x640 output size is left out, so only the aspect
        // ratio is requested there.
        if (!Build.BRAND.equalsIgnoreCase("Meizu")
                && !Build.BRAND.equalsIgnoreCase("Coolpad")) {
            intent.putExtra("outputX", 640);
            intent.putExtra("outputY", 640);
        }
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra("crop", "true");

        // These grant flags cover only the intent data and clip data. Adding the output URI as
        // clip data below, for API levels above M, lets the crop app write to EXTRA_OUTPUT.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        Uri outUri = FileUriUtils.toContentUri(file);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            intent.setClipData(ClipData.newRawUri(null, outUri));
        }

        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

        return intent;
    }

    public static ColorStateList createColorStateList(int pressed, int focused,
                                                      int normal, int disabled) {
        // colors[i] pairs with states[i], and ColorStateList uses the first state set that
        // matches. An enabled view that is not pressed always matches states[2], so states[3] and
        // states[4] apply only to views that are not enabled. A disabled view in a focused window
        // gets the disabled color, and any other disabled view falls through to normal.
        final int[] colors = new int[]{pressed, focused, normal, focused,
                disabled, normal};
        final int[][] states = new int[6][];
        states[0] = new int[]{android.R.attr.state_pressed,
                android.R.attr.state_enabled};
        states[1] = new int[]{android.R.attr.state_enabled,
                android.R.attr.state_focused};
        states[2] = new int[]{android.R.attr.state_enabled};
        states[3] = new int[]{android.R.attr.state_focused};
        states[4] = new int[]{android.R.attr.state_window_focused};
        states[5] = new int[]{};
        return new ColorStateList(states, colors);
    }

    public static int[] getImageSize(String filePath) {
        int[] imageSize = new int[2];
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, opts); // 此时返回bm为空
        // For EXIF rotations of 90 or 270 degrees the width and height are swapped, so a 4000x3000
        // file tagged ROTATE_90 reports 3000x4000, matching how it is displayed.
        if (!isImageRotated(filePath)) {
            imageSize[0] = opts.outWidth;
            imageSize[1] = opts.outHeight;
        } else {
            imageSize[0] = opts.outHeight;
            imageSize[1] = opts.outWidth;
        }
        return imageSize;
    }

    // 判断图片是否被翻转过
    private static boolean isImageRotated(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        try {
            ExifInterface exifInterface = new ExifInterface(filePath);
            // A missing tag reads as ORIENTATION_UNDEFINED, and an unreadable file ends in the
            // catch. Both give false, so the size is left unswapped.
            int orientation = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_UNDEFINED);

            if (orientation == ExifInterface.ORIENTATION_ROTATE_90
                    || orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                return true;
            }

            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static String getRealPathFromUri(Context mContext, Uri contentUri) {
        if (contentUri != null && contentUri.toString().startsWith("file://")) {
            return contentUri.toString().replace("file://", "");
        }

        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = mContext.getContentResolver().query(contentUri, proj,
                null, null, null);
        // When the cursor is null or has no rows, the result is an empty string rather than null.
        if (cursor == null || cursor.getCount() == 0) {
            if (cursor != null) {
                cursor.close();
            }
            return "";
        }

        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        String url = cursor.getString(column_index);
        cursor.close();
        return url;
    }

    public static Intent createCameraIntent(Context ctx, File file) {
        if (!isSdCardMounted()) {
            ToastUtils.show(ctx,
                    ctx.getString(R.string.toast_57), Toast.LENGTH_LONG);
            return null;
        }

        Uri outUri;
        try {
            // The output URI depends on the API level. From R on it is a content URI from
            // FileUriUtils. From N to Q it is a MediaStore row holding the file path, or a
            // FileUriUtils URI when there is no write permission or the insert gives null. Below N
            // it is a plain file URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                outUri = FileUriUtils.toContentUri(file);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (MediaFileUtils.hasWriteStoragePermission()) {
                    ContentValues values = new ContentValues(1);
                    values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
                    outUri = ctx.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                } else {
                    outUri = null;
                }
                if (outUri == null) {
                    outUri = FileUriUtils.getUri(ctx, file);
                }
            } else {
                outUri = Uri.fromFile(file);
            }
        } catch (RuntimeException e) {
            // Any RuntimeException while building the URI produces this toast and a null intent.
            ToastUtils.show(ctx,
                    ctx.getString(R.string.checkin_opencamera_failed),
                    Toast.LENGTH_LONG);
            return null;
        }

        Intent i = new Intent();
        // The read and write grants let the camera app write the photo into outUri, and
        // "return-data" false asks for no inline bitmap in the result.
        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        i.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        i.putExtra("return-data", false);
        i.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
        return i;
    }

    public static Intent createPickImageIntent(Context ctx) {
        if (!isSdCardMounted()) {
            ToastUtils.show(ctx,
                    ctx.getString(R.string.toast_57), Toast.LENGTH_LONG);
            return null;
        }

        // Picks from external image media. The caller receives the chosen item's URI in the result
        // intent.
        Intent i = new Intent(Intent.ACTION_PICK);
        i.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        i.putExtra("intent_isolation", "pass");
        i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*");
        return i;
    }

    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds positive results to the nearest pixel. At density
        // 2.75, 10 dp gives 27.5 + 0.5 = 28.0, so 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int dip2px(Context context, float dpValue) {
        return dp2px(context, dpValue);
    }

    public static int px2dp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // The same rounding applied in reverse: 100 px at density 2.75 is 36.36 + 0.5, which
        // truncates to 36 dp.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Collects only the parameter names and drops the values. Duplicates collapse, and first-seen
     * order is kept.
     */
    public static Set<String> parseQueryParams(String query) {
        if (query == null)
            return Collections.emptySet();

        Set<String> params = new LinkedHashSet<String>();
        int start = 0;

        do {
            int nextAmpersand = query.indexOf('&', start);
            int end = nextAmpersand != -1 ? nextAmpersand : query.length();

            // When the next '=' lies past this segment's '&', or there is none, the whole segment
            // is the name. Tracing "a=1&b&c=3" gives "a", then "b" (its '=' search finds the one
            // in "c=3", past end 5), then "c".
            int separator = query.indexOf('=', start);
            if (separator > end || separator == -1) {
                separator = end;
            }

            params.add(query.substring(start, separator));
            // Moving past the '&' means a trailing "&" adds no entry. An empty query still runs
            // the body once and yields a set holding one empty string.
            start = end + 1;
        } while (start < query.length());

        return Collections.unmodifiableSet(params);
    }

    public static int measureTextWidth() {
        Context context = AppContext.get();
        String text = context.getString(R.string.login_type_jing_dou_yun);
        // Measures that string at 15 sp with a default Paint and rounds the width to whole pixels.
        float textSize = DensityUtil.sp2px(context, 15.0f);
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        float textWidth = paint.measureText(text, 0, text.length());
        return Math.round(textWidth);
    }

    public static boolean isBlank(String str) {
        // The literal "null" in any case counts as blank only when it is not padded, so " null "
        // is not blank here.
        return str == null || "".equals(str) || "".equals(str.trim()) || "null".equalsIgnoreCase(str);
    }

    public static boolean startsWithPrefix(String content, String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        // Both the keyword lookup result and content must be non-empty. Otherwise the result is
        // false.
        final String keyword = ColorEggsConfig.getKeyword(text);
        return !StringUtils.isEmpty(content) && !StringUtils.isEmpty(keyword) && content.startsWith(keyword);
    }

    public interface Filter<T> {
        boolean accept(T item);
    }

    public static boolean isPhoneNumber(String num) {
        if (TextUtils.isEmpty(num)) {
            return false;
        }
        // Spaces are removed first, so "1 2345 678 901" becomes "12345678901". That passes,
        // because it is 11 digits starting with 1.
        num = num.replaceAll(" ", "");
        String regex = "^[1][0-9]{10}$";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(num);
        return m.matches();
    }

    /*
     * 判断是否是自有域名
     */
    public static boolean isOwnDomain(final String str) {
        // A URL starting with AppConfig.baseUrl is accepted before any pattern test.
        if (str != null && str.startsWith(AppConfig.baseUrl)) {
            return true;
        }

        Pattern p = Pattern.compile("(?<=http://|\\.)[^.]*?\\.(com|cn|net|org|biz|info|cc|tv)",
                Pattern.CASE_INSENSITIVE);
        Matcher matcher = p.matcher(str);
        if (matcher.find()) {
            String result = matcher.group();
            result = result.toLowerCase();
            if (result.equals("corp-a.example") ||
                    result.equals("corp-b.example") ||
                    result.equals("corp-b-cn.example")) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns null both for a null list and when nothing matches, and also when the matching item
     * is itself null.
     */
    public static <T> T findFirst(@Nullable List<T> items, @NonNull Filter<T> filter) {
        if (items != null) {
            for (T item : items) {
                if (filter.accept(item)) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Scans front to back and returns -1 when nothing matches or the list is empty. indexOf below
     * delegates here.
     */
    public static <T> int indexOfFirst(@NonNull List<T> items, @NonNull Filter<T> filter) {
        for (int i = 0; i < items.size(); i++) {
            if (filter.accept(items.get(i))) {
                return i;
            }
        }
        return -1;
    }

    public static <T> int indexOf(@NonNull List<T> items, @NonNull Filter<T> filter) {
        return indexOfFirst(items, filter);
    }

    /**
     * Scans back to front, so it returns the highest matching index, or -1 when nothing matches.
     */
    public static <T> int lastIndexOfMatch(@NonNull List<T> items, @NonNull Filter<T> filter) {
        for (int i = items.size() - 1; i >= 0; i--) {
            if (filter.accept(items.get(i))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Scans back to front, returning the last matching item, or null when nothing matches.
     */
    public static <T> T findLast(@NonNull List<T> items, @NonNull Filter<T> filter) {
        for (int i = items.size() - 1; i >= 0; i--) {
            final T item = items.get(i);
            if (filter.accept(item)) {
                return item;
            }
        }
        return null;
    }

    /**
     * 设置高亮效果
     *
     * @param hignlightColor 高亮的颜色
     * @param searchString   原文本串
     * @param highlightStr   需要高亮的串
     */
    public static SpannableString highlightKeywords(int hignlightColor, String searchString, String[] highlightStr) {
        SpannableString ss = new SpannableString(searchString);
        // Blank entries are skipped. Each remaining keyword adds its own spans, so the spans of
        // overlapping keywords can overlap.
        for (int i = 0; i < highlightStr.length; i++) {
            if (!StringUtils.isBlank(highlightStr[i])) {
                // Quoting makes the keyword match literally, so characters such as "." or "(" are
                // not read as regex syntax. Matching is case-sensitive.
                Pattern p = Pattern.compile(Pattern.quote(highlightStr[i]));
                Matcher m = p.matcher(ss);
                while (m.find()) {
                    final int start = m.start();
                    final int end = m.end();
                    ss.setSpan(new ForegroundColorSpan(hignlightColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return ss;
    }

    public static void startPhotoFilter(
            Activity activity,
            ArrayList<StatusAttachment> listImgs,
            int requestCode,
            int initPage) {
        Intent intent = new Intent(activity, PhotoFilterActivity.class);
        // PhotoFilterActivity must read these same "ipl" and "sl" extra keys. Its result returns
        // to activity under requestCode.
        intent.putExtra("ipl", initPage);
        intent.putExtra("sl", listImgs);
        activity.startActivityForResult(intent, requestCode);
    }

    public static boolean isValidName(String name) {
        return name.matches("^[a-z0-9A-Z\u4e00-\u9fa5()\\（\\）_\\[\\]【】\\- ]+$");
    }

    public static boolean isSdCardMounted() {
        // Only the fully mounted state counts, so storage mounted read-only returns false.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    public static void openCamera(final Activity activity, final int requestCode, final File file) {
        // Opens the photo camera, with recording off and a record type of 0.
        openCameraAfterCheck(activity, requestCode, file, false, 0);
    }

    public static void openCameraAfterCheck(final Activity activity, final int requestCode, final File file, final boolean isRecord, final int recordType) {
        // The camera permission request runs only inside the storage permission callback, so both
        // permissions are checked in sequence.
        MediaFileUtils.requestStoragePermission(activity, new Runnable() {
            @Override
            public void run() {
                requestCameraPermission(activity, requestCode, file, isRecord, recordType);
            }
        });
    }

    private static void requestCameraPermission(final Activity activity, int requestCode, final File file, boolean isRecord, int recordType) {
        // The tip dialog appears only for a FragmentActivity. The cast below, however, requires
        // activity to be a BaseFragmentActivity.
        if (activity instanceof FragmentActivity) {
            PermissionDialogUtils.PermissionTipDialog.PermissionTipDialogHolder.show((FragmentActivity) activity, R.string.tip_title_permission_camera, R.string.tip_content_permission_camera);
        }
        final int rCode = requestCode;

        final boolean isRecord1 = isRecord;
        final int recordType1 = recordType;
        ((BaseFragmentActivity)activity).requestPermissions(1002, new PermissionResultCallback() {
            @Override
            public void onPermissionsDenied(int requestCode, List<String> permissions) {
                PermissionDialogUtils.PermissionTipDialog.PermissionTipDialogHolder.dismiss();
                // After a denial the tip is dismissed and the denied dialog is shown. Its button
                // does nothing more, and no camera opens.
                PermissionHelper.showDeniedDialog(activity, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }, AppUtils.getString2(R.string.no_camera_permission));
            }

            @Override
            public void onPermissionsGranted(int requestCode, List<String> permissions) {
                PermissionDialogUtils.PermissionTipDialog.PermissionTipDialogHolder.dismiss();
                // This flag selects the in-app camera, which gets the file path, the record
                // options and the request code. The alternative is the system capture intent,
                // which is skipped when null.
                if (camera.CameraConfig.useCustomCamera()) {
                    CameraPicker.startCapturing(activity, file.getAbsolutePath(), isRecord1, recordType1, rCode);
                } else {
                    Intent intent = createCameraIntent(activity, file);
                    if (intent == null) {
                        return;
                    }
                    // If launching throws, for example when no activity handles the intent,
                    // nothing further happens.
                    try {
                        activity.startActivityForResult(intent, rCode);
                    } catch (Exception e) {
                    }
                }
            }
        }, Manifest.permission.CAMERA);
    }

    /**
     * Whether the app's context has a network connection.
     */
    public static boolean isNetworkAvailable() {
        return AppUtils.isNetworkAvailable(AppUtils.getAppContext());
    }

    /**
     * Same intent as createPickImageIntent, including the null return when storage is not mounted.
     */
    public static Intent createGalleryIntent(Context ctx) {
        return createPickImageIntent(ctx);
    }

    /**
     * Delegates to getRealPathFromUri, so it returns an empty string when no row is found.
     */
    public static String getPath(Context context, Uri uri) {
        return getRealPathFromUri(context, uri);
    }
}
