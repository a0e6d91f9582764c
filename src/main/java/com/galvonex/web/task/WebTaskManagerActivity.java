/*
 * onCreate sets up a two-column grid whose adapter reads rows. reload refills tasks from
 * WebTaskHelper and mirrors each task into a row, so an adapter position indexes both lists. While
 * the screen exists it listens on BusProvider for RefreshEvent and reloads. Removing or opening a
 * task goes through WebTaskHelper by the task's uid.
 */
package com.galvonex.web.task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.web.miniapp.MiniAppParams;
import com.galvonex.web.ui.LightAppUIHelper;
import com.sjyl.yzj.R;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import app.util2.BusProvider;
import miniapp.MiniAppRouter;

/**
 * Lists the floating web tasks with their snapshots; a tap reopens one, the remove button drops
 * it. The float ball is hidden while this screen shows.
 */
public class WebTaskManagerActivity extends AppCompatActivity
        implements WebTaskManagerAdapter.WebTaskActionListener {

    /**
     * tasks and rows stay in the same order, refilled in place by reload.
     */
    private final List<WebTaskInfo> tasks = new ArrayList<>();
    private final List<MutableWebTaskEntity> rows = new ArrayList<>();
    private WebTaskManagerAdapter adapter;

    /**
     * Posted when the floating tasks changed, so this list reloads.
     */
    public static class RefreshEvent {
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, WebTaskManagerActivity.class);
        // A non-Activity context, such as the application context the float ball's view is built
        // with, needs FLAG_ACTIVITY_NEW_TASK to start an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_web_task_manager_route);
        setTitle(R.string.web_task_manager_title_route);
        RecyclerView list = findViewById(R.id.web_task_list);
        list.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new WebTaskManagerAdapter(this, rows);
        adapter.setOnActionListener(this);
        list.setAdapter(adapter);
        // The adapter must be set before reload, which calls notifyDataSetChanged on it.
        reload();
        BusProvider.register(this);
    }

    @Override
    protected void onDestroy() {
        BusProvider.unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onRefresh(RefreshEvent event) {
        reload();
    }

    private void reload() {
        tasks.clear();
        tasks.addAll(WebTaskHelper.INSTANCE.getTaskInfos());
        rows.clear();
        for (WebTaskInfo task : tasks) {
            rows.add(new MutableWebTaskEntity(task.getEntity(), task.getTitle(), task.getLogo()));
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onTaskRemove(int position) {
        // Both lists are rebuilt from WebTaskHelper after the removal, keeping positions in step
        // with what it still holds.
        WebTaskHelper.INSTANCE.removeWrapper(tasks.get(position).getEntity().getUid());
        reload();
    }

    @Override
    public void onTaskSnapshotClick(int position, View v, View removeView) {
        WebTaskInfo task = tasks.get(position);
        WebTaskHelper.updateSnapshotTime(task.getEntity().getUid());
        MiniAppParams mini = task.getMiniAppParams();
        // Web params win when both are set; with neither, nothing opens but the screen still
        // closes.
        if (task.getWebParams() != null) {
            LightAppUIHelper.goToWeb(this, task.getWebParams());
        } else if (mini != null) {
            // Only appId, url, mobileMode and scheme are carried over; title, source, user info
            // and animation type are left unset in the new params.
            MiniAppRouter.open(this, new MiniAppParams.Builder().appId(mini.getAppId()).url(mini.getUrl())
                    .mobileMode(mini.getMobileMode()).scheme(mini.getScheme()));
        }
        finish();
    }
}
