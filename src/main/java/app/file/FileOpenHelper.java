/*
 * Opens, previews and shares downloaded files by handing them to other apps through Android
 * intents, and answers file-type, size and storage questions. Local paths come from DownloadCache.
 * openLocalFile and shareLocalFile build an FOperateCfg, and createFileIntents turns it into a
 * VIEW or SEND intent and asks the PackageManager for matching activities. The file is then
 * started in the single match, in a remembered per-extension default, or in an app the user picks
 * in FileIntentChooserDialog. Default open and share choices live in AppPrefs under two keys:
 * setDefault*Component writes them, getDefault*Component and hasDefaultOpenApp read them, and
 * clearDefaultApps wipes them. startIntentActivity will not open a file into this app's own
 * package; it asks the user to clear defaults in the app settings instead.
 */
package app.file;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.StatFs;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.filemanager.cache.DownloadCache;
import app.prefs.TeamConfig;
import app.prefs.AppPrefs;
import app.util2.AppUtils;
import app.util2.StringUtils;
import app.util2.ToastUtils;

import com.melvenix.android.domain.KdFileInfo;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.filemanager.bean.FEComponent;
import com.galvonex.filemanager.bean.FOperateCfg;
import com.galvonex.filemanager.bean.FileIntentMetaData;
import com.galvonex.filemanager.bean.FileOpenDefAtt;
import com.galvonex.filemanager.bean.FileShareDefAtt;
import com.galvonex.filemanager.ui.activity.LocalFilePreviewUI;
import com.galvonex.filemanager.ui.dialog.FileIntentChooserDialog;
import com.galvonex.utils.FileUriUtils;
import com.galvonex.utils.AppFilePaths;
import com.galvonex.utils.FileTypeResolver;
import com.galvonex.utils.YZJFileType;
import com.galvonex.utils.dialog.DialogUtils;

import logging.Logger;
import base.AppContext;
import appinfo.AppNameUtils;
import common.FileUtils2;
import mime.MimeTypes;
import res.StringRes2;

import java.io.File;
import java.net.URLConnection;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class FileOpenHelper {
    private static final String TAG = "b";

    /**
     * Reads only the image header because inJustDecodeBounds is set, so no pixel memory is
     * allocated. The result is true only when a positive width and height were read from the file
     * at path.
     */
    public static boolean isValidImage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outWidth > 0 && options.outHeight > 0;
    }

    /**
     * Decides whether previewFile hands the file to openWithWps. The extension is lower-cased and
     * compared with a fixed list of 14 entries, so "Report.DOCX" matches through "docx". A file
     * with no extension, or one such as "png", gives false.
     */
    private static boolean isOfficeDocument(File file) {
        String ext = FileUtils2.getExtension(file);
        if (TextUtils.isEmpty(ext)) {
            return false;
        }
        ext = ext.toLowerCase();
        // The outer negation of an all-not-equal chain reads as "not none of them", which is true
        // when ext equals any listed entry.
        return !(!ext.equals("doc")
                && !ext.equals("docx")
                && !ext.equals("wps")
                && !ext.equals("dot")
                && !ext.equals("wpt")
                && !ext.equals("xls")
                && !ext.equals("xlsx")
                && !ext.equals("et")
                && !ext.equals("ppt")
                && !ext.equals("pptx")
                && !ext.equals("dps")
                && !ext.equals("txt")
                && !ext.equals("pdf")
                && !ext.equals("csv"));
    }

    /**
     * This and the other is*File helpers map the extension through FileTypeResolver and compare
     * the result with one YZJFileType constant.
     */
    public static boolean isOfdFile(String ext) {
        return FileTypeResolver.getFileType(ext) == YZJFileType.OFD;
    }

    public static boolean isPdfFile(String ext) {
        return FileTypeResolver.getFileType(ext) == YZJFileType.PDF;
    }


    /**
     * isDownloaded is a plain alias of this DownloadCache lookup.
     */
    public static boolean hasLocalCopy(KdFileInfo info) {
        return DownloadCache.isDownloaded(info);
    }

    public static boolean isDownloaded(KdFileInfo info) {
        return hasLocalCopy(info);
    }

    /**
     * Only documents can be kept encrypted: Word, Excel, PPT, PDF, OFD and text files.
     */
    public static boolean isEncryptable(KdFileInfo info) {
        // A null info is treated as not encryptable rather than throwing.
        if (info == null) {
            return false;
        }
        YZJFileType type = FileTypeResolver.getFileType(info.getFileExt());
        return type == YZJFileType.WORD || type == YZJFileType.EXCEL || type == YZJFileType.PPT
                || type == YZJFileType.PDF || type == YZJFileType.OFD || type == YZJFileType.TEXT;
    }

    public static void deleteRecord(String localPath) {
        DownloadCache.deleteDownloadByPath(localPath);
    }

    public static long getAvailableSpace() {
        return getAvailableStorage();
    }

    /**
     * isShare true sends the cached copy through a SEND chooser; false opens it through a VIEW
     * chooser. Both paths go through openOrShareFile.
     */
    public static void openWithThirdApp(Context context, KdFileInfo fileInfo, boolean isShare) {
        openOrShareFile(context, fileInfo, isShare);
    }

    /**
     * Drops both the stored default open apps and the stored default share apps.
     */
    public static void reset() {
        clearDefaultApps();
    }

    public static void removeLocalCache(String fileID) {
        DownloadCache.delete(fileID);
    }

    /**
     * The percent instance multiplies by 100 and shows exactly one fraction digit, with one to
     * four integer digits. For example, 0.1234f becomes "12.3%" and 1f becomes "100.0%". The
     * symbol and separator follow the default locale.
     */
    public static String formatPercent(float value) {
        NumberFormat format = NumberFormat.getPercentInstance();
        format.setMaximumFractionDigits(1);
        format.setMaximumIntegerDigits(4);
        format.setMinimumFractionDigits(1);
        format.setMinimumIntegerDigits(1);
        return format.format(value);
    }

    /**
     * Resolves which activity the intent would reach, then picks one of three outcomes. With no
     * PackageManager or no resolvable activity, it shows the unsupported toast. If the target is
     * this app's own package, a share still starts, but an open shows a tip dialog whose confirm
     * button leads to the app settings. In every other case the intent is started.
     */
    private static void startIntentActivity(Context context, Intent intent, boolean isShare) {
        boolean equals = false;
        boolean unsupport = false;
        ComponentName componentName = null;
        PackageManager pm = AppContext.get().getPackageManager();
        if (pm != null) {
            componentName = intent.resolveActivity(pm);
            if (componentName != null) {
                // equals is true when the resolved handler belongs to this app itself.
                equals = TextUtils.equals(AppContext.get().getPackageName(), componentName.getPackageName());
            } else {
                unsupport = true;
            }
        } else {
            unsupport = true;
        }
        if (unsupport) {
            ToastUtils.toast(StringRes2.fm_file_open_unsupported);
        } else if (equals) {
            if (isShare) {
                context.startActivity(intent);
            } else if (context instanceof Activity) {
                // Skips the dialog while the activity is finishing, so it is not attached to a
                // window that is going away.
                boolean finishing = DialogUtils.isFinishing(context);
                if (!finishing) {
                    final Activity activity = (Activity) context;
                    // The cancel button has a null listener and only closes the dialog. The
                    // confirm button opens this app's system details screen through
                    // openSettingsOnClick.
                    DialogUtils.showTipsDialog(activity, AppUtils.getString(StringRes2.fm_tip), AppUtils.getString(StringRes2.fm_file_need_clear_default), AppUtils.getString(android.R.string.cancel), null, AppUtils.getString(StringRes2.common_util_permission_confirm), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openSettingsOnClick(activity, v);
                        }
                    });
                }
            }
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Looks up the cached path for fileInfo. If the file exists, it goes on to
     * openLocalFileWithApp with isSystem as that method's isSave argument. A missing file gives
     * the not-exist toast, and any exception along the way gives the generic open-error toast.
     */
    public static void openFile(Context context, KdFileInfo fileInfo, boolean isSystem) {
        try {
            String localFileName = DownloadCache.getLocalFilePath(fileInfo);
            if (FileUtils2.isFileExist(localFileName)) {
                openLocalFileWithApp(context, localFileName, fileInfo, isSystem);
            } else {
                ToastUtils.show(context, StringRes2.fm_file_not_exist);
            }
        } catch (Exception e) {
            ToastUtils.show(context, StringRes2.fm_open_file_error);
        }
    }

    /**
     * Previews a file only when its extension is in the office list, by launching openWithWps. A
     * false result, meaning no known package is installed or the launch failed, shows the
     * open-error toast. Other extensions get the preview-unsupported toast.
     */
    public static void previewFile(Context context, KdFileInfo fileInfo) {
        try {
            String localPath = DownloadCache.getLocalFilePath(fileInfo);
            File file = new File(localPath);
            if (file.exists()) {
                if (isOfficeDocument(file)) {
                    if (!openWithWps(context, file)) {
                        ToastUtils.show(context, StringRes2.fm_open_file_error);
                    }
                } else {
                    ToastUtils.show(context, StringRes2.fm_file_preview_unsupported);
                }
            } else {
                ToastUtils.show(context, StringRes2.fm_file_not_exist);
            }
        } catch (Exception e) {
            ToastUtils.show(context, StringRes2.fm_open_file_error);
        }
    }

    /**
     * isSave true shares and false opens. An exception during a share is swallowed without a
     * toast; only failed opens tell the user.
     */
    public static void openOrShareFile(Context context, KdFileInfo fileInfo, boolean isSave) {
        try {
            String localFileName = DownloadCache.getLocalFilePath(fileInfo);
            if (isSave) {
                shareLocalFile(context, localFileName);
            } else {
                openLocalFile(context, localFileName);
            }
        } catch (Exception e) {
            if (!isSave) {
                ToastUtils.show(context, StringRes2.fm_open_file_error);
            }
        }
    }

    /**
     * Turns a chooser entry into an explicit launch. Both the package and the class name must be
     * set, otherwise nothing happens. The intent was cloned per entry in collectIntentTargets, so
     * setting the class here leaves the other entries untouched. Exceptions thrown while starting
     * are swallowed.
     */
    public static void startFileIntent(Context context, FileIntentMetaData fileIntentMetaData, boolean isShare) {
        if (fileIntentMetaData != null) {
            Intent intent = fileIntentMetaData.getIntent();
            if (intent != null) {
                try {
                    if (fileIntentMetaData.getPkgName() != null && fileIntentMetaData.getClsName() != null) {
                        intent.setPackage(fileIntentMetaData.getPkgName());
                        intent.setClassName(fileIntentMetaData.getPkgName(), fileIntentMetaData.getClsName());
                        startIntentActivity(context, intent, isShare);
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Wraps openLocalFile so that any exception becomes the open-error toast instead of reaching
     * the caller.
     */
    public static void openFileSafely(Context context, String filePath) {
        try {
            openLocalFile(context, filePath);
        } catch (Exception e) {
            ToastUtils.show(context, StringRes2.fm_open_file_error);
        }
    }

    /**
     * Read-modify-write of the FileOpenDefAtt object stored in AppPrefs. The map is keyed by
     * fileExt exactly as given, so "PDF" and "pdf" are separate entries. A second call for the
     * same extension replaces the first. An empty extension or a null component leaves the stored
     * value unchanged.
     */
    public static void setDefaultOpenComponent(String fileExt, FEComponent feComponent) {
        if (!StringUtils.isEmpty(fileExt) && feComponent != null) {
            FileOpenDefAtt fileOpenDefAtt = AppPrefs.getInstance().getObject("biz_file_manager_default_app_open_file", FileOpenDefAtt.class);
            if (fileOpenDefAtt == null) {
                fileOpenDefAtt = new FileOpenDefAtt();
            }
            if (fileOpenDefAtt.getSettingMap() == null) {
                // A stored or new object may have no map yet, so one is created before the put.
                fileOpenDefAtt.setSettingMap(new HashMap());
            }
            fileOpenDefAtt.getSettingMap().put(fileExt, feComponent);
            AppPrefs.getInstance().putObject("biz_file_manager_default_app_open_file", fileOpenDefAtt);
        }
    }

    /**
     * Same read-modify-write as setDefaultOpenComponent, but on the share key and its
     * FileShareDefAtt object. The same rules apply to empty extensions and null components.
     */
    public static void setDefaultShareComponent(String fileExt, FEComponent feComponent) {
        if (!StringUtils.isEmpty(fileExt)) {
            if (feComponent != null) {
                FileShareDefAtt fileShareDefAtt = AppPrefs.getInstance().getObject("biz_file_manager_default_app_share_file", FileShareDefAtt.class);
                if (fileShareDefAtt == null) {
                    fileShareDefAtt = new FileShareDefAtt();
                }
                if (fileShareDefAtt.getSettingMap() == null) {
                    fileShareDefAtt.setSettingMap(new HashMap());
                }
                fileShareDefAtt.getSettingMap().put(fileExt, feComponent);
                AppPrefs.getInstance().putObject("biz_file_manager_default_app_share_file", fileShareDefAtt);
            }
        }
    }

    /**
     * Returns the cached path only when a file exists there, otherwise null. Callers must check
     * for null before using the result.
     */
    public static String getLocalPath(KdFileInfo fileInfo) {
        String localFileName = DownloadCache.getLocalFilePath(fileInfo);
        if (new File(localFileName).exists()) {
            return localFileName;
        }
        return null;
    }

    /**
     * Treats a null file, or one with an empty owner id, as not owned. Otherwise it compares the
     * owner with the current user: owner "u1" and user "u1" give false, and owner "u1" with user
     * "u2" gives true.
     */
    public static boolean isNotOwner(KdFileInfo fileInfo) {
        if (fileInfo == null || TextUtils.isEmpty(fileInfo.getOwnerId())) {
            return true;
        }
        return !(fileInfo.getOwnerId().equals(Me.get().getUserId()));
    }

    /**
     * True only when at least one extension has a stored open default; share defaults are not
     * considered.
     */
    public static boolean hasDefaultOpenApp() {
        FileOpenDefAtt fileOpenDefAtt = AppPrefs.getInstance().getObject("biz_file_manager_default_app_open_file", FileOpenDefAtt.class);
        return fileOpenDefAtt != null && fileOpenDefAtt.getSettingMap() != null && !fileOpenDefAtt.getSettingMap().isEmpty();
    }

    /**
     * When TeamConfig.isOpenTbs is on and OfficeAppChecker.canPreview accepts the extension (held
     * in mimeType), the file opens in LocalFilePreviewUI inside the app. Otherwise it falls back
     * to the external-app flow of openFileSafely. fileInfo must be non-null on the preview branch
     * because its file name is read there.
     */
    public static void openLocalFileWithApp(Context context, String filePath, KdFileInfo fileInfo, boolean isSave) {
        if (TeamConfig.isOpenTbs()) {
            String mimeType = FileUtils2.getExtensionFromPath(filePath);
            if (OfficeAppChecker.canPreview(context, mimeType)) {
                previewLocalFile(context, filePath, fileInfo.getFileName(), mimeType, fileInfo, isSave);
                return;
            }
        }
        openFileSafely(context, filePath);
    }

    /**
     * Launches a VIEW of the file in the first installed package from a fixed list, each with the
     * same activity class name. The bundle carries key flags, this app's package name and the save
     * path. It returns false when none of the packages is installed, when the file is null or
     * missing, or when no activity is found, and true once the launch succeeds.
     */
    private static boolean openWithWps(Context context, File file) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putBoolean("HomeKeyDown", true);
        bundle.putBoolean("BackKeyDown", true);
        bundle.putBoolean("SendSaveBroad", true);
        bundle.putString("ThirdPackage", context.getPackageName());
        bundle.putString("SavePath", AppFilePaths.getSavePath());
        // A new task, because context need not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        // The order of these checks sets the priority: the first installed package wins, even if
        // later ones are also present.
        if (isPackageInstalled(context, "cn.wps.moffice_ent")) {
            intent.setClassName("cn.wps.moffice_ent", "cn.wps.moffice.documentmanager.PreStartActivity2");
        } else if (isPackageInstalled(context, "cn.wps.moffice")) {
            intent.setClassName("cn.wps.moffice", "cn.wps.moffice.documentmanager.PreStartActivity2");
        } else if (isPackageInstalled(context, "cn.wps.moffice_eng")) {
            intent.setClassName("cn.wps.moffice_eng", "cn.wps.moffice.documentmanager.PreStartActivity2");
        } else if (isPackageInstalled(context, "com.kingsoft.moffice_ent")) {
            intent.setClassName("com.kingsoft.moffice_ent", "cn.wps.moffice.documentmanager.PreStartActivity2");
        } else if (isPackageInstalled(context, "com.kingsoft.moffice_pro")) {
            intent.setClassName("com.kingsoft.moffice_pro", "cn.wps.moffice.documentmanager.PreStartActivity2");
        } else if (isPackageInstalled(context, "com.kingsoft.moffice_pro_hw")) {
            intent.setClassName("com.kingsoft.moffice_pro_hw", "cn.wps.moffice.documentmanager.PreStartActivity2");
        } else {
            return false;
        }
        // The file is checked only after a package is chosen, so a missing file returns false
        // without any launch.
        if (file != null && file.exists()) {
            // The read grant lets the receiving app open the URI that FileUriUtils returns for
            // this file.
            Uri uri = FileUriUtils.getUriForFile(file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setData(uri);
            intent.putExtras(bundle);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                return false;
            }
            Logger.info("sort", "第三方打开wps");
            return true;
        }
        return false;
    }

    /**
     * Treats a package as installed when getApplicationInfo finds it; NameNotFoundException means
     * it is absent. Null or empty names return false without asking the PackageManager.
     */
    private static boolean isPackageInstalled(Context context, String s) {
        if (s != null && !"".equals(s)) {
            try {
                context.getPackageManager().getApplicationInfo(s, PackageManager.GET_UNINSTALLED_PACKAGES);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Writes null under both default-app preference keys. reset calls this.
     */
    public static void clearDefaultApps() {
        AppPrefs.getInstance().putObject("biz_file_manager_default_app_share_file", null);
        AppPrefs.getInstance().putObject("biz_file_manager_default_app_open_file", null);
    }

    /**
     * Turns resolved activities into chooser entries. It skips results without activityInfo and
     * results whose package is in extraInteArray; the open path passes this app's own package
     * there. Entries are de-duplicated by package and class through the compotent list, and the
     * first one is kept. For example, two ResolveInfo results for the same activity produce a
     * single entry.
     */
    private static void collectIntentTargets(List<ResolveInfo> results, String[] extraInteArray, PackageManager pm, Intent intent, List<ComponentName> compotent, List<FileIntentMetaData> fileIntentList) {
        if (!AppUtils.isEmpty(results)) {
            for (ResolveInfo resolve : results) {
                if (resolve.activityInfo != null && (extraInteArray == null || !Arrays.asList(extraInteArray).contains(resolve.activityInfo.packageName))) {
                    FileIntentMetaData item = new FileIntentMetaData();
                    item.setResolveInfo(resolve);
                    item.setPkgName(resolve.activityInfo.packageName);
                    item.setClsName(resolve.activityInfo.name);
                    item.setAppName(AppNameUtils.getAppName(item.getPkgName()));
                    item.setLabelName(String.valueOf(resolve.loadLabel(pm)));
                    // Each entry gets its own clone, because startFileIntent later sets an
                    // explicit class on the entry it launches.
                    item.setIntent((Intent) intent.clone());
                    ComponentName componentName = new ComponentName(item.getPkgName(), item.getClsName());
                    if (!compotent.contains(componentName)) {
                        compotent.add(componentName);
                        fileIntentList.add(item);
                    }
                }
            }
        }
    }

    /**
     * Searches three places in order. It looks for fileName in the per-fileID cache directory,
     * then in the legacy directory, then in the group directory, and returns the first existing
     * file. For fileID "abc" and "a.pdf", the cache directory for "abc" is checked first. If none
     * of them exists, it returns new File(fileName), a relative path that need not exist, so
     * callers should check exists().
     */
    public static File resolveCachedFile(String fileID, String fileName) {
        final File downloadFile = getCacheFile(fileID, fileName);
        if (downloadFile.exists()) {
            return downloadFile;
        }
        File v1File = new File(AppFilePaths.getLegacyFileDir());
        if (v1File.exists()) {
            File localFile = new File(v1File, fileName);
            if (localFile.exists()) {
                return localFile;
            }
        }
        File group = new File(AppFilePaths.getGroupFileDir());
        if (group.exists()) {
            File localFile = new File(group, fileName);
            if (localFile.exists()) {
                return localFile;
            }
        }
        return new File(fileName);
    }

    private static File getCacheFile(String fid, String fileName) {
        return new File(AppFilePaths.getFileCacheDir(fid), fileName);
    }

    /**
     * Linear search for the entry whose class and package both equal the component's. It returns
     * -1 for an empty list, a null component, a component with an empty package or class, or no
     * match. The open and share flows use it to find the remembered default among the current
     * handlers.
     */
    public static int indexOfComponent(ComponentName compoent, List<FileIntentMetaData> fileIntents) {
        if (!AppUtils.isEmpty(fileIntents) && compoent != null && !TextUtils.isEmpty(compoent.getPackageName()) && !TextUtils.isEmpty(compoent.getClassName())) {
            for (int index = 0; index < fileIntents.size(); ++index) {
                FileIntentMetaData metaData = fileIntents.get(index);
                if (TextUtils.equals(compoent.getClassName(), metaData.getClsName()) && TextUtils.equals(compoent.getPackageName(), metaData.getPkgName())) {
                    return index;
                }
            }
        }
        return -1;
    }

    /**
     * Flags 0 means no MATCH_DEFAULT_ONLY, so activities without CATEGORY_DEFAULT are listed too.
     * A null intent gives an empty list, not null.
     */
    private static List<FileIntentMetaData> queryAppsForIntent(Intent srcIntent, String[] rx) {
        List<FileIntentMetaData> fileIntents = new ArrayList();
        if (srcIntent != null) {
            Intent qIntent = (Intent) srcIntent.clone();
            PackageManager packageManager = AppContext.get().getPackageManager();
            List<ComponentName> compotent = new ArrayList<>();
            List<ResolveInfo> ifActiResolveList = packageManager.queryIntentActivities(qIntent, 0);
            // Passes the original srcIntent, not the query copy, as the template that each entry
            // clones.
            collectIntentTargets(ifActiResolveList, rx, packageManager, srcIntent, compotent, fileIntents);
        }
        return fileIntents;
    }

    /**
     * openType 0 builds a VIEW intent that leaves this app's own package out; openType 1 builds a
     * SEND intent with no exclusion. It returns null when the config is null or its file is
     * missing. Any other openType leaves filterIntent null, which gives an empty list.
     */
    public static List<FileIntentMetaData> createFileIntents(Context context, FOperateCfg fOperateCfg) {
        if (fOperateCfg != null && FileUtils2.isFileExist(fOperateCfg.getLocalFilePath())) {
            File srcFile = new File(fOperateCfg.getLocalFilePath());
            String[] rx = null;
            Intent filterIntent = null;
            if (fOperateCfg.getOpenType() == 0) {
                rx = new String[]{AppContext.get().getPackageName()};
                filterIntent = new Intent(Intent.ACTION_VIEW);
                filterIntent.putExtra("is_from_yzj_file_open", true);
                // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
                if (!(context instanceof Activity)) {
                    filterIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                String openMimeType = getMimeType(srcFile);
                if (TextUtils.equals("*/*", openMimeType)) {
                    openMimeType = "application/octet-stream";
                }
                Uri uri = null;
                // Files with an "ofd" extension, in any case, get a plain file URI; all others get
                // the URI from FileUriUtils.
                if (!StringUtils.isEmpty(fOperateCfg.getFileExt()) && "ofd".equalsIgnoreCase(fOperateCfg.getFileExt())) {
                    uri = Uri.fromFile(srcFile);
                } else {
                    uri = FileUriUtils.getUriForFile(srcFile);
                }
                filterIntent.setDataAndType(uri, openMimeType);
                filterIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else if (fOperateCfg.getOpenType() == 1) {
                filterIntent = new Intent(Intent.ACTION_SEND);
                filterIntent.putExtra("is_from_yzj_file_open", true);
                if (!(context instanceof Activity)) {
                    filterIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                String shareMimeType = getMimeType(srcFile);
                if (TextUtils.equals("*/*", shareMimeType)) {
                    shareMimeType = "application/octet-stream";
                }
                Uri uri = FileUriUtils.getUriForFile(srcFile);
                // The plain "subject" and "body" keys carry an empty subject and the file name as
                // the body text, next to the stream URI.
                filterIntent.putExtra("subject", "");
                filterIntent.putExtra("body", srcFile.getName());
                filterIntent.setType(shareMimeType);
                filterIntent.putExtra(Intent.EXTRA_STREAM, uri);
                filterIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            return queryAppsForIntent(filterIntent, rx);
        }
        return null;
    }

    /**
     * Free bytes available to the app on the filesystem that holds the save path, computed as
     * block size times available blocks. For example, 4096 × 1,000,000 = 4,096,000,000. An empty
     * or missing path, or any StatFs error, gives 0.
     */
    public static long getAvailableStorage() {
        String storePaths = AppFilePaths.getSavePath();
        try {
            if (!TextUtils.isEmpty(storePaths) && new File(storePaths).exists()) {
                StatFs stat = new StatFs(storePaths);
                long blockSize, availableBlocks;

                blockSize = stat.getBlockSizeLong();
                availableBlocks = stat.getAvailableBlocksLong();
                return blockSize * availableBlocks;
            } else {
                return 0L;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 0L;
        }
    }

    public static boolean isWordFile(String ext) {
        return FileTypeResolver.getFileType(ext) == YZJFileType.WORD;
    }

    public static boolean isImageFile(String ext) {
        return FileTypeResolver.getFileType(ext) == YZJFileType.IMAGE;
    }

    public static boolean isTextFile(String ext) {
        return FileTypeResolver.getFileType(ext) == YZJFileType.TEXT;
    }

    public static boolean isAudioFile(String ext) {
        return FileTypeResolver.getFileType(ext) == YZJFileType.AUDIO;
    }

    public static boolean isZipFile(String ext) {
        return FileTypeResolver.getFileType(ext) == YZJFileType.ZIP;
    }

    public static boolean isVideoFile(String ext) {
        return FileTypeResolver.getFileType(ext) == YZJFileType.VIDEO;
    }

    public static boolean isExcelFile(String ext) {
        return FileTypeResolver.getFileType(ext) == YZJFileType.EXCEL;
    }

    public static boolean isPptFile(String ext) {
        return FileTypeResolver.getFileType(ext) == YZJFileType.PPT;
    }

    /**
     * Returns the text after the last occurrence of the searched character. It gives null for a
     * null or empty name, a name without that character, or a name ending in it.
     */
    public static String getFileExtension(String name) {
        if (name != null && name.length() > 0) {
            int last = name.lastIndexOf(46);
            if (last > -1 && last < name.length() - 1) {
                return name.substring(last + 1);
            }
        }
        return null;
    }

    /**
     * Divides by 1024 while the value is at least 1 and the unit is below GB. Bytes are shown with
     * no decimals and larger units with one. Examples: 1023 → "1023B", 1536 → "1.5KB", and
     * anything beyond GB stays in GB, such as "2048.0GB". The separator follows the default
     * locale.
     */
    @SuppressLint({"DefaultLocale"})
    public static String formatFileSize(double byteCount) {
        double baseValue = 1024.0D;
        String[] units = new String[]{"B", "KB", "MB", "GB"};
        int i = 0;

        while (byteCount / baseValue >= 1.0D && i < units.length - 1) {
            ++i;
            byteCount /= baseValue;
        }

        int j = Math.min(i, units.length);
        return j == 0 ? String.format("%.0f%s", byteCount, units[j])
                : String.format("%.1f%s", byteCount, units[j]);
    }

    /**
     * Exact-case lookup in the stored open map. It returns null when fileExt is empty, nothing is
     * stored, the map is missing, or the extension has no entry.
     */
    public static ComponentName getDefaultOpenComponent(String fileExt) {
        FileOpenDefAtt fileOpenDefAtt = AppPrefs.getInstance().getObject("biz_file_manager_default_app_open_file", FileOpenDefAtt.class);
        if (!StringUtils.isEmpty(fileExt) && fileOpenDefAtt != null && fileOpenDefAtt.getSettingMap() != null) {
            FEComponent FEComponent = fileOpenDefAtt.getSettingMap().get(fileExt);
            if (FEComponent != null) {
                return FEComponent.getComponentName();
            }
        }
        return null;
    }

    /**
     * Same lookup as getDefaultOpenComponent, run against the stored share map.
     */
    public static ComponentName getDefaultShareComponent(String fileExt) {
        FileShareDefAtt fileShareDefAtt = AppPrefs.getInstance().getObject("biz_file_manager_default_app_share_file", FileShareDefAtt.class);
        if (!StringUtils.isEmpty(fileExt) && fileShareDefAtt != null && fileShareDefAtt.getSettingMap() != null) {
            FEComponent FEComponent = fileShareDefAtt.getSettingMap().get(fileExt);
            if (FEComponent != null) {
                return FEComponent.getComponentName();
            }
        }
        return null;
    }

    private static String getMimeType(File file) {
        String type = URLConnection.getFileNameMap().getContentTypeFor(file.getName());
        if (TextUtils.isEmpty(type)) {
            String suffix = MimeTypes.getExtension(file.getName());
            if (!TextUtils.isEmpty(suffix)) {
                String mimeType = MimeTypes.getMimeType(suffix);
                if (!TextUtils.isEmpty(mimeType)) {
                    type = mimeType;
                }
            }
        }

        return TextUtils.isEmpty(type) ? "*/*" : type;
    }

    /**
     * Same scaling as formatFileSize, with one-letter units. For example, 3,145,728 is divided
     * twice to 3, so i is 2 and the result is "3.0M".
     */
    @SuppressLint({"DefaultLocale"})
    public static String formatFileSizeShort(double byteCount) {
        double baseValue = 1024.0D;
        String[] units = new String[]{"B", "K", "M", "G"};
        int i = 0;

        while (byteCount / baseValue >= 1.0D && i < units.length - 1) {
            ++i;
            byteCount /= baseValue;
        }

        int j = Math.min(i, units.length);
        return j == 0 ? String.format("%.0f%s", byteCount, units[j])
                : String.format("%.1f%s", byteCount, units[j]);
    }

    /**
     * Builds a share config of type 1, with the extension as the third argument. One handler is
     * started directly. Several handlers go to the remembered default share component if it is
     * among them, or to the chooser dialog if it is not. No handler shows the unsupported toast.
     * Only FragmentActivity contexts act, because the dialog needs a fragment manager; other
     * contexts do nothing for an existing file.
     */
    private static void shareLocalFile(Context context, String localFilePath) {
        if (FileUtils2.isFileExist(localFilePath)) {
            String mimeType = FileUtils2.getExtensionFromPath(localFilePath);
            int type = 1;
            final FOperateCfg fOperateCfg = new FOperateCfg(localFilePath, type, mimeType);
            if (context instanceof FragmentActivity) {
                final FragmentActivity activity = (FragmentActivity) context;
                final List<FileIntentMetaData> fileIntents = createFileIntents(context, fOperateCfg);
                if (AppUtils.isEmpty(fileIntents)) {
                    ToastUtils.toast(StringRes2.fm_file_share_unsupported);
                } else if (fileIntents.size() == 1) {
                    startFileIntent(context, fileIntents.get(0), true);
                } else {
                    int index = indexOfComponent(getDefaultShareComponent(fOperateCfg.getFileExt()), fileIntents);
                    if (index > -1) {
                        startFileIntent(context, fileIntents.get(index), true);
                    } else {
                        for (FileIntentMetaData fileIntentMetaData : fileIntents) {
                            Logger.info(TAG, "send->local file choose item:" + fileIntentMetaData.toString());
                        }
                        // The dialog gets its own copy of the list, and no choose listener is
                        // attached here.
                        FileIntentChooserDialog.newInstance(fOperateCfg, new ArrayList<>(fileIntents)).setOnChooseListener(null)
                                .show(activity.getSupportFragmentManager(), FileIntentChooserDialog.TAG);
                    }
                }

            }
        } else {
            ToastUtils.show(context, StringRes2.fm_file_not_exist);
        }
    }

    /**
     * The mineType argument carries the file extension that openLocalFileWithApp computed.
     */
    private static void previewLocalFile(Context context, String localFilePath, String fileName, String mineType, KdFileInfo fileInfo, boolean isSave) {
        LocalFilePreviewUI.start(context, localFilePath, fileName, mineType, fileInfo, isSave);
    }

    /**
     * Opens the system details screen for this app's package, where the user can clear its
     * defaults. A failure such as no activity for that action is logged, not thrown.
     */
    private static void openAppSettings(Activity activity) {
        if (activity != null) {
            try {
                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                intent.setData(uri);
                activity.startActivity(intent);
            } catch (Exception e) {
                Logger.error(e.getMessage());
            }

        }
    }

    /**
     * Adapts the tip dialog's click callback to openAppSettings.
     */
    private static void openSettingsOnClick(Activity activity, View view) {
        openAppSettings(activity);
    }

    /**
     * Mirrors shareLocalFile, but with openType 0 and the stored open defaults. It passes isShare
     * false, so an own-package handler leads to the tip dialog instead of a launch.
     */
    private static void openLocalFile(Context context, String localFilePath) {
        if (FileUtils2.isFileExist(localFilePath)) {
            final String mimeType = FileUtils2.getExtensionFromPath(localFilePath);
            final FOperateCfg fOperateCfg = new FOperateCfg(localFilePath, 0, mimeType);
            if (context instanceof FragmentActivity) {
                final FragmentActivity activity = (FragmentActivity) context;
                final List<FileIntentMetaData> fileIntents = createFileIntents(context, fOperateCfg);
                if (AppUtils.isEmpty(fileIntents)) {
                    ToastUtils.toast(StringRes2.fm_file_open_unsupported);
                } else if (fileIntents.size() == 1) {
                    startFileIntent(context, fileIntents.get(0), false);
                } else {
                    int index = indexOfComponent(getDefaultOpenComponent(fOperateCfg.getFileExt()), fileIntents);
                    if (index > -1) {
                        startFileIntent(context, fileIntents.get(index), false);
                    } else {
                        for (FileIntentMetaData fileIntentMetaData : fileIntents) {
                            Logger.info(TAG, "open->local file choose item:" + fileIntentMetaData.toString());
                        }
                        FileIntentChooserDialog.newInstance(fOperateCfg, new ArrayList<>(fileIntents)).setOnChooseListener(null)
                                .show(activity.getSupportFragmentManager(), FileIntentChooserDialog.TAG);
                    }
                }
            }
        } else {
            ToastUtils.show(context, StringRes2.fm_file_not_exist);
        }
    }

    /**
     * A normal file is non-null, has a non-empty file id and is not a smart document.
     */
    public static boolean isNormalFile(KdFileInfo kdFileInfo) {
        return (kdFileInfo != null)
                && (!StringUtils.isEmpty(kdFileInfo.getFileId()))
                && !kdFileInfo.isSmartDoc();
    }
}
