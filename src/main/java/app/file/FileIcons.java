/*
 * Loads local image files into ImageViews with Glide and maps a file name and status flags to a
 * drawable icon resource. Both loaders first pass the context through safeContext and do nothing
 * if it returns null, so no load starts on a finishing or destroyed activity. getFileIconRes
 * classifies the lowercased name with FileTypeResolver, chooses a per-type family of resources,
 * and lets pickIconRes pick the variant from the flags. getFileIcon is a shortcut that clears the
 * owner, yun and folder flags.
 */
package app.file;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galvonex.utils.FileTypeResolver;
import com.galvonex.utils.YZJFileType;

import java.io.File;

import app.core.AppGlobals;
import app.res.DrawableRes2;
import app.util2.StringUtils;

public class FileIcons {

    // 防止Context和Fragment 已不存在时 glide 加载抛出 			『You cannot start a load for a destroyed activity』异常
    private static Context safeContext(Context context) {
        // With no caller context, the application context is used, so Glide still has something to
        // bind to.
        if (context == null) {
            context = AppGlobals.getApplication();
        } else if (context instanceof FragmentActivity) {
            FragmentActivity activity = ((FragmentActivity) context);
            if (activity.isFinishing() || activity.isDestroyed()) {
                context = null;
            }
        } else if (context instanceof Activity) {
            Activity activity = ((Activity) context);
            if (activity.isFinishing() || activity.isDestroyed()) {
                context = null;
            }
        }

        // Any other live context, such as a Service or the Application, is returned unchanged.
        return context;
    }

    /**
     * centerCrop fills the view, and DiskCacheStrategy.ALL caches both the original file data and
     * the cropped result.
     */
    public static void loadLocalImage(Context context, String filePath, ImageView img, int loadingRs, int errRs) {
        context = safeContext(context);

        // A null context means the activity is gone or finishing, so the load is skipped and the
        // view keeps whatever it showed.
        if (context == null) {
            return;
        }

        Glide.with(context).asBitmap().load(new File(filePath)).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(loadingRs).error(errRs).into(img);
    }

    /**
     * Same pipeline as loadLocalImage; only the disk cache strategy differs.
     */
    public static void loadLocalThumb(Context context, String filePath, ImageView img, int loadingRs, int errRs) {
        context = safeContext(context);

        if (context == null) {
            return;
        }

        // DiskCacheStrategy.RESOURCE caches only the transformed image, so the full-size source file
        // is not written to the disk cache.
        Glide.with(context).asBitmap().load(new File(filePath)).centerCrop().diskCacheStrategy(DiskCacheStrategy.RESOURCE).placeholder(loadingRs).error(errRs).into(img);
    }

    /**
     * 文件类型对应的图标
     */
    public static int getFileIconRes(String fileName, boolean isEncrypt, boolean isOwner, boolean isYun, boolean isFolder) {

        // The folder flag is checked before the name, so a folder always gets the common folder
        // icon, whatever its name or other flags.
        if (isFolder) {
            return DrawableRes2.folder_icon_common_file;
        }
        // Empty names never reach the resolver and get the unknown-type icon family.
        if (StringUtils.isEmpty(fileName)) {
            return pickIconRes(isEncrypt, isOwner, isYun,
                    DrawableRes2.v10_file_icon_unknow_lock,
                    DrawableRes2.v10_file_icon_unknow_yun,
                    DrawableRes2.v10_file_icon_unknow,
                    DrawableRes2.v10_file_icon_unknow_lock,
                    DrawableRes2.v10_file_icon_unknow_yun,
                    DrawableRes2.v10_file_icon_unknow);
        }

        // The name is lowercased first, so "Report.PDF" and "report.pdf" resolve to the same type.
        YZJFileType type = FileTypeResolver.getFileType(fileName.toLowerCase());
        // Each branch passes the same three resources twice, once for the encrypted triple and
        // once for the plain triple. So in this method the result depends only on isOwner and
        // isYun. For example, WORD with isOwner false and isYun true gives v10_file_icon_doc_yun.
        if (type == YZJFileType.WORD) {
            return pickIconRes(isEncrypt, isOwner, isYun,
                    DrawableRes2.v10_file_icon_doc_lock,
                    DrawableRes2.v10_file_icon_doc_yun,
                    DrawableRes2.v10_file_icon_doc,
                    DrawableRes2.v10_file_icon_doc_lock,
                    DrawableRes2.v10_file_icon_doc_yun,
                    DrawableRes2.v10_file_icon_doc);
        }
        if (type == YZJFileType.PPT) {
            return pickIconRes(isEncrypt, isOwner, isYun,
                    DrawableRes2.v10_file_icon_ppt_lock,
                    DrawableRes2.v10_file_icon_ppt_yun,
                    DrawableRes2.v10_file_icon_ppt,
                    DrawableRes2.v10_file_icon_ppt_lock,
                    DrawableRes2.v10_file_icon_ppt_yun,
                    DrawableRes2.v10_file_icon_ppt);
        }
        if (type == YZJFileType.EXCEL) {
            return pickIconRes(isEncrypt, isOwner, isYun,
                    DrawableRes2.v10_file_icon_xls_lock,
                    DrawableRes2.v10_file_icon_xls_yun,
                    DrawableRes2.v10_file_icon_xls,
                    DrawableRes2.v10_file_icon_xls_lock,
                    DrawableRes2.v10_file_icon_xls_yun,
                    DrawableRes2.v10_file_icon_xls);
        }
        if (type == YZJFileType.ZIP) {
            return pickIconRes(isEncrypt, isOwner, isYun,
                    DrawableRes2.v10_file_icon_zip_lock,
                    DrawableRes2.v10_file_icon_zip_yun,
                    DrawableRes2.v10_file_icon_zip,
                    DrawableRes2.v10_file_icon_zip_lock,
                    DrawableRes2.v10_file_icon_zip_yun,
                    DrawableRes2.v10_file_icon_zip);
        }
        if (type == YZJFileType.PDF) {
            return pickIconRes(isEncrypt, isOwner, isYun,
                    DrawableRes2.v10_file_icon_pdf_lock,
                    DrawableRes2.v10_file_icon_pdf_yun,
                    DrawableRes2.v10_file_icon_pdf,
                    DrawableRes2.v10_file_icon_pdf_lock,
                    DrawableRes2.v10_file_icon_pdf_yun,
                    DrawableRes2.v10_file_icon_pdf);
        }

        // Types are tested one after another with ==, so the first matching branch returns and the
        // rest are skipped.
        if (type == YZJFileType.OFD) {
            return pickIconRes(isEncrypt, isOwner, isYun,
                    DrawableRes2.v10_file_icon_ofd_lock,
                    DrawableRes2.v10_file_icon_ofd_yun,
                    DrawableRes2.v10_file_icon_ofd,
                    DrawableRes2.v10_file_icon_ofd_lock,
                    DrawableRes2.v10_file_icon_ofd_yun,
                    DrawableRes2.v10_file_icon_ofd);
        }

        if (type == YZJFileType.AUDIO) {
            return pickIconRes(isEncrypt, isOwner, isYun,
                    DrawableRes2.v10_file_icon_voice_lock,
                    DrawableRes2.v10_file_icon_voice_yun,
                    DrawableRes2.v10_file_icon_voice,
                    DrawableRes2.v10_file_icon_voice_lock,
                    DrawableRes2.v10_file_icon_voice_yun,
                    DrawableRes2.v10_file_icon_voice);
        }

        if (type == YZJFileType.VIDEO) {
            return pickIconRes(isEncrypt, isOwner, isYun,
                    DrawableRes2.v10_file_icon_video_lock,
                    DrawableRes2.v10_file_icon_video_yun,
                    DrawableRes2.v10_file_icon_video,
                    DrawableRes2.v10_file_icon_video_lock,
                    DrawableRes2.v10_file_icon_video_yun,
                    DrawableRes2.v10_file_icon_video);
        }

        if (type == YZJFileType.IMAGE) {
            return pickIconRes(isEncrypt, isOwner, isYun,
                    DrawableRes2.v10_file_icon_image_lock,
                    DrawableRes2.v10_file_icon_image_yun,
                    DrawableRes2.v10_file_icon_image,
                    DrawableRes2.v10_file_icon_image_lock,
                    DrawableRes2.v10_file_icon_image_yun,
                    DrawableRes2.v10_file_icon_image);
        }

        if (type == YZJFileType.TEXT) {
            return pickIconRes(isEncrypt, isOwner, isYun,
                    DrawableRes2.v10_file_icon_text_lock,
                    DrawableRes2.v10_file_icon_text_yun,
                    DrawableRes2.v10_file_icon_text,
                    DrawableRes2.v10_file_icon_text_lock,
                    DrawableRes2.v10_file_icon_text_yun,
                    DrawableRes2.v10_file_icon_text);
        }

        if (type == YZJFileType.CAD) {
            return pickIconRes(isEncrypt, isOwner, isYun,
                    DrawableRes2.v10_file_icon_cad_lock,
                    DrawableRes2.v10_file_icon_cad_yun,
                    DrawableRes2.v10_file_icon_cad,
                    DrawableRes2.v10_file_icon_cad_lock,
                    DrawableRes2.v10_file_icon_cad_yun,
                    DrawableRes2.v10_file_icon_cad);
        }

        if (type == YZJFileType.NUMBERS) {
            return pickIconRes(isEncrypt, isOwner, isYun,
                    DrawableRes2.v10_file_icon_numbers_lock,
                    DrawableRes2.v10_file_icon_numbers_yun,
                    DrawableRes2.v10_file_icon_numbers,
                    DrawableRes2.v10_file_icon_numbers_lock,
                    DrawableRes2.v10_file_icon_numbers_yun,
                    DrawableRes2.v10_file_icon_numbers);
        }

        if (type == YZJFileType._3DMAX) {
            return pickIconRes(isEncrypt, isOwner, isYun,
                    DrawableRes2.v10_file_icon_3dmax_lock,
                    DrawableRes2.v10_file_icon_3dmax_yun,
                    DrawableRes2.v10_file_icon_3dmax,
                    DrawableRes2.v10_file_icon_3dmax_lock,
                    DrawableRes2.v10_file_icon_3dmax_yun,
                    DrawableRes2.v10_file_icon_3dmax);
        }

        if (type == YZJFileType.AE) {
            return pickIconRes(isEncrypt, isOwner, isYun,
                    DrawableRes2.v10_file_icon_ae_lock,
                    DrawableRes2.v10_file_icon_ae_yun,
                    DrawableRes2.v10_file_icon_ae,
                    DrawableRes2.v10_file_icon_ae_lock,
                    DrawableRes2.v10_file_icon_ae_yun,
                    DrawableRes2.v10_file_icon_ae);
        }

        if (type == YZJFileType.AI) {
            return pickIconRes(isEncrypt, isOwner, isYun,
                    DrawableRes2.v10_file_icon_ai_lock,
                    DrawableRes2.v10_file_icon_ai_yun,
                    DrawableRes2.v10_file_icon_ai,
                    DrawableRes2.v10_file_icon_ai_lock,
                    DrawableRes2.v10_file_icon_ai_yun,
                    DrawableRes2.v10_file_icon_ai);
        }

        if (type == YZJFileType.AXURE) {
            return pickIconRes(isEncrypt, isOwner, isYun,
                    DrawableRes2.v10_file_icon_axure_lock,
                    DrawableRes2.v10_file_icon_axure_yun,
                    DrawableRes2.v10_file_icon_axure,
                    DrawableRes2.v10_file_icon_axure_lock,
                    DrawableRes2.v10_file_icon_axure_yun,
                    DrawableRes2.v10_file_icon_axure);
        }

        if (type == YZJFileType.CORELDRAW) {
            return pickIconRes(isEncrypt, isOwner, isYun,
                    DrawableRes2.v10_file_icon_coreldraw_lock,
                    DrawableRes2.v10_file_icon_coreldraw_yun,
                    DrawableRes2.v10_file_icon_coreldraw,
                    DrawableRes2.v10_file_icon_coreldraw_lock,
                    DrawableRes2.v10_file_icon_coreldraw_yun,
                    DrawableRes2.v10_file_icon_coreldraw);
        }

        if (type == YZJFileType.FLASH) {
            return pickIconRes(isEncrypt, isOwner, isYun,
                    DrawableRes2.v10_file_icon_flash_lock,
                    DrawableRes2.v10_file_icon_flash_yun,
                    DrawableRes2.v10_file_icon_flash,
                    DrawableRes2.v10_file_icon_flash_lock,
                    DrawableRes2.v10_file_icon_flash_yun,
                    DrawableRes2.v10_file_icon_flash);
        }

        if (type == YZJFileType.HTML) {
            return pickIconRes(isEncrypt, isOwner, isYun,
                    DrawableRes2.v10_file_icon_html_lock,
                    DrawableRes2.v10_file_icon_html_yun,
                    DrawableRes2.v10_file_icon_html,
                    DrawableRes2.v10_file_icon_html_lock,
                    DrawableRes2.v10_file_icon_html_yun,
                    DrawableRes2.v10_file_icon_html);
        }

        if (type == YZJFileType.JAVA) {
            return pickIconRes(isEncrypt, isOwner, isYun,
                    DrawableRes2.v10_file_icon_java_lock,
                    DrawableRes2.v10_file_icon_java_yun,
                    DrawableRes2.v10_file_icon_java,
                    DrawableRes2.v10_file_icon_java_lock,
                    DrawableRes2.v10_file_icon_java_yun,
                    DrawableRes2.v10_file_icon_java);
        }

        if (type == YZJFileType.KEYNOTE) {
            return pickIconRes(isEncrypt, isOwner, isYun,
                    DrawableRes2.v10_file_icon_keynote_lock,
                    DrawableRes2.v10_file_icon_keynote_yun,
                    DrawableRes2.v10_file_icon_keynote,
                    DrawableRes2.v10_file_icon_keynote_lock,
                    DrawableRes2.v10_file_icon_keynote_yun,
                    DrawableRes2.v10_file_icon_keynote);
        }

        if (type == YZJFileType.PAGES) {
            return pickIconRes(isEncrypt, isOwner, isYun,
                    DrawableRes2.v10_file_icon_pages_lock,
                    DrawableRes2.v10_file_icon_pages_yun,
                    DrawableRes2.v10_file_icon_pages,
                    DrawableRes2.v10_file_icon_pages_lock,
                    DrawableRes2.v10_file_icon_pages_yun,
                    DrawableRes2.v10_file_icon_pages);
        }

        if (type == YZJFileType.PS) {
            return pickIconRes(isEncrypt, isOwner, isYun,
                    DrawableRes2.v10_file_icon_ps_lock,
                    DrawableRes2.v10_file_icon_ps_yun,
                    DrawableRes2.v10_file_icon_ps,
                    DrawableRes2.v10_file_icon_ps_lock,
                    DrawableRes2.v10_file_icon_ps_yun,
                    DrawableRes2.v10_file_icon_ps);
        }

        if (type == YZJFileType.SKETCH) {
            return pickIconRes(isEncrypt, isOwner, isYun,
                    DrawableRes2.v10_file_icon_sketch_lock,
                    DrawableRes2.v10_file_icon_sketch_yun,
                    DrawableRes2.v10_file_icon_sketch,
                    DrawableRes2.v10_file_icon_sketch_lock,
                    DrawableRes2.v10_file_icon_sketch_yun,
                    DrawableRes2.v10_file_icon_sketch);
        }

        if (type == YZJFileType.VISIO) {
            return pickIconRes(isEncrypt, isOwner, isYun,
                    DrawableRes2.v10_file_icon_visio_lock,
                    DrawableRes2.v10_file_icon_visio_yun,
                    DrawableRes2.v10_file_icon_visio,
                    DrawableRes2.v10_file_icon_visio_lock,
                    DrawableRes2.v10_file_icon_visio_yun,
                    DrawableRes2.v10_file_icon_visio);
        }

        // This branch is reached by a name the resolver classes as FOLDER. It gives the v10 folder
        // icons, unlike the isFolder flag, which gives folder_icon_common_file.
        if (type == YZJFileType.FOLDER) {
            return pickIconRes(isEncrypt, isOwner, isYun,
                    DrawableRes2.v10_file_icon_folder_lock,
                    DrawableRes2.v10_file_icon_folder_yun,
                    DrawableRes2.v10_file_icon_folder,
                    DrawableRes2.v10_file_icon_folder_lock,
                    DrawableRes2.v10_file_icon_folder_yun,
                    DrawableRes2.v10_file_icon_folder);
        }

        // Any type not matched above, including a null result from the resolver, falls back to the
        // unknown-type icons.
        return pickIconRes(isEncrypt, isOwner, isYun,
                DrawableRes2.v10_file_icon_unknow_lock,
                DrawableRes2.v10_file_icon_unknow_yun,
                DrawableRes2.v10_file_icon_unknow,
                DrawableRes2.v10_file_icon_unknow_lock,
                DrawableRes2.v10_file_icon_unknow_yun,
                DrawableRes2.v10_file_icon_unknow);
    }

    /**
     * 获取文件类型图标
     */
    public static int getFileIcon(String fileName, boolean isEncrypt) {
        // With owner, yun and folder all false, pickIconRes ends at the plain resource. If the
        // resolver classes "a.pdf" as PDF, the result is v10_file_icon_pdf.
        return getFileIconRes(fileName, isEncrypt, false, false, false);
    }


    /**
     * The first three resources serve encrypted files and the last three serve the rest. Within
     * each triple, the lock variant is chosen for isOwner, the yun variant for isYun, and the
     * plain one otherwise.
     */
    private static int pickIconRes(boolean isEncrypt, boolean isOwner, boolean isYun, int iconLockRes, int iconYunRes, int iconRes, int fLockRes, int fYunRes, int fRes) {

        // Owner is tested before yun, so with isEncrypt, isOwner and isYun all true the result is
        // iconLockRes.
        if (isEncrypt) {
            if (isOwner) {
                return iconLockRes;
            }
            if (isYun) {
                return iconYunRes;
            }
            return iconRes;
        }
        // The non-encrypted path keeps the same precedence: isOwner true gives fLockRes even when
        // isYun is also true.
        if (isOwner) {
            return fLockRes;
        }
        if (isYun) {
            return fYunRes;
        }
        return fRes;
    }


}
