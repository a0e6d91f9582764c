/*
 * Drives a file preview screen. It reads the file from the launching intent, either from a URI's
 * query parameters or from serialized extras. It then shows the file's name, size and icon, and
 * decides which action button label, tip text, "more" button and cast button to show from download
 * access, online preview access, and the read-only and encrypted flags. One onClick handler routes
 * every registered view. The action button opens an online preview, opens a file that was already
 * downloaded, or fetches a download URL and starts a DownloadPresenter download, whose callbacks
 * update the progress views, record the file and open it. File details from the presenter fill in
 * the preview URL, counts and the sharer's people grid, and the shared `downloading` flag decides
 * how cancel and back presses behave.
 */
package app.filepreview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.melvenix.android.config.ShareFileConfig;
import com.melvenix.android.dailog.FileGridOpBottomDialog;
import com.melvenix.android.dao.PersonDao;
import com.melvenix.android.domain.FileDetail;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.domain.YunFileBean;
import com.melvenix.android.ui.activity.FileSharePersonActivity;
import com.melvenix.android.ui.viewmodel.WebFilePresenter;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.controller.HeaderController;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.FilePreviewActivity;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.sjyl.yzj.R;
import com.galvonex.chatfile.history.myallfile.MyAllFilesActivity;
import com.galvonex.contact.xtuserinfo.XTUserInfoFragmentNewActivity;
import com.galvonex.delegate.DelegateHelper;
import com.galvonex.docrest.safeconfig.FileSafeUtils;
import com.galvonex.filemanager.bean.YzjStorageData;
import com.galvonex.framework.router.RouterHelper;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.JSONRequest;
import com.galvonex.router.ViewRouter;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.utils.MediaFileUtils;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.utils.helper.YzjRemoteUrlAssembler;
import com.galvonex.web.ui.LightAppUIHelper;

import app.prefs.TeamConfig;

import app.file.FileOpenHelper;
import app.file.AlbumImageMover;

import app.util2.ActivityLauncher;
import app.util2.ActivityUtils;
import app.util2.AppUtils;
import common.FileUtils2;
import app.util2.LoadingDialogHelper;
import app.util2.OnlinePreviewUtils;
import app.util2.SchemeRouter;
import app.util2.StringUtils;
import app.util2.ToastUtils;

import app.filemanager.cache.YzjDownloadCache;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import image.ImageLoader;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

import app.download.DownloadPresenter;

import app.bus.AppEventBus;

import app.adapter.PersonGridAdapter;

import logging.Logger;

import app.contact.ContactSyncer;

import executor.ThreadPool;

import report.ReportManager;

import app.controller.BaseController;

import event.ActionBtnEvent;

import app.storage.LocalFileHelper;

import app.view.ImageViewHolder;

/**
 * A single OnClickListener serves the action button, read count, portrait, share info, cancel,
 * title bar right button and tip link, told apart by view id. The DownloadListener callbacks
 * receive the presenter's progress, result and file detail events.
 */
public class FilePreviewController extends BaseController implements OnClickListener, DownloadPresenter.DownloadListener {

  private FilePreviewActivity activity;

  private TextView fileNameView, fileSizeView;

  private TextView actionButton;

  private View supportPreviewLayout;
  private TextView supportPreviewText1, supportPreviewText2;

  /**
   * Set by parseIntent and replaced by onFileChecked with the server-checked file. If it is null
   * when onCreateContent runs, the activity is finished before any view is built.
   */
  private KdFileInfo fileInfo;
  /**
   * Empty until file detail loads, and set to "" when the detail is null. Until then,
   * hasPreviewUrl depends only on thirdPreviewUrl.
   */
  private String yzjPreviewUrl;
  private String thirdPreviewUrl;
  private ImageView portraitView;
  private TextView userNameView;
  private TextView progressText;
  private TextView dpiView;
  private RelativeLayout shareInfoLayout;
  private View allLayout;
  private HorizontalScrollView scrollView;
  private GridView headerGrid;
  private PersonGridAdapter headerAdapter;
  /**
   * Only set from the "filefromdetail" extra. When it is null, the read count and share info
   * updates are skipped and missing people are never looked up.
   */
  private PersonDetail sharer;
  private FileDetail fileDetail;
  private ArrayList<PersonDetail> personList;

  /**
   * Comes from the loaded file detail. openOwnerFiles does nothing while it is 0 or less.
   */
  private int uploadCount;

  /**
   * When true, a downloaded file's path is returned to the caller as the activity result, and
   * cancelling a download finishes the activity.
   */
  private boolean pptShare = false;

  private LinearLayout downloadProgressLayout;
  private ImageView fileIconView;
  private ImageView cancelDownView;
  private ProgressBar downloadProgressBar;
  private DownloadPresenter downloadPresenter;
  private WebFilePresenter webFilePresenter;

  /**
   * 当前页面下载标识.
   */
  private boolean downloading;

  private TextView readCountView;
  private RelativeLayout readCountLayout;

  /**
   * 文件来源+文件宿主
   */
  private View yunSourceLayout;
  private CommonListItem yunSourceTitle;
  private CommonListItem yunSourceDetail;
  /**
   * 文件是否加密.
   */
  private boolean encrypted;
  //投屏按钮
  private View castView;
  /**
   * Created on the constructing thread's looper, so worker threads post person list updates
   * through it to touch views.
   */
  protected Handler uiHandler = new Handler();

  /**
   * parseIntent runs here, so fileInfo, sharer and the flags are ready before onCreateContent.
   * handler must be assigned before autoDownloadIfRequested posts to it.
   */
  public FilePreviewController(FilePreviewActivity activity) {
    this.activity = activity;
    downloadPresenter = new DownloadPresenter(this);
    handler = new Handler();
    parseIntent();
  }

  /**
   * 文件是否可以下载.
   */
  private boolean hasDownloadSource() {
    //非安全管理中的文件，fileId是必需的，安全管理中的文件，fileId和noFileIdDownloadUrl都有可能
    return FileSafeUtils.isDownloadEnabled() && (!StringUtils.isEmpty(fileInfo.getFileId())
        || !StringUtils.isEmpty(fileInfo.getNoFileIdDownloadUrl()));
  }

  /**
   * Example: a file that is not read-only, can be previewed online, can be downloaded and is not
   * yet downloaded gets a visible "download" button plus the download tip. A read-only file with
   * no online preview gets a hidden button and the web-only tip.
   */
  private void refreshActionButton() {
    boolean readFile = isReadOnlyFile();
    boolean canDownload = hasDownloadSource();
    boolean canOnline = isOnlinePreviewable();
    // Encrypted previews keep the button disabled, whichever branch below sets its visibility and
    // text.
    actionButton.setEnabled(!isEncryptedPreview());

    if (!readFile) {
      if (canOnline) {
        if (canDownload) {
          // The tip's second text links to online preview, so download and preview are both
          // offered.
          showDownloadTip();
          actionButton.setVisibility(View.VISIBLE);
          String btnText = FileOpenHelper.isDownloaded(fileInfo) ?
              AppUtils.getString2(R.string.file_open_file) :
              AppUtils.getString2(R.string.tip_spec_file_download);
          actionButton.setText(btnText);
        } else {
          actionButton.setVisibility(View.VISIBLE);
          actionButton.setText(R.string.tip_online_preview);
          hideSupportPreview();
        }
      } else if (canDownload) {
        actionButton.setVisibility(View.VISIBLE);
        String btnText = FileOpenHelper.isDownloaded(fileInfo) ?
            AppUtils.getString2(R.string.file_open_file) :
            AppUtils.getString2(R.string.tip_spec_file_download);
        actionButton.setText(btnText);
        showSupportPreview(true);
      } else {
        actionButton.setVisibility(View.GONE);
        showSupportPreview(false);
      }
    } else {
      //唯读文件
      if (canOnline) {
        //在线预览
        hideSupportPreview();
        actionButton.setVisibility(View.VISIBLE);
        actionButton.setText(R.string.tip_online_preview);
      } else {
        showSupportPreview(false);
        actionButton.setVisibility(View.GONE);
      }
    }
  }

  private void updateFileName() {
    if (fileInfo != null) {
      String name = fileInfo.getPreviewDisplayName();
      fileNameView.setText(
          TextUtils.isEmpty(name) ? AppUtils.getString2(R.string.unknown_file) : name);

      // The line count is only known after layout. The listener removes itself on its first call,
      // so the setText below does not truncate again.
      fileNameView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {
          fileNameView.getViewTreeObserver().removeOnGlobalLayoutListener(
              this);
          if (fileNameView.getLineCount() > 4) {
            int start = 0;
            // Example: if the fourth line ends at index 120 and the extension is "docx", the first
            // 113 characters (120 - 3 - 4) are kept, followed by "..." and "docx", so the ellipsis
            // and extension fit where the cut text was.
            int end = fileNameView.getLayout().getLineEnd(3);
            String fileExt = fileInfo == null ? "" : fileInfo.getFileExt();
            int len = StringUtils.isEmpty(fileExt) ? 0 : fileExt.length();
            CharSequence fileName = fileNameView.getText().subSequence(start, end - 3 - len) + "..." + fileExt;
            fileNameView.setText(fileName);
          }
        }
      });
    }
  }

  private void updateRightButton(boolean isEncryptedPreview) {
    if (shouldHideRightButton(isEncryptedPreview)) {
      activity.getTitleBar().setRightBtnStatus(View.GONE);
    } else {
      activity.getTitleBar().setRightBtnText(R.string.more);
      activity.getTitleBar().setRightBtnStatus(View.VISIBLE);
    }
  }

  /**
   * A file with no download source is passed to the dialog config as a general file. The dialog
   * shares the lazily created WebFilePresenter.
   */
  private void showMoreDialog() {
    if (DialogUtils.isActivityFinished(activity)) {
      return;
    }
    boolean isGenralFile = !hasDownloadSource();
    ShareFileConfig config = ShareFileConfig.withParams(isGenralFile, fileInfo, 0);
    FileGridOpBottomDialog.Companion.newInstance().setShareFileConfig(config).setWebFilePresenter(getWebFilePresenter()).show(activity.getSupportFragmentManager(), FileGridOpBottomDialog.Companion.getTag());
  }

  /**
   * The action is chosen by comparing the button's current text, so the label set by
   * refreshActionButton decides what happens.
   */
  private void onActionButtonClick() {
    String actionBtnTxt = actionButton.getText().toString();
    if (TextUtils.equals(AppUtils.getString2(R.string.tip_online_preview),
        actionBtnTxt)) {
      //在线预览
      if (hasPreviewUrl()) {
        startOnlineDownload();
      }
      return;
    } else {
      // If the file is recorded as downloaded but the local copy is missing, the record is deleted
      // and the label reset, so the next click downloads again.
      if (FileOpenHelper.isDownloaded(fileInfo)) {
        //已下载的文件直接打开
        String localFilePath = YzjDownloadCache.getLocalPath(fileInfo);
        if (TextUtils.isEmpty(localFilePath) || !FileUtils2.exists(localFilePath)) {
          ToastUtils.show(activity, R.string.fm_file_delete);
          //不存在的文件在文件db里面删除
          FileOpenHelper.deleteRecord(localFilePath);
          //更新按钮状态
          actionButton.setText(R.string.tip_spec_file_download);
          return;
        } else {
          openLocalFile();
          return;
        }
      } else {//常规下载，另存为
        // A result of 0 or less is reported as no storage permission. Example: a 10 MB file with 5
        // MB free gets the not-enough-memory toast and no download.
        long availableSpace = FileOpenHelper.getAvailableSpace();
        if (availableSpace <= 0) {
          ToastUtils.show(activity, R.string.tip_no_storage_perm);
          return;
        } else if (availableSpace < fileInfo.getFileLength()) {
          ToastUtils.show(activity, R.string.file_tip_no_enough_memory);
          return;
        }
        // Deferred so the download can start after the download URL request succeeds. On failure
        // only an error toast appears and nothing downloads.
        Runnable task = () -> startDownload();
        if (!this.fileInfo.shouldUseThirdPartyDownloadUrl()) {
          // Locale.US keeps the formatted URL independent of the device locale. A non-empty
          // response URL is stored on fileInfo before the download starts.
          String url = String.format(Locale.US, "/docrest/doc/user/getdownloadfileurl?fileId=%s&bizkey=%s", fileInfo.getFileId(), fileInfo.getBizKey());
          NetManager.getInstance().sendRequest(new JSONRequest(url, "{}", new Response.Listener<String>() {
            @Override
            protected void onSuccess(String url) {
              if (!TextUtils.isEmpty(url)) {
                fileInfo.setDownloadUrlFetchedFromGetDownloadFileUrl(url);
              }
              task.run();
            }

            @Override
            protected void onFail(NetworkException e) {
              ToastUtils.showText(e.getErrorMessage());
            }
          }));
        } else {
          task.run();
        }
      }
    }
  }

  /**
   * Waits 500 ms after refreshing because onActionButtonClick acts on the label text, which must
   * already show the download or open choice.
   */
  private void autoDownloadIfRequested() {
    boolean startDownload = activity.getIntent().getBooleanExtra("startDownload",false);
    if (startDownload) {
      refreshActionButton();
      //等默认打开的按钮刷新以后再下载
      handler.postDelayed(new Runnable() {
        @Override
        public void run() {
          onActionButtonClick();
        }

      },500);
    }
  }

  /**
   * Returns false when no download is running, so a finished download shows no further UI on
   * cancel. Otherwise it pauses, resets the progress views and returns true.
   */
  private boolean cancelDownloadOrFinish() {
    //确保被下载完以后，点击取消不会有弹框
    if (!downloading) {
      return false;
    }
    cancelDownloadTask();
    resetDownloadState();
    if (pptShare) {
      activity.finish();
    }
    return true;
  }

  /**
   * true shows the "open only after download" tip, false shows the "open only on the web" tip.
   * Both hide the second link text.
   */
  private void showSupportPreview(boolean download) {
    supportPreviewLayout.setVisibility(View.VISIBLE);
    supportPreviewText1.setText(
        download ? R.string.tip_spec_file_only_open_download :
            R.string.tip_spec_file_only_open_web);
    supportPreviewText2.setVisibility(View.GONE);
  }

  /**
   * Reads fileInfo without null checks, relying on onCreateContent having finished early for a
   * null file.
   */
  private void initViews() {
    fileNameView = (TextView) activity.findViewById(R.id.fileName);
    fileSizeView = (TextView) activity.findViewById(R.id.fileSize);

    actionButton = (TextView) activity.findViewById(R.id.actionBtn);

    supportPreviewLayout = activity.findViewById(R.id.supportPreviewLL);
    supportPreviewText1 = (TextView) activity.findViewById(R.id.support_preview_text1);
    supportPreviewText2 = (TextView) activity.findViewById(R.id.support_preview_text2);

    portraitView = (ImageView) activity.findViewById(R.id.file_portrait_iv);
    userNameView = (TextView) activity.findViewById(R.id.file_username_tv);
    progressText = (TextView) activity.findViewById(R.id.tv_filepreview_prograss);
    dpiView = (TextView) activity.findViewById(R.id.file_dpi_tv);
    shareInfoLayout = (RelativeLayout) activity.findViewById(R.id.layout_share_info);
    allLayout = activity.findViewById(R.id.layout_all);

    scrollView = (HorizontalScrollView) activity.findViewById(R.id.file_scrollView);
    headerGrid = (GridView) activity.findViewById(R.id.file_gridView_header);
    downloadProgressLayout = (LinearLayout) activity.findViewById(
        R.id.ll_download_progress);
    cancelDownView = (ImageView) activity.findViewById(R.id.iv_cancel_down);
    downloadProgressBar = (ProgressBar) activity.findViewById(R.id.downloadProgress);
    fileIconView = (ImageView) activity.findViewById(R.id.fileIcon);
    readCountView = (TextView) activity.findViewById(R.id.tv_readcount);
    readCountLayout = (RelativeLayout) activity.findViewById(R.id.layout_readcount);

    //投屏按钮
    ImageViewHolder fag_xtfile_v_cast = new ImageViewHolder(activity.findViewById(R.id.fag_xtfile_v_cast)) {
      @Override
      public void onViewLoaded(@NonNull View view) {
        super.onViewLoaded(view);
        castView = view;
      }
    };
    ViewRouter.loadView(activity, "/cast/view/icon", fag_xtfile_v_cast);

    // 标题赋值
    updateFileName();

    // A length of zero or less hides the size text instead of showing "0".
    long fileLength = fileInfo.getFileLength();
    if (fileLength <= 0) {
      fileSizeView.setVisibility(View.GONE);
    } else {
      fileSizeView.setVisibility(View.VISIBLE);
      String fileSize = StringUtils.formatFileSize(String.valueOf(fileLength));
      fileSizeView.setText(fileSize);
    }

    int fileIconResId = ImageUitls.getFileIconRes(fileInfo.getFileExt(), true,
        fileInfo.isEncrypted(), fileInfo.isSmartDoc());
    // Image files load a 260-wide remote thumbnail, with the image icon resource also passed to
    // the loader. Other types show their static icon.
    if (fileIconResId
        == R.drawable.v10_file_icon_image) {
      String thumbnailUrl = YzjRemoteUrlAssembler.buildDownloadUrl(fileInfo.getFileId(),
          YzjRemoteUrlAssembler.DownloadType.W260,
          fileInfo.getBizKey());
      ImageLoader.loadImage(
          activity,
          thumbnailUrl,
          fileIconView,
          fileIconResId,
          false);
    } else {
      fileIconView.setImageResource(fileIconResId);
    }

    headerGrid.setOnItemClickListener(new OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> parent, View view, int idx, long id) {
        // Ignores taps until file detail has supplied people, because the grid index maps into
        // personList.
        if (personList == null || personList.isEmpty()) {
          return;
        }

        openUserInfo(personList.get(idx).id, personList.get(idx));
      }

    });

    downloadProgressBar.setMax(100);
    actionButton.setOnClickListener(this);
    readCountLayout.setOnClickListener(this);
    portraitView.setOnClickListener(this);
    shareInfoLayout.setOnClickListener(this);
    cancelDownView.setOnClickListener(this);
    activity.getTitleBar().setTopRightClickListener(this);
    // Shown here for non-encrypted files with a fileId. updateRightButton below may hide it again
    // for read-only or non-downloadable files.
    boolean isEncrypted = isEncryptedPreview();
    if (!isEncrypted && !StringUtils.isEmpty(fileInfo.getFileId())) {
      //显示右上角按钮
      activity.getTitleBar().setRightBtnText(R.string.more);
      activity.getTitleBar().setRightBtnStatus(View.VISIBLE);
    }
    refreshActionButton();
    updateRightButton(isEncrypted);
    updateCastButton(isEncrypted);
    updateYunSource();
  }

  /**
   * Hands the task to the presenter's detail reload. onFileDetailLoaded runs any task it receives
   * after refreshing the views.
   */
  private void runAfterCheck(Runnable task) {
    if (fileInfo != null) {
      downloadPresenter.reloadFileDetail(sharer, fileInfo, task);
    }
  }

  private Handler handler;

  /**
   * The loading dialog is dismissed in onFileDetailLoaded, or in onDetach if the screen leaves
   * first.
   */
  private void showLoadingAndFetch() {
    LoadingDialogHelper.getInstance().showLoading(
        activity, R.string.please_waiting, false, false);
    if (fileInfo != null) {
      downloadPresenter.queryFileDetail(sharer, fileInfo, null);
    }
  }

  /**
   * Created on first use and destroyed in releasePresenter, after which the next call creates a
   * fresh one.
   */
  private WebFilePresenter getWebFilePresenter() {
    if (webFilePresenter == null) {
      webFilePresenter = new WebFilePresenter(activity, fileInfo);
    }
    return webFilePresenter;
  }

  /**
   * 打开用户详情页.
   */
  private void openUserInfo(String id, HeaderController.Header header) {

    // No page opens for empty ids, ids starting with "XT-" or "EXT_", or persons whose hasOpened
    // is negative.
    if (StringUtils.isEmpty(id) || header == null) {
      return;
    }
    if (id.startsWith("XT-") || id.startsWith("EXT_")) {
      return;
    }

    if (header instanceof PersonDetail) {
      PersonDetail detail = (PersonDetail) header;
      if (detail.hasOpened < 0) {
        return;
      }
    }

    Intent i = new Intent();
    i.setClass(activity, XTUserInfoFragmentNewActivity.class);
    i.putExtra("userId", id);
    i.putExtra("header", header);
    activity.startActivity(i);
    activity.overridePendingTransition(R.anim.activity_in_from_right,
        R.anim.hold);
  }

  /**
   * 解析意图传递的文件信息.
   */
  private void parseIntent() {
    // Two sources: a data URI with a "fileid" query parameter, or serialized extras. Only the
    // extras path sets sharer, pptShare and the encrypted flag.
    Intent intent = activity.getIntent();
    if (intent == null) {
      return;
    }
    Uri uri = intent.getData();
    if (SchemeRouter.getQueryParameter(uri, "fileid") != null) {
      String fid = SchemeRouter.getQueryParameter(uri, "fileid");
      String fname = SchemeRouter.getQueryParameter(uri, "filename");
      String ext = SchemeRouter.getQueryParameter(uri, "fileext");
      // A missing or non-numeric "filesize" gives 0, which later hides the size text.
      long fsize = parseSize(SchemeRouter.getQueryParameter(uri, "filesize"));
      fileInfo = new KdFileInfo(fid, fname, ext, fsize, "");
    } else {
      sharer = (PersonDetail) activity.getIntent()
          .getSerializableExtra("filefromdetail");
      pptShare = activity.getIntent().getBooleanExtra("pptShare", false);
      fileInfo = (KdFileInfo) activity.getIntent()
          .getSerializableExtra("previewfile");
      //是否是加密文件要从Intent中读
      encrypted = activity.getIntent().getBooleanExtra("Extra_File_Is_Encrypted", fileInfo != null && fileInfo.isEncrypted());
    }
    String sourceName = intent.getStringExtra("extra_source_name");
    // The intent's encrypted flag overrides the file's own. On the URI path `encrypted` is still
    // false, so the file is marked unencrypted.
    if (fileInfo != null) {
      //重新设置是否是加密文件
      fileInfo.setEncrypted(encrypted);
      fileInfo.setSourceName(sourceName);
      thirdPreviewUrl = fileInfo.getThirdPreviewUrl();
    }
  }

  /**
   * 右上角“更多”按钮是否隐藏：加密文件、只读文件，以及无法下载且没有fileId的文件都要隐藏.
   */
  private boolean shouldHideRightButton(boolean isEncrypted) {
    // A file counts as non-downloadable only when downloads are unavailable and it also has no
    // fileId.
    boolean nonDownableFile = fileInfo != null && !hasDownloadSource() && StringUtils.isEmpty(fileInfo.getFileId());
    //加密不可以用更多
    return isEncrypted || (fileInfo != null && (fileInfo.isReadOnly() || nonDownableFile));
  }

  /**
   * 如果是加密文件，isEncryptedPreview=true
   */
  private void updateCastButton(boolean isEncryptedPreview) {
    // The cast button is hidden when casting is disabled, the preview is encrypted, the file
    // cannot be previewed online, or it is read-only.
    if (castView == null) {
      return;
    }
    boolean isEnableCast = DelegateHelper.INSTANCE.isEnableCast();
    if (!isEnableCast) {
      castView.setVisibility(View.GONE);
      return;
    }
    boolean isNotOnlineFile = !isOnlinePreviewable();
    boolean isWeb = isNotOnlineFile || isReadOnlyFile();
    castView.setVisibility(isEncryptedPreview ? View.GONE : isWeb ? View.GONE : View.VISIBLE);
  }

  /**
   * A file with yun source info shows the source section and hides allLayout. Otherwise the
   * reverse.
   */
  private void updateYunSource() {
    yunSourceLayout = activity.findViewById(R.id.xtfile_ll_yun_file_source);
    yunSourceTitle = activity.findViewById(R.id.xtfile_item_yun_source_title);
    yunSourceDetail = activity.findViewById(R.id.xtfile_item_yun_source_detail);
    YunFileBean yunFileBean = fileInfo.getYunFile();
    if (yunFileBean == null) {
      yunSourceLayout.setVisibility(View.GONE);
      allLayout.setVisibility(View.VISIBLE);
    } else {
      yunSourceLayout.setVisibility(View.VISIBLE);
      allLayout.setVisibility(View.GONE);
      yunSourceTitle.getSmallTitleHolder().setTitleRes(R.string.fag_xtfile_viewer_yunfile_from_text);
      yunSourceDetail.getContactInfoHolder().setIconRes(R.drawable.folder_icon_public_file);
      yunSourceDetail.getContactInfoHolder().setTitleText(yunFileBean.getFolder_name());
      if (!TextUtils.isEmpty(yunFileBean.getOwner_name())) {
        yunSourceDetail.getContactInfoHolder().setSubtitleText(AppUtils.getString2(R.string.fag_xtfile_viewer_yunfile_folder_owner) + yunFileBean.getOwner_name());
      }
    }

    // The click re-reads the yun file info so a file checked later is used. A missing or empty URL
    // shows a toast instead of opening.
    yunSourceDetail.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (fileInfo.getYunFile() == null
            || TextUtils.isEmpty(fileInfo.getYunFile().getUrl())) {
          ToastUtils.show(activity, R.string.search_tips_ext3);
          return;
        }
        LightAppUIHelper.goToUrl(activity, fileInfo.getYunFile().getUrl(), AppUtils.getString2(R.string.file_preview_text));
      }
    });
  }

  /**
   * Builds the download record and saves it to YzjDownloadCache before returning it. The source
   * name is the cached group's name when groupId is set and the group has a name. When groupId is
   * set but that fails, it stays "other". Without a groupId, the intent's source name is used if
   * present.
   */
  @NotNull
  private static YzjStorageData buildStorageData(KdFileInfo fileInfo) {
    YzjStorageData yzjStorageData = new YzjStorageData();
    yzjStorageData.downloadTime = ReportManager.getInstance().getServerTime();
    yzjStorageData.fileExt = fileInfo.getFileExt();

    // The file-id-less source is keyed by its no-fileId download URL. Only third-party previews
    // that have such a URL take this branch.
    yzjStorageData.source = fileInfo.isThirdDemonPreview() && !TextUtils.isEmpty(fileInfo.getNoFileIdDownloadUrl()) ?
        //安全管理中的文件
        YzjStorageData.generateThirdNoFileIdSource(fileInfo.getNoFileIdDownloadUrl()) :
        //普通文件：其中安全管理中的可预览文件，也归类成普通文件
        YzjStorageData.generateCommFileSource(fileInfo);

    yzjStorageData.fileKey = AppUtils.newFileKey();
    yzjStorageData.fileName = fileInfo.getDownloadFileNameCompat();
    yzjStorageData.fileSize = fileInfo.getFileLength();
    String sourceName = AppUtils.getString2(R.string.fm_source_name_other);
    if (!TextUtils.isEmpty(fileInfo.getGroupId())) {
      Group group = Cache.getGroup(fileInfo.getGroupId());
      if (group != null && !TextUtils.isEmpty(group.groupName)) {
        sourceName = group.groupName;
      }
    } else if (!TextUtils.isEmpty(fileInfo.getSourceName())) {
      sourceName = fileInfo.getSourceName();
    }
    yzjStorageData.sourceName = sourceName;
    yzjStorageData.displayName = YzjDownloadCache.getDisplayName(fileInfo);
    YzjDownloadCache.save(yzjStorageData);
    return yzjStorageData;
  }

  /**
   * Requires team file preview, a third-party preview, not read-only, a supported extension, a
   * no-fileId URL and a size of at most 30 * 1024 * 1024 = 31,457,280 bytes. A file of 31,457,281
   * bytes is rejected.
   */
  private static boolean canPreviewOnline(
      KdFileInfo fileInfo) {
    if (!TeamConfig.isFilePreview()) {
      return false;
    }
    return fileInfo != null && fileInfo.isThirdDemonPreview() && !fileInfo.isReadOnly()
        && OnlinePreviewUtils.isSupported(fileInfo.getFileExt())
        && !StringUtils.isBlank(fileInfo.getNoFileIdDownloadUrl()) &&
        fileInfo.getFileLength() <= 30 * 1024 * 1024;
  }

  /**
   * Reports action type 1 after starting, where opening the screen reports 0.
   */
  private void startDownload() {
    prepareDownload();
    loadFileDetail(1);
  }

  /**
   * Opens the online preview when a preview URL is now known, otherwise shows the failure toast.
   */
  private void openFileAfterDownload() {
    if (hasPreviewUrl()) {
      downloadPresenter.openOnlinePreview(this.fileInfo, activity);
    } else {
      ToastUtils.show(activity, R.string.toast_27);
    }
  }

  /**
   * A failed check, null file or empty fileId ends with the loading dialog dismissed and a toast.
   * On success, any existing local copy is deleted unless it came from mail, fileInfo is replaced,
   * and details are reloaded before the preview opens.
   */
  private void onFileChecked(boolean success, KdFileInfo checkFile, String filePath, boolean
      isFromInMail) {
    if (!success || checkFile == null
        || TextUtils.isEmpty(checkFile.getFileId())) {
      LoadingDialogHelper.getInstance().dismiss();
      ToastUtils.show(activity, R.string.toast_27);
      return;
    } else {
      //本地已有的文件先删掉
      if (!isFromInMail && !TextUtils.isEmpty(filePath) && new File(filePath)
          .exists()) {
        LocalFileHelper.deleteFile(filePath);
      }
      this.fileInfo = checkFile;
      runAfterCheck(() -> openFileAfterDownload());
    }
  }

  /**
   * Does nothing until updateReadCount has made share info visible. Example: 3 people make the
   * grid 3 * (60dp + 8dp) = 204dp wide, converted to pixels, with one column each.
   */
  private void refreshPersonGrid() {
    if (personList != null && !personList.isEmpty() && shareInfoLayout.getVisibility() == View.VISIBLE) {
      ViewGroup.LayoutParams layoutParams = headerGrid.getLayoutParams();
      //item为人，宽度为member数量*(item的宽度+item之间的空隙)
      layoutParams.width = personList.size() * (AppUtils.Density.dpToPx(60.0F) + AppUtils.Density.dpToPx(8.0F));
      headerGrid.setLayoutParams(layoutParams);
      headerGrid.setNumColumns(personList.size());
      headerGrid.setColumnWidth(AppUtils.Density.dpToPx(60.0F));
      headerGrid.setHorizontalSpacing(AppUtils.Density.dpToPx(8.0F));
      headerGrid.setStretchMode(GridView.NO_STRETCH);
      // The adapter is created once and later reused with new data.
      if (headerAdapter == null) {
        headerAdapter = new PersonGridAdapter(activity, personList);
        headerGrid.setAdapter(headerAdapter);
      } else {
        headerAdapter.setData(personList);
        headerAdapter.notifyDataSetChanged();
      }
    }
  }

  private void openLocalFile() {
    // The router is tried first. Only if it does not navigate does the pptShare result or the
    // direct open below run.
    String url = "cloudhub://openfile?filePath=" + YzjDownloadCache.getLocalPath(fileInfo);
    if (RouterHelper.route(activity, url).navigate()) {
      return;
    }
    if (pptShare) {
      Intent data = new Intent();
      data.putExtra("extra_share_file", YzjDownloadCache.getLocalPath(fileInfo));
      activity.setResult(Activity.RESULT_OK, data);
      activity.finish();
    } else {
      FileOpenHelper.openFile(activity, fileInfo, !hasDownloadSource());
    }
  }

  /**
   * Only opens when the uploader has at least one file. The user id prefers the sharer's wbUserId
   * over the file owner id.
   */
  private void openOwnerFiles() {
    if (uploadCount <= 0) {
      return;
    }

    Intent intent = new Intent(activity, MyAllFilesActivity.class);
    intent.putExtra("groupId", fileInfo.getGroupId());
    //如果OwnerName为空显示之前的名字
    intent.putExtra("userName", fileInfo.getOwnerName() == null ? sharer.name : fileInfo.getOwnerName());
    intent.putExtra("userId", sharer != null ? sharer.wbUserId : fileInfo.getOwnerId());
    activity.startActivity(intent);
  }

  /**
   * Underlines the second tip text and routes its click to onSupportPreviewTextClicked.
   */
  private void showDownloadTip() {
    supportPreviewLayout.setVisibility(View.VISIBLE);
    supportPreviewText1.setText(R.string.tip_file_download_front);
    supportPreviewText2.setVisibility(View.VISIBLE);
    supportPreviewText2.setOnClickListener(this);
    supportPreviewText2.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    supportPreviewText2.getPaint().setAntiAlias(true); //抗锯齿
  }

  /**
   * 设置下载文件 正在下载状态为true.
   */
  private void prepareDownload() {
    // Set before starting so a back press or cancel during the download is handled as an active
    // download.
    downloading = true;
    int version = YzjDownloadCache.getRepeatCount(fileInfo.getDownloadFileNameCompat()); //文件名在文件名后面增加(1)(2)(3)
    fileInfo.setFileNameRepeatValue(version);
    downloadPresenter.startDownload(fileInfo);
  }

  /**
   * The view null checks cover the case where initViews never ran. refreshActionButton re-enables
   * the action button that onDownloadStart disabled.
   */
  private void resetDownloadState() {
    downloading = false;
    downloadPresenter.releaseDownload();
    if (actionButton != null && downloadProgressBar != null && progressText != null) {
      refreshActionButton();
      downloadProgressBar.setProgress(0);
      progressText.setText(activity.getResources().getString(
          R.string.file_download_percent, 0));
      downloadProgressLayout.setVisibility(View.GONE);
      progressText.setVisibility(View.GONE);
    }
  }

  @Override
  public void onDownloadProgress(int percent) {
    // percent is expected in 0–100 to match the bar's max of 100 set in initViews.
    downloadProgressBar.setProgress(percent);
    progressText.setText(activity.getResources().getString(
        R.string.file_download_percent, percent));
  }

  @Override
  public void onDownloadError() {
    // Clears the flag and hides progress, then refreshActionButton restores the label and enabled
    // state.
    downloading = false;
    ToastUtils.show(activity, R.string.file_download_error);
    downloadProgressBar.setProgress(0);
    downloadProgressLayout.setVisibility(View.GONE);
    progressText.setVisibility(View.GONE);

    refreshActionButton();
  }

  @Override
  public void onDownloadStart() {
    // Disables the button to block repeat clicks during the download, and hides the tip area so
    // the progress shows instead.
    actionButton.setEnabled(false);
    downloadProgressLayout.setVisibility(View.VISIBLE);
    progressText.setVisibility(View.VISIBLE);
    supportPreviewLayout.setVisibility(View.GONE);
  }

  @Override
  public void onDownloadSuccess() {
    // Marks the download finished, records it in the cache, saves the storage record, scans the
    // path into the media store and moves images to the album. Only then does it refresh the
    // button and open the file.
    downloading = false;
    // ---------- 恢复加载之前的状态 ---------
    //恢复下载进度
    // 恢复进度条
    downloadProgressLayout.setVisibility(View.GONE);
    // 恢复Progress
    downloadProgressBar.setProgress(0);
    ToastUtils.show(activity, R.string.download_success);
    //隐藏下载百分比
    progressText.setVisibility(View.GONE);
    YzjDownloadCache.onDownloaded(fileInfo);

    // 保存数据库
    YzjStorageData yzjStorageData = buildStorageData(fileInfo);

    String path = YzjDownloadCache.getLocalPath(fileInfo);
    MediaFileUtils.scanMediaFile(path);
    AlbumImageMover.moveImageToAlbum(path, yzjStorageData.fileExt, null);
    refreshActionButton();
    //文件下载完成后打开文件
    openLocalFile();
  }

  @Override
  public void onFileDetailLoaded(FileDetail fileDetail, Runnable taskToPreview) {
    if (ActivityUtils.isDestroyed(activity)) {
      return;
    }
    LoadingDialogHelper.getInstance().dismiss();
    if (fileDetail != null) {
      this.fileDetail = fileDetail;
      fileInfo.updateFileDetail(fileDetail);
      yzjPreviewUrl = fileInfo.getYzjPreviewUrl();
      this.uploadCount = fileDetail.uploadCount;
      this.personList = fileDetail.personDetailList;
      if (personList != null) {
        updateReadCount(uploadCount, fileDetail.readCount);
      }
      // Example: users [a, b, c, d] with personList holding a and b leaves [c, d] to fetch. An
      // external sharer turns these into [c_ext, d_ext], fetched on the thread pool. Others are
      // synced through ContactSyncer with type 1.
      if (sharer != null && fileDetail.users != null && fileDetail.users.size() > 0) {
        int existSize = personList == null ? 0 : personList.size();
        //如果详情页传入的人数小于获取到的人数，表示有些人没有获取到，需要转入数据库中进行查找
        if (existSize < fileDetail.users.size()) {
          List<String> list = new ArrayList<>(fileDetail.users);
          for (int i = 0; i < existSize; i++) {
            list.remove(personList.get(i).wbUserId);
          }
          if (sharer.isExtPerson()) {
            //如果是外部人员，从服务器获取资料
            final List<String> pendingUsers = list;
            for (int i = 0; i < pendingUsers.size(); i++) {
              pendingUsers.set(i, pendingUsers.get(i) + "_ext");
            }
            ThreadPool.getExecutor().submit(new Runnable() {
              @Override
              public void run() {
                ActivityLauncher.fetchExtPersons(pendingUsers);
              }
            });
          } else {
            //从服务器拉取用户信息
            ContactSyncer.getInstance().sync(list, 1);
          }
        }
      }
      refreshPersonGrid();
    } else {
      yzjPreviewUrl = "";
      updateReadCount(0, 0);
    }
    boolean isEncrypted = isEncryptedPreview();
    updateCastButton(isEncrypted);
    // 刷新文件预览按钮信息
    refreshActionButton();

    // 重新检测文件名
    updateFileName();
    //刷新其他按钮
    updateRightButton(isEncrypted);

    // Runs after the views are refreshed, so it sees the new preview URL and file info.
    if (taskToPreview != null) {
      taskToPreview.run();
    }
  }

  @Override
  @SuppressLint("NonConstantResourceId")
  public void onClick(View v) {
    // btn_right is the title bar's right "more" button registered in initViews.
    switch (v.getId()) {
      case R.id.actionBtn:
        onActionButtonClick();
        break;
      case R.id.file_portrait_iv:
      case R.id.layout_share_info:
        openOwnerFiles();
        break;
      case R.id.btn_right:
        //更多
        showMoreDialog();
        break;
      case R.id.iv_cancel_down:
        //取消下载
        boolean value = cancelDownloadOrFinish();
        Logger.info("CancelDown", "state:" + value);
        break;
      case R.id.layout_readcount:
        //跳转的预览文件的人详情页
        Bundle bundle = new Bundle();
        bundle.putSerializable("fileinfokey", fileInfo);
        ActivityLauncher.launch(activity, FileSharePersonActivity.class, bundle);
        break;
      case R.id.support_preview_text2:
        onSupportPreviewTextClicked();
        break;
    }
  }

  /**
   * 当团队人员发生变化时，进行数据刷新.
   */
  public void onSyncPersonEvent() {
    // Reloads people from the database on a worker thread, then posts to the main thread.
    // personList may be the same list as fileDetail.personDetailList, so clearing it also changes
    // the detail's list.
    if (sharer != null && fileDetail != null && fileDetail.users != null && fileDetail.users.size() > 0) {
      int existSize = personList == null ? 0 : personList.size();
      //如果详情页传入的人数小于获取到的人数，表示有些人没有获取到，需要转入数据库中进行查找
      if (existSize < fileDetail.users.size()) {
        ThreadPool.getExecutor().submit(new Runnable() {

          @Override
          public void run() {
            //reload people list
            List<PersonDetail> persons = PersonDao.getInstance().queryPersons(fileDetail.users, sharer.isExtPerson(), false);
            uiHandler.post(new Runnable() {
              @Override
              public void run() {
                if (personList == null) {
                  personList = new ArrayList<>();
                }
                personList.clear();
                personList.addAll(persons);
                refreshPersonGrid();
              }
            });
          }

        });
      }
    }
  }

  @Override
  public void onCreateContent() {
    // Order matters: register for bus events, build the views, maybe queue the auto download,
    // report action type 0, then show loading and fetch details.
    if (fileInfo == null) {
      ToastUtils.show(activity, R.string.file_error);
      activity.finish();
      return;
    }
    AppEventBus.get().register(this);
    initViews();

    //如果意图要求自动下载，则自动下载
    autoDownloadIfRequested();
    loadFileDetail(0);

    //获取文件详情
    showLoadingAndFetch();
  }

  /**
   * Reports the action type to the presenter: 0 when the screen opens, 1 when a download starts.
   */
  private void loadFileDetail(int type) {
    if (fileInfo != null) {
      downloadPresenter.reportFileAction(type, fileInfo);
    }
  }

  @Override
  public void onDetach() {
    // Resets any running download, unregisters from the event bus, dismisses loading and destroys
    // the web presenter.
    resetDownloadState();
    AppEventBus.get().unregister(this);
    LoadingDialogHelper.getInstance().dismiss();
    releasePresenter();
  }

  public void releasePresenter() {
    if (webFilePresenter != null) {
      webFilePresenter.onDestroy();
      webFilePresenter = null;
    }
  }

  /**
   * 如果文件下载尚未完成，返回键弹框询问是否取消下载.
   */
  public boolean onBackPressed() {
    // Pauses the download before asking. The negative button resumes it, and the positive button
    // resets state and finishes for pptShare. Returns true so the back press is consumed.
    if (!downloading) {
      return false;
    }
    cancelDownloadTask();
    DialogUtils.showTwoButtonDialog(activity,
        getStringRes(R.string.tip),
        getStringRes(R.string.file_cancel_download_file),
        AppUtils.getString2(R.string.custom_dialog_reg_device_negative),
        new MyDialogBase.OnButtonClickListener() {
          @Override
          public void onClick(View v) {
            stopDownloadRequest();
          }
        },
        AppUtils.getString2(R.string.custom_dialog_reg_device_positive),
        new MyDialogBase.OnButtonClickListener() {
          @Override
          public void onClick(View v) {
            resetDownloadState();
            if (pptShare) {
              activity.finish();
            }
          }
        }, true, true);
    return true;
  }

  /**
   * 是否开启了文件预览并且有可用的预览链接.
   */
  private boolean hasPreviewUrl() {
    // Either preview URL is enough, but only while team file preview is enabled.
    return TeamConfig.isFilePreview() && (!StringUtils.isBlank(yzjPreviewUrl)
        || !StringUtils.isBlank(thirdPreviewUrl));
  }

  /**
   * 是否支持在线预览.
   */
  private boolean isOnlinePreviewable() {
    // True with a known preview URL, or when the file qualifies for a third-party check.
    return hasPreviewUrl() || canPreviewOnline(fileInfo);
  }

  /**
   * 是否只读文件.
   */
  private boolean isReadOnlyFile() {
    return fileInfo != null && fileInfo.isReadOnly();
  }

  private void onSupportPreviewTextClicked() {
    startOnlineDownload();
  }

  private void cancelDownloadTask() {
    // Pauses rather than discards the download, so it can still be resumed from the back press
    // dialog.
    downloadPresenter.pauseDownload();
  }

  private void stopDownloadRequest() {
    // Resumes the paused download. Used by the back press dialog's negative button.
    downloadPresenter.resumeDownload();
  }

  /**
   * 事件总线 【刷新文件按钮显示】.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onActionBtnUpdate(ActionBtnEvent event) {
    // Delivered on the main thread, and only while registered between onCreateContent and
    // onDetach.
    refreshActionButton();
  }

  /**
   * A null or non-numeric string gives 0, because Long.parseLong throws and the exception is
   * swallowed.
   */
  private long parseSize(String sizeStr) {
    long size = 0;
    try {
      size = Long.parseLong(sizeStr);
    } catch (Exception e) {
    }
    return size;
  }


  private String getStringRes(int resId) {
    return activity.getResources().getString(resId);
  }

  /**
   * Prefers a known preview URL. Otherwise a qualifying file shows a loading dialog delayed by 350
   * ms and is checked, with the result going to onFileChecked. Otherwise nothing happens.
   */
  private void startOnlineDownload() {
    if (hasPreviewUrl()) {
      downloadPresenter.openOnlinePreview(fileInfo, activity);
    } else {
      if (canPreviewOnline(fileInfo)) {
        LoadingDialogHelper.getInstance().showDelayedLoading(activity, AppUtils.getString2(R.string.loading_wait), true, false, 350);
        OnlinePreviewUtils.checkFile(fileInfo, (success, checkFile, filePath, isFromInMail) ->
                onFileChecked(success, checkFile, filePath, isFromInMail));
      }
    }
  }


  /**
   * Returns early without a sharer. A read count of 0 or less hides the count row, while 5 shows
   * it formatted with 5. The avatar loads at size 180.
   */
  private void updateReadCount(int uploadCount, int readCount) {
    if (sharer == null) {
      return;
    }
    //0次以前隐藏，大于0次显示人数
    if (readCount <= 0) {
      readCountLayout.setVisibility(View.GONE);
    } else {
      readCountLayout.setVisibility(View.VISIBLE);
      readCountView.setText(activity.getResources().getString(
          R.string.file_read_count, readCount));
    }

    if (sharer == null) {
      shareInfoLayout.setVisibility(View.GONE);
    } else {
      shareInfoLayout.setVisibility(View.VISIBLE);
      // 用户名
      userNameView.setText(sharer.name);
      // 贡献n个文件
      dpiView.setText(activity.getResources().getString(
          R.string.file_devote_file, uploadCount));
      // 用户头像
      String fileUrl = ImageLoader.getSizedUrl(sharer.photoUrl, 180);
      ImageLoader.loadAvatar(activity, fileUrl, portraitView);
    }
  }

  private void hideSupportPreview() {
    supportPreviewLayout.setVisibility(View.GONE);
  }

  /**
   * Requires both that the file type can be encrypted and that the intent marked it encrypted.
   */
  private boolean isEncryptedPreview() {
    return FileOpenHelper.isEncryptable(fileInfo) && encrypted;
  }
}
