/*
 * Loads every member of an org, gives each one an index letter, sorts them by pinyin with "#"
 * last, and moves the selected people to the top. Search then filters this list in memory.
 * loadPersons sends the request, the response goes through sortAndMarkPersons into allPersons, and
 * the view then gets the list and its index letters. setSelectedIds and setExcludeSelected are
 * read while members are marked, so they must be called before loading to take effect.
 */
package com.galvonex.ui.presenter;

import android.content.Context;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.GetPersonByOrgId;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import contract.CommonPersonsContract;

import views.CommonPersonsView;

import model.PersonListResult;

import app.util2.PersonListUtils;
import app.util2.PinyinUtils;
import app.util2.StringUtils;
import app.util2.ToastUtils;

import constants.SortLetterConstants;

public class DeptGroupCommonPersonsPresenter implements CommonPersonsContract {
    private CommonPersonsView view;
    private Context context;

    /**
     * The full sorted list: it is cleared and refilled on each load, and search reads it without
     * changing it.
     */
    private List<PersonDetail> allPersons = new ArrayList<>();
    /**
     * Set by the caller and used for two things: dropping people when excludeSelected is true, and
     * otherwise marking them as selected.
     */
    private List<String> selectedIds;
    List<PersonDetail> filteredPersons = null;
    //是否需要剔除选择人
    private boolean excludeSelected = false;

    public DeptGroupCommonPersonsPresenter(Context context) {
        this.context = context;
    }

    @Override
    public void attachView(CommonPersonsView view) {
        this.view = view;
    }

    @Override
    public void loadPersons(String orgid) {
        requestOrgPersons(orgid);
    }

    /**
     * 搜索人员过滤
     *
     * @param str
     */
    @Override
    public void search(String str) {
        // An empty query restores the full list and its index letters.
        if (StringUtils.isEmpty(str)) {
            view.showPersons(allPersons);
            view.showIndexLetters(PersonListUtils.buildIndexLetters(allPersons));
        } else {
            filterPersons(str);
        }
    }

    private void filterPersons(String str) {
        // If no one is loaded yet, filtering does nothing and the view keeps what it shows.
        if (allPersons == null || allPersons.size() <= 0) {
            return;
        }
        filteredPersons = new ArrayList<PersonDetail>();
        for (int i = 0; i < allPersons.size(); i++) {
            PersonDetail personDetail = allPersons.get(i);
            // Matching is a case-sensitive substring test on name, default phone and pinyin; each
            // person is added at most once.
            if (!StringUtils.isEmpty(personDetail.name) && personDetail.name.contains(str)) {
                filteredPersons.add(personDetail);
            } else if (!StringUtils.isEmpty(personDetail.defaultPhone) && personDetail.defaultPhone.contains(str)) {
                filteredPersons.add(personDetail);
            } else if (!StringUtils.isEmpty(personDetail.pinyin) && personDetail.pinyin.contains(str)) {
                filteredPersons.add(personDetail);
            }
        }
        view.showPersons(filteredPersons);
        view.showIndexLetters(PersonListUtils.buildIndexLetters(filteredPersons));
    }

    /**
     * 是非需要剔除排除人，默认都是不剔除的
     *
     * @param isExcludeSelected
     */
    @Override
    public void setExcludeSelected(boolean isExcludeSelected) {
        this.excludeSelected = isExcludeSelected;
    }

    @Override
    public void setSelectedIds(List<String> selectedIds) {
        this.selectedIds = selectedIds;
    }

    //根据群ID拉取该群所有人员
    private void requestOrgPersons(String orgId) {

        // An empty org ID sends no request.
        if (StringUtils.isEmpty(orgId)) {
            return;
        }
        GetPersonByOrgId orgprivate = new GetPersonByOrgId(new Response.Listener<PersonListResult>() {

            @Override
            protected void onSuccess(PersonListResult env) {
                if (env != null && env.getPersonsList() != null) {
                    sortAndMarkPersons(env.getPersonsList());
                    if (allPersons != null) {
                        view.showPersons(allPersons);
                        view.showIndexLetters(PersonListUtils.buildIndexLetters(allPersons));
                    }
                }
            }

            @Override
            protected void onFail(NetworkException error) {
                ToastUtils.show(context, error.getErrorMessage());
            }
        });
        orgprivate.setCount(-1);
        orgprivate.setOrgId(orgId);
        NetManager.getInstance().sendRequest(orgprivate);
    }


    /**
     * 为人员加上拼音与首字母信息并排序
     *
     * @param personsList
     */
    private void sortAndMarkPersons(List<PersonDetail> personsList) {
        // Results from an earlier load are discarded before this one is merged in.
        if (allPersons != null && allPersons.size() > 0) {
            allPersons.clear();
        }
        List<String> selectPersons = new ArrayList<>();
        for (PersonDetail p : personsList) {
            // 剔除选择人
            if (excludeSelected && selectedIds != null && selectedIds.contains(p.id)) {
                continue;
            }
            if (p.pinyin != null && p.pinyin.length() > 0) {
                // The index letter is the first pinyin character in upper case, e.g. "zhang" gives
                // "Z"; anything outside A to Z, such as a digit, gives "#".
                String py = p.pinyin.substring(0, 1).toUpperCase();
                if (py.matches("[A-Z]")) {
                    p.sortLetter = py;
                } else {
                    p.sortLetter = "#";
                }

            } else if (!StringUtils.isEmpty(p.name)) {
                // With no pinyin, the letter is taken from the pinyin of the name instead.
                String py = PinyinUtils.toPinyin(p.name).substring(0, 1).toUpperCase();
                if (py.matches("[A-Z]")) {
                    p.sortLetter = py;
                } else {
                    p.sortLetter = "#";
                }
            } else {
                p.sortLetter = "#";
            }
            // A selected person's letter is replaced with SELECTED and their ID is kept so the
            // loop below can move them to the top.
            if (selectedIds != null && selectedIds.contains(p.id)) {
                p.sortLetter = SortLetterConstants.Letter.SELECTED;
                selectPersons.add(p.id);
            }
            allPersons.add(p);
        }
        // "#" sorts after every other letter and two "#" entries compare equal; otherwise the
        // lower-cased pinyin is compared, and missing pinyin is filled in from the name as a side
        // effect; if either name is null, the person without a name goes after the named one.
        Collections.sort(allPersons, new Comparator<PersonDetail>() {
            @Override
            public int compare(PersonDetail personDetail, PersonDetail personDetail2) {
                if (personDetail.sortLetter.equals("#") && personDetail2.sortLetter.equals("#")) {
                    return 0;
                } else if (personDetail2.sortLetter.equals("#")) {
                    return -1;
                } else if (personDetail.sortLetter.equals("#")) {
                    return 1;
                } else if (personDetail2.name != null
                        && personDetail.name != null) {
                    if (StringUtils.isEmpty(personDetail.pinyin)) {
                        personDetail.pinyin = PinyinUtils.toPinyin(personDetail.name);
                    }
                    if (StringUtils.isEmpty(personDetail2.pinyin)) {
                        personDetail2.pinyin = PinyinUtils.toPinyin(personDetail2.name);
                    }
                    String pinyin = personDetail.pinyin;
                    String pinyin2 = personDetail2.pinyin;
                    return pinyin.toLowerCase().compareTo(
                            pinyin2.toLowerCase());
                }
                return personDetail.name == null ? (personDetail2.name == null ? 0 : 1) : -1;
            }
        });

        //将已选群成员置顶
        if (selectPersons.size() > 0) {
            // Each selected person is removed and reinserted at index 0, which keeps later indices
            // lined up, but it reverses their order, e.g. [A, B*, C, D*] becomes [D*, B*, A, C].
            for (int i = 0; i < allPersons.size(); i++) {
                if (selectPersons.contains(allPersons.get(i).id)) {
                    PersonDetail persondetail = allPersons.get(i);
                    allPersons.remove(i);
                    allPersons.add(0, persondetail);
                }
            }
        }
    }
}
