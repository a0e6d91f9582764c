/*
 * Lists the teams the current user belongs to and lets them pick one. onCreate reads the current
 * company name from the intent, binds an adapter to an initially empty list, and then requests the
 * list from the server. On success the same list is refilled in place and the adapter is notified.
 * Tapping a row records it as the selection and highlights it, and Save then either enters that
 * team directly or returns it to the caller.
 */
package com.galvonex.contact;

import adapter.CompanyListAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.sjyl.yzj.R;
import com.galvonex.contact.domain.PersonTeamInfo;
import com.galvonex.contact.request.GetActivePersonInfoRequest;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;

import java.util.ArrayList;
import java.util.List;

import app.util2.ToastUtils;
import teamentry.EnterTeamTask;

/**
 * 显示当前用户加入的所有公司列表.
 */
public class ShowCurrentPersonCompanyListActivity extends SwipeBackActivity {
    private Intent intent;
    private ListView listView;
    /**
     * Shared with the adapter. loadCompanies and the click handler both use this one instance, so
     * it is cleared and refilled rather than replaced.
     */
    private List<PersonTeamInfo> companyList;
    private CompanyListAdapter companyAdapter;

    /**
     * The name preselected in the adapter from the intent. selectedCompany stays null until a row
     * is tapped.
     */
    private String currentCompanyName = null;
    private PersonTeamInfo selectedCompany = null;

    private void initData() {
        companyList = new ArrayList<>();
        intent = getIntent();
        if (intent != null) {
            currentCompanyName = intent.getStringExtra("intent_from_current_companyname");
        }
    }

    private void initListView() {
        listView = (ListView) findViewById(R.id.lv_company_list);
        companyAdapter = new CompanyListAdapter(this, companyList);
        companyAdapter.setSelectedCompanyName(currentCompanyName);
        listView.setAdapter(companyAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (companyList == null) {
                    return;
                }
                // Tapping only marks the choice. Nothing is entered or returned until the
                // title-bar button is pressed.
                if (i >= 0) {
                    PersonTeamInfo info = companyList.get(i);
                    if (info != null) {
                        selectedCompany = info;
                        companyAdapter.setSelectedCompanyName(info.getCompanyName());
                        companyAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    private void loadCompanies() {
        //获取个人的公司列表信息
        GetActivePersonInfoRequest request =
                new GetActivePersonInfoRequest(new Response.ResponseCallback<List<PersonTeamInfo>>() {
                    @Override
                    protected void onSuccess(List<PersonTeamInfo> result) {
                        // A null result leaves the current list untouched. A failure shows the
                        // network error message in a toast instead.
                        if (result != null) {
                            companyList.clear();
                            companyList.addAll(result);
                            companyAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    protected void onFail(NetworkException networkException) {
                        ToastUtils.show(ShowCurrentPersonCompanyListActivity.this, networkException.getErrorMessage());
                    }
                });
        NetManager.getInstance().sendRequest(request);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setTopTitle(R.string.contact_choose_company_list_title);
        titleBar.setRightBtnText(getString(R.string.contact_edit_namecard_save));
        titleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opened with nobody waiting for the choice (the check-in "switch team" dialog),
                // Save enters the tapped team.
                if (getCallingActivity() == null && selectedCompany != null) {
                    new EnterTeamTask(ShowCurrentPersonCompanyListActivity.this, selectedCompany.geteId()).start();
                    return;
                }
                // When a caller is waiting, or when nothing was tapped, the selection is returned
                // with RESULT_OK. It is null if no row was tapped.
                Intent intent = new Intent();
                intent.putExtra("intent_result_back_teaminfo", selectedCompany);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_show_personal_company_list);
        initActionBar(this);
        // initData must come before initListView, which hands companyList to the adapter.
        // loadCompanies comes last because its callback notifies that adapter.
        initData();
        initListView();
        loadCompanies();
    }
}
