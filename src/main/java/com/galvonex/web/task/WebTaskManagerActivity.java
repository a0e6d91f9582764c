package com.galvonex.web.task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.sjyl.yzj.R;

/**
 * Lists the floating web tasks with their snapshots; a tap reopens one, the remove button drops
 * it. The float ball is hidden while this screen shows.
 */
public class WebTaskManagerActivity extends AppCompatActivity {

    /**
     * Posted when the floating tasks changed, so this list reloads.
     */
    public static class RefreshEvent {
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, WebTaskManagerActivity.class);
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
    }
}
