package com.galvonex.checkin.homepage;

import android.view.View;

import com.sjyl.yzj.R;
import com.galvonex.checkin.data.database.DASignOfflineData;

import event.AttendUploadEvent;
import event.RescueTipsEvent;

import rescue.RescueView;

import log.Logger;

import java.util.List;

import app.util2.ToastUtils;

import base.AppContext;

public class DAttendRescuePresenter implements DatabaseLocks.AttendRescueCallback {

  private RescueView view;

  DAttendRescuePresenter(RescueView view) {
    this.view = view;
  }

  /**
   * 数据库删除离线数据
   * @param offlineData 待删除数据
   */
  public void deleteExceptionAttend(DASignOfflineData offlineData) {
    Logger.info("DAttendRescuePresenter", "deleteExceptionAttend");

    // The database row is deleted first, so the fresh query below counts without it.
    DatabaseLocks.getOfflineDataHelper().delete(offlineData);
    view.removeItem(offlineData);
    List<DASignOfflineData> rescueList = getRescueList();
    view.updateFailedCount(rescueList);
    org.greenrobot.eventbus.EventBus.getDefault()
            .post(new RescueTipsEvent(102));

  }

  /**
   * 加载离线数据数据
   */
  public void initRescueDataAndView() {
    Logger.info("DAttendRescuePresenter", "initRescueDataAndView");
    List<DASignOfflineData> offlineData = getRescueList();
    // Shows the list and count before marking rows as uploading. The rescue then starts with this
    // presenter as its callback.
    view.showRescueList(offlineData);
    view.updateFailedCount(offlineData);
    view.markUploading();

    DatabaseLocks.getInstance().startRescue(this);

  }

  /**
   * 更新离线数据的上传状态
   * @param event 上传状态
   */
  public void notifyRescueAttendUpload(AttendUploadEvent event) {
    Logger.info("DAttendRescuePresenter", "notifyRescueAttendUpload");
    if (event != null) {
      view.updateUploadState(event.result);
    }
  }

  /**
   * 离线补签全部提交
   * @param view 控件的view
   */
  public void uploadAllFailedAttend(View view) {
    Logger.info("DAttendRescuePresenter", "uploadAllFailedAttend");
    // The parameter shadows the field, so this.view is needed to reach the RescueView.
    this.view.markUploading();
    DatabaseLocks.getInstance().startRescue(this);

  }

  /**
   * 接口回调,离线补签结束反馈
   */
  @Override
  public void onAttendRescueFinish(boolean isEmpty) {
    // Shows a toast only when there was something to upload. The button is re-enabled either way.
    if (!isEmpty) {
      ToastUtils.show(AppContext.get(), R.string.ext_183);
    }
    view.setUploadEnabled(true);
  }

  @Override
  public void onAttendRescueProgress(int current, int total) {
  }

  @Override
  public void onAttendRescueStart() {
    // Disables the upload button so a second run cannot start while one is in progress.
    view.setUploadEnabled(false);
  }

  /**
   * 离线补签的数据
   */
  private List<DASignOfflineData> getRescueList() {
    return DatabaseLocks.getOfflineDataHelper().queryAll();
  }
}
