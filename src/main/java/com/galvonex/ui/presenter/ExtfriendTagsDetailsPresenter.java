/*
 * Builds and maintains the list of people shown on a tag details screen and pushes it to a
 * TagsView. The list comes from one of two paths. loadTagUsers reads an external-friend tag's
 * users from the local PersonDao, syncing them if some are missing. loadAdminsByRole fetches
 * member ids over the network, then loadPersons reads them locally. Both paths refill tagUsers,
 * filter or sort it through filterMembers, and flush PersonCache to the view. search, editTagUsers
 * and the role-based ordering all work from tagUsers and memberIds. setView must be called before
 * any load or search, because every result is pushed to the view.
 */
package com.galvonex.ui.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.melvenix.android.dao.PersonDao;
import com.melvenix.android.network.exception.AbsException;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.contact.role.activitys.PersonContactRolesActivity;
import com.galvonex.contact.role.activitys.RoleGroupsMainActivity;
import com.galvonex.domain.ExtFriendTagInfo;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.DeleteexttagRequest;
import com.galvonex.request.EditexttaguserRequest;
import com.galvonex.request.GetAllSignAdminRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jx.TagsPresenter;

import nx.TagsView;

import task.AsyncHelper;

import org.json.JSONArray;

import app.util2.PersonCache;
import app.util2.ToastUtils;
import app.util2.PersonListUtils;
import app.util2.StringUtil;

import app.contact.ContactSyncer;
import app.core.ExtConstants;

public class ExtfriendTagsDetailsPresenter implements TagsPresenter {

    /**
     * Used for toasts, and cast to Activity when a tag deletion succeeds, so deleteTag needs an
     * Activity here.
     */
    private Context context;

    private TagsView view;

    /**
     * The list currently shown. Loads replace it, successful edits change it, and search filters
     * from it.
     */
    private List<PersonDetail> tagUsers = new ArrayList<>();

    /**
     * Ids returned by loadAdminsByRole. It stays null until a response arrives and becomes an
     * empty list after a failure or an empty result. When the role filter is on, filterMembers
     * uses it to set the order.
     */
    private List<String> memberIds;

    /**
     * While false, loadPersons drops the logged-in user from its result.
     */
    private boolean includeCurrentUser = false;

    /**
     * Chooses the filterMembers mode: role ordering when true, alphabetical sorting when false.
     */
    private boolean roleFilterEnabled;

    public ExtfriendTagsDetailsPresenter(Context context) {
        this.context = context;
    }

    /**
     * With the role filter on and a non-empty memberIds, rebuilds the list in memberIds order and
     * keeps only ids present on both sides. For example, memberIds [b,a] with list [a,c,b] gives
     * [b,a]. With the filter on but memberIds null or empty, the list comes back unchanged. With
     * the filter off, it is sorted with "A" as the default. A null input yields a new empty list.
     */
    private List<PersonDetail> filterMembers(List<PersonDetail> originalList) {
        if (originalList == null) {
            return new ArrayList<>();
        }
        if (roleFilterEnabled) {
            if (memberIds != null && memberIds.size() != 0) {
                // Entries with a null or empty id are skipped. If an id appears twice, the later
                // person wins.
                Map<String, PersonDetail> personDetailMap = new HashMap<>();
                for (PersonDetail personDetail : originalList) {
                    if (personDetail != null && !TextUtils.isEmpty(personDetail.id)) {
                        personDetailMap.put(personDetail.id, personDetail);
                    }
                }
                List<PersonDetail> personDetails = new ArrayList<>();
                for (String personId : memberIds) {
                    PersonDetail personDetail = personDetailMap.get(personId);
                    if (personDetail != null) {
                        personDetails.add(personDetail);
                    }
                }
                originalList = personDetails;
            }
            return originalList;
        } else {
            return PersonListUtils.sortPersonsWithDefault(originalList, "A");
        }
    }

    /**
     * Exclusions come from the static RoleGroupsMainActivity list, or from
     * PersonContactRolesActivity only when the first is null or empty. The two lists are never
     * merged. Matching uses oid, not id.
     */
    private void removeExcludedPersons(List<PersonDetail> personDetails) {
        if (personDetails == null || personDetails.isEmpty()) {
            return;
        }

        // 读取排除列表
        List<String> excludedIds = null;

        // 优先检查角色组
        if (RoleGroupsMainActivity.excludedOids != null && !RoleGroupsMainActivity.excludedOids.isEmpty()) {
            excludedIds = RoleGroupsMainActivity.excludedOids;
        }
        // 其次检查角色
        else if (PersonContactRolesActivity.excludedOids != null && !PersonContactRolesActivity.excludedOids.isEmpty()) {
            excludedIds = PersonContactRolesActivity.excludedOids;
        } else {
            return;
        }

        if (excludedIds == null || excludedIds.isEmpty()) {
            return;
        }

        // 从大到小遍历，方便删除
        for (int i = personDetails.size() - 1; i >= 0; i--) {
            PersonDetail personDetail = personDetails.get(i);
            // Persons with an empty oid are never removed.
            if (!TextUtils.isEmpty(personDetail.oid) && excludedIds.contains(personDetail.oid)) {
                personDetails.remove(i);
            }
        }
    }

    /**
     * Removes only the first entry matching the logged-in user, then stops. The list is changed in
     * place.
     */
    private void removeCurrentUser(List<PersonDetail> mPersonDetails) {
        if (mPersonDetails == null || mPersonDetails.isEmpty()) {
            return;
        }
        for (int i = 0; i < mPersonDetails.size(); i++) {
            PersonDetail personDetail = mPersonDetails.get(i);
            // 从列表中移除当前登录人
            if (Me.get().isCurrentMe(personDetail.id)) {
                mPersonDetails.remove(i);
                return;
            }
        }
    }

    // 将缓存的人员交给视图，然后清空缓存
    private void flushPersonCache() {
        // The cached persons are copied into a new list before the cache is cleared. When
        // getPersons returns null, the view is not called, but the cache is still cleared.
        List<PersonDetail> persons = new ArrayList<>();
        if (null != PersonCache.getInstance().getPersons()) {
            persons.addAll(PersonCache.getInstance().getPersons());
            view.showCachedPersons(persons);
        }
        PersonCache.getInstance().clear();
    }

    @Override
    public void setView(TagsView view) {
        this.view = view;
    }

    @Override
    public void search(String keyword) {
        // An empty keyword restores the full tagUsers list, its index letters, and hides the empty
        // view.
        if (StringUtil.isEmpty(keyword)) {
            view.showPersons(tagUsers);
            view.showIndexLetters(PersonListUtils.buildIndexLetters(tagUsers));
            view.showEmptyView(false);
            return;
        }
        filterBySearch(keyword);
    }

    /**
     * Does a case-sensitive contains match on name, then defaultPhone, then pinyin. The else-if
     * chain adds each person at most once. When tagUsers is empty it returns without touching the
     * view, so the previous display stays.
     */
    private void filterBySearch(String keyword) {
        if (tagUsers == null || tagUsers.size() == 0) {
            return;
        }
        List<PersonDetail> filterDetailList = new ArrayList<>();
        for (int i = 0; i < tagUsers.size(); i++) {
            PersonDetail personDetail = tagUsers.get(i);
            if (!StringUtil.isEmpty(personDetail.name) && personDetail.name.contains(keyword)) {
                filterDetailList.add(personDetail);
            } else if (!StringUtil.isEmpty(personDetail.defaultPhone) && personDetail.defaultPhone.contains(keyword)) {
                filterDetailList.add(personDetail);
            } else if (!StringUtil.isEmpty(personDetail.pinyin) && personDetail.pinyin.contains(keyword)) {
                filterDetailList.add(personDetail);
            }
        }
        view.showPersons(filterDetailList);
        view.showIndexLetters(PersonListUtils.buildIndexLetters(filterDetailList));
        view.showEmptyView(filterDetailList.size() == 0);
    }

    @Override
    public void deleteTag(String tagName) {
        // On success the hosting Activity is finished. On failure the server's error message is
        // shown as a toast.
        DeleteexttagRequest request = new DeleteexttagRequest(new Response.Callback<Void>() {
            @Override
            protected void onFail(NetworkException exception) {
                ToastUtils.showToast(context, exception.getErrorMessage());
            }

            @Override
            protected void onSuccess(Void result) {
                ((Activity) context).finish();
            }
        });
        request.setTagName(tagName);
        NetManager.getInstance().sendRequest(request);
    }

    @Override
    public void editTagUsers(String tagName, List<PersonDetail> persons, boolean remove) {
        // A null or empty selection sends no request.
        if (persons == null || persons.isEmpty()) {
            return;
        }
        EditexttaguserRequest request = new EditexttaguserRequest(new Response.Callback<Void>() {
            @Override
            protected void onFail(NetworkException exception) {
                ToastUtils.showToast(context, exception.getErrorMessage());
            }

            @Override
            protected void onSuccess(Void result) {
                // The local list changes only after the server reports success.
                if (remove) {
                    //删除
                    for (int i = tagUsers.size() - 1; i >= 0; i--) {
                        PersonDetail personDetail = tagUsers.get(i);
                        // Persons are matched by id through containsPerson.
                        if (ExtfriendTagsDetailsPresenter.this.containsPerson(personDetail, persons)) {
                            tagUsers.remove(i);
                        }
                    }
                } else {
                    //添加：以新列表替换
                    tagUsers.clear();
                    tagUsers.addAll(persons);
                }
                // The shown list goes through filterMembers, while the index letters are built
                // from tagUsers as it stands.
                view.showPersons(filterMembers(tagUsers));
                view.showIndexLetters(PersonListUtils.buildIndexLetters(tagUsers));
            }
        });
        request.setTagName(tagName);
        // Persons with an empty id are left out, so the array can be shorter than persons.
        JSONArray array = new JSONArray();
        for (int i = 0; i < persons.size(); i++) {
            if (!StringUtil.isEmpty(persons.get(i).id)) {
                array.put(persons.get(i).id);
            }
        }
        // Exactly one of the add and delete arrays is set; the other is null.
        if (remove) {
            //删除
            request.setAddPersonIds(null);
            request.setDelPersonIds(array);
        } else {
            //添加
            request.setAddPersonIds(array);
            request.setDelPersonIds(null);
        }
        NetManager.getInstance().sendRequest(request);
    }

    @Override
    public void loadTagUsers(ExtFriendTagInfo tagInfo) {
        // With no external user ids, nothing is loaded and the view is left as it is.
        if (tagInfo == null || tagInfo.getExtUsers() == null || tagInfo.getExtUsers().isEmpty()) {
            return;
        }
        AsyncHelper.execute(null, new AsyncHelper.AsyncCallback<Object>() {
            List<PersonDetail> loaded;

            @Override
            public void onBackground(Object o) throws AbsException {
                // If fewer persons come back than ids were asked for, all ids are synced with
                // ExtConstants.suffix appended, then queried once more. The second result can
                // still be short.
                loaded = PersonDao.getInstance().queryPersonsByIds(tagInfo.getExtUsers(), true);
                // 本地缺少的外部人员交给同步器去拉取
                if (loaded.size() < tagInfo.getExtUsers().size()) {
                    List<String> extIds = new ArrayList<>();
                    for (String id : tagInfo.getExtUsers()) {
                        extIds.add(id + ExtConstants.suffix);
                    }
                    ContactSyncer.getInstance().syncPersons(extIds);
                    loaded = PersonDao.getInstance().queryPersonsByIds(tagInfo.getExtUsers(), true);
                }
            }

            @Override
            public void onSuccess(Object o) {
                // An empty result leaves tagUsers, the view and PersonCache untouched.
                if (loaded != null && !loaded.isEmpty()) {
                    if (tagUsers == null) {
                        tagUsers = new ArrayList<>();
                    }
                    tagUsers.clear();
                    tagUsers.addAll(filterMembers(loaded));
                    view.showPersons(tagUsers);
                    view.showIndexLetters(PersonListUtils.buildIndexLetters(tagUsers));
                    flushPersonCache();
                }
            }

            @Override
            public void onError(Object o, AbsException exception) {

            }
        });
    }

    @Override
    public void loadAdminsByRole(String roleId) {
        if (StringUtil.isEmpty(roleId)) {
            return;
        }
        GetAllSignAdminRequest request = new GetAllSignAdminRequest(new Response.Callback<List<String>>() {
            @Override
            protected void onFail(NetworkException exception) {
                // memberIds becomes empty rather than null. With the role filter on, filterMembers
                // then returns lists without role ordering.
                memberIds = new ArrayList<>();
                ToastUtils.showToast(context, exception.getErrorMessage());
            }

            @Override
            protected void onSuccess(List<String> result) {
                if (result != null && result.size() > 0) {
                    memberIds = result;
                    // loadMissing is true here, so ids not found locally are handed to the syncer.
                    loadPersons(result, true);
                } else {
                    memberIds = new ArrayList<>();
                    // No members means the view gets an empty list, the cache is flushed and
                    // onNoMembers is signalled.
                    view.showPersons(new ArrayList<PersonDetail>());
                    flushPersonCache();
                    view.onNoMembers();
                }
            }
        });
        request.setRoleId(roleId);
        NetManager.getInstance().sendRequest(request);
    }

    @Override
    public boolean containsPerson(PersonDetail personDetail, List<PersonDetail> personDetails) {
        // Equality is by id only. Returns false when either argument is null.
        if (personDetail == null || personDetails == null) {
            return false;
        }
        for (int i = 0; i < personDetails.size(); i++) {
            if (personDetail.id.equals(personDetails.get(i).id)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean containsAllPersons(List<PersonDetail> srcList, List<PersonDetail> containsList) {
        // Returns false if either list is null or empty, or if containsList is shorter. Otherwise
        // it counts the srcList entries found by id. For example, src [a,b] against [a,c,d] counts
        // 1, not 2, so the result is false.
        if (srcList == null || srcList.isEmpty() || containsList == null || containsList.isEmpty()) {
            return false;
        }
        if (containsList.size() < srcList.size()) {
            return false;
        }
        int index = 0;
        for (int i = 0; i < srcList.size(); i++) {
            if (containsPerson(srcList.get(i), containsList)) {
                index++;
            }
        }
        return index == srcList.size();
    }

    @Override
    public void onSyncPersonEvent() {
        // Reloads with loadMissing false, so this reload never calls syncPersons.
        if (memberIds != null) {
            loadPersons(memberIds, false);
        }
    }

    /**
     * Queries local persons with the false flag. When loadMissing is set and some ids are absent,
     * it syncs just the missing ids but does not query again. Synced persons show up only on a
     * later load, such as the one onSyncPersonEvent performs.
     */
    private void loadPersons(final List<String> personIds, final boolean loadMissing) {
        AsyncHelper.execute(null, new AsyncHelper.AsyncCallback<Object>() {
            List<PersonDetail> loaded;

            @Override
            public void onBackground(Object o) throws AbsException {
                loaded = PersonDao.getInstance().queryPersonsByIds(personIds, false);
                // 本地缺少的人员交给同步器去拉取
                if (personIds != null && loadMissing && (loaded == null || loaded.size() < personIds.size())) {
                    // For example, personIds [a,b,c] with loaded [a] gives missing {b,c}. The
                    // HashSet drops duplicates and does not keep order.
                    Set<String> missIds = new HashSet<>(personIds);
                    if (loaded != null) {
                        for (int i = 0; i < loaded.size(); ++i) {
                            missIds.remove(loaded.get(i).id);
                        }
                    }
                    ArrayList<String> missingList = new ArrayList<>(missIds);
                    ContactSyncer.getInstance().syncPersons(missingList);
                }
                // Removing the current user and the excluded persons happens before filterMembers
                // runs in onSuccess.
                if (!includeCurrentUser) {
                    removeCurrentUser(loaded);
                }
                removeExcludedPersons(loaded);
            }

            @Override
            public void onSuccess(Object o) {
                // An empty result still flushes the cache but keeps the previous tagUsers list and
                // view.
                if (loaded == null || loaded.isEmpty()) {
                    flushPersonCache();
                } else {
                    if (tagUsers == null) {
                        tagUsers = new ArrayList<>();
                    }
                    tagUsers.clear();
                    tagUsers.addAll(filterMembers(loaded));
                    view.showPersons(tagUsers);
                    view.showIndexLetters(PersonListUtils.buildIndexLetters(tagUsers));
                    flushPersonCache();
                }
            }

            @Override
            public void onError(Object o, AbsException exception) {

            }
        });
    }

    @Override
    public void setIncludeCurrentUser(boolean include) {
        this.includeCurrentUser = include;
    }

    @Override
    public void setRoleFilterEnabled(boolean enabled) {
        this.roleFilterEnabled = enabled;
    }
}
