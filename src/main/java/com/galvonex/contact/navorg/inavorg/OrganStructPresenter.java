/*
 * Drives an organization-structure screen: it loads an org's child orgs and members from the
 * server, tracks which people are selected, and turns clicks, searches and returning activities
 * into reloads or results. setIntent must run first, because it creates the view controller and
 * reads every mode flag that later calls depend on. When loadOrg succeeds, it stores the response
 * in currentOrg, resets the paging state (cursor, currentOrgId, childCount) and has the controller
 * rebuild the items list that the view renders; onLoadMore then appends further member pages.
 * Selecting a whole org fetches its person ids through a stream, then merges them into or
 * subtracts them from selectedPersons. The result is pushed into SelectedOrgsStore and
 * PersonCache, which also carry selections to and from the search screen and the calling activity.
 */
package com.galvonex.contact.navorg.inavorg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.melvenix.android.ui.activity.AddSonDepartmentActivity;
import com.melvenix.android.ui.activity.NavOrgManagementActivity;
import com.melvenix.android.ui.fragment.XTNavOrgLastFragmentActivity;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.openserver.AddOrgMembersRequest;
import com.dornemex.eas.eclite.message.openserver.ExtPersonOpenResponse;
import com.dornemex.eas.eclite.message.openserver.OrderOrgRequest;
import com.dornemex.eas.eclite.message.openserver.OrgMemberOptions;
import com.dornemex.eas.eclite.message.openserver.OrgPeronsResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.NetResult;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.ui.contact.CreateDeptGroupNewActivity;
import com.dornemex.eas.eclite.ui.contact.request.DirectGetGroupIdRequest;
import com.sjyl.yzj.R;
import com.galvonex.contact.navorg.OrganSearchActivity;
import com.galvonex.contact.navorg.OrganStructBottomSettingView;
import com.galvonex.contact.navorg.OrganStructViewController;
import com.galvonex.contact.navorg.dispatchOrgs.ObsaTixUnity;
import com.galvonex.contact.navorg.items.OrganStructMembersViewItem;
import com.galvonex.contact.navorg.items.OrganStructMembersViewItem.SelectCircleType;
import com.galvonex.contact.navorg.selectedOrgs.GetPersonIdsByOrgIdOrSubOrgIdsRequest;
import com.galvonex.contact.navorg.selectedOrgs.SelectedOrgResult;
import com.galvonex.contact.navorg.selectedOrgs.SelectedOrgsCache;
import com.galvonex.contact.navorg.selectedOrgs.SelectedOrgsHelper;
import com.galvonex.contact.navorg.selectedOrgs.SelectedOrgsManager;
import com.galvonex.contact.navorg.selectedOrgs.SelectedOrgsStore;
import com.galvonex.contact.request.AdminLoginRequest;
import com.galvonex.contact.request.GetOrgPersons;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.GetClientOrgsRequest;
import com.galvonex.utils.RxUtils;

import app.prefs.AppPrefs;
import app.prefs.TeamConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.ObservableEmitter;

import app.util2.ActivityLauncher;
import app.util2.ActivityUtils;
import app.util2.AppUtils;
import app.util2.LoadingDialogHelper;
import app.util2.PersonCache;
import app.util2.StringUtils;
import app.util2.ToastUtils;

import organ.IntentRouter;
import organ.OrganStructView;

import orgitem.DatabaseLocks;

import collection.ListUtil;
import person.PersonFilter;
import base.AppContext;
import limit.GroupLimitChecker;
import callback.OpenResponseCallback;
import callback.ResultCallback;

/**
 * Serves as both the router and the controller's listener; initFromIntent registers this instance
 * with the controller, so the controller's row events arrive at the methods below.
 */
public class OrganStructPresenter implements IntentRouter, OrganStructViewController.ViewListener {


	public final int mode = 1;
	private OrganStructViewController viewController;
	private Context context;
	/**
	 * Last org returned by loadOrg. It is null until the first successful load, and several
	 * handlers either return early or reload with an empty id while it is null.
	 */
	private OrgPeronsResponse currentOrg;
	private OrganStructView view;
	private OrganStructBottomSettingView bottomSettingView;
	/**
	 * Rows in display order: org rows (DatabaseLocks) and member rows
	 * (OrganStructMembersViewItem). setItems replaces it with the caller's list, onMoveItem
	 * reorders it in place, and the selection methods rewrite member select states inside it.
	 */
	private List<Object> items = new ArrayList<Object>();
	/**
	 * Breadcrumb trail rebuilt by updateBreadcrumb; onSearchClick reads its length and last entry
	 * to pick the search scope.
	 */
	private List<OrgInfo> orgPath = new ArrayList<OrgInfo>();
	// 群聊选人---标记群组的成员
	private List<PersonDetail> groupMembers = null;
	// 使用跳转到selectedorg，将选定的人 保存
	private List<PersonDetail> selectedPersons = new ArrayList<PersonDetail>();
	// 记录待添加的组织架构人员数据
	private List<PersonDetail> pendingPersons = new ArrayList<PersonDetail>();

	/**
	 * Member rows held back by setPendingItems; onLoadMore shows these before asking the server
	 * for another page.
	 */
	private List<Object> pendingItems = new ArrayList<Object>();

	private boolean isLoading = false;
	private boolean isLoadingMore = false;
	/**
	 * Set from the intent; it enables the admin entrances and makes isCurrentUserAdmin return
	 * false.
	 */
	private boolean isEditMode;
	private boolean isSelectMode = false;
	private boolean isMultipleChoice = false;
	/**
	 * In multiple choice this caps the selection at nine people, and confirmSelection then
	 * launches forwardIntent.
	 */
	private boolean forwardMultiMode = false;
	// 是否显示底部
	private boolean showEmptyBottomButton = false;

	private boolean isFromDeptAddPeople = false;
	private boolean showSelectAll = true;
	private boolean isFromChatting = false;

	private boolean showMe = false;// 标记是否显示我自己
	private boolean isFromSetDeptHeader = false;// 来自负责人设置
	private boolean isFromConcernPersons = false;// 来自关注人
	private boolean isOrgHiddenMode = false;
	private boolean hideChildren = false;// 是否隐藏所有分组和人员,默认是false
	private boolean hideParentList = false;// 是否隐藏面包屑,默认是false
	/**
	 * Sent as the request type in place of 1 or 2 when isFromConcernPersons is set; defaults to
	 * 10.
	 */
	private int concernPersonsType = 10;//关注人的类型
	private boolean showUnallotOrg = true;
	/**
	 * With includeSubOrg, each org whose people are fetched is recorded in ObsaTixUnity;
	 * navigateToParent then climbs only to recorded orgs and finishes otherwise.
	 */
	private boolean fromJsSelectByOrgs = false;//来自js的按组织选人接口
	/**
	 * Derived by negating an intent extra. When it is false in the JS-by-org flow, person-id
	 * requests ask for "0" and search excludes sub-orgs.
	 */
	private boolean includeSubOrg = true;//是否包含子部门人员

	private Intent intent = null;
	private String requestUrl = null;
	private String fromWhere = "";
	private String groupId = "";
	/**
	 * Cleared at the start of every loadOrg and filled by loadDeptGroupId. When non-empty,
	 * onCreateGroupClick opens that chat instead of the create-group screen.
	 */
	private String deptGroupId = "";
	private boolean isFromScheme = false;
	/**
	 * loadOrg compares this with -1: -1 selects the client-org endpoint, and any other value,
	 * including the default 0, selects the plain one.
	 */
	private int orgType;
	private String initialOrgId; // 初次进入组织时的orgId，若没有则为空
	private Intent forwardIntent; // 转发的Intent。若没有则为空

	/**
	 * Only stores the context. Many paths cast it to Activity, so it must be one.
	 */
	public OrganStructPresenter(Context context) {
		this.context = context;
	}

	/**
	 * Mirrors the isShow flag from onLoadingStateChanged and is cleared when loadOrg completes;
	 * applyPendingPersons passes its negation as the checked state.
	 */
	private boolean isLoadingFlag = false;

	/**
	 * Passed to GroupLimitChecker for selection limits; it stays -1 until setSelectType is called.
	 */
	private int selectType = -1;

	/**
	 * Pushes the selection and current org into the controller, then redraws the rows and
	 * selection bar. The multi-select branch reads currentOrg.id, so in that mode currentOrg must
	 * already be loaded.
	 */
	private void refreshView() {
		viewController.setSelectedPersons(selectedPersons);
		viewController.setCurrentOrg(currentOrg);
		view.showItems(items);
		// 更新选中人数---隐藏模式下不显示
		view.showSelectedPersons(selectedPersons);
		// 更新初始化确定全选按钮---隐藏模式下不显示
		if (hideChildren) {
			// In hidden-children mode the top-right button keeps the hidden state that
			// updateActionBar gave it.
			return;
		}
		// In the new selection style with multiple choice, the top-right button toggles between
		// delete-all and select-all, depending on whether SelectedOrgsManager marks the current
		// org.
		if (isSelectMode && TeamConfig.isNewContactSelectedStyle()
				&& isMultipleChoice) {
			if (SelectedOrgsManager.getInstance().isSelected(currentOrg.id)) {
				view.setTopRightButton(true, AppUtils.getString2(R.string.navorg_title_top_right_deleteall));
			} else {
				view.setTopRightButton(true, AppUtils.getString2(R.string.navorg_title_top_right_selecedall));
			}
		}
	}

	/**
	 * Picks the top-right control in priority order. Hidden mode gives no button, and the
	 * new-style multi-select gives the toggle. Otherwise a menu is built from up to two labels:
	 * the dept-group label when the user administers this org, and the org's app name when
	 * setOrgAttribute is set outside select and edit modes. For example, an org admin browsing a
	 * non-root org that has setOrgAttribute gets a two-entry menu.
	 */
	private void updateActionBar(OrgPeronsResponse org) {

		// hideChildren 为true表示不显示---全隐藏
		if (hideChildren) {
			view.setTopRightButton(false, "");
			return;
		}
		// 选人状态新的样式走这里
		if (isSelectMode && TeamConfig.isNewContactSelectedStyle()
				&& isMultipleChoice) {
			if (SelectedOrgsManager.getInstance().isSelected(currentOrg.id)) {
				view.setTopRightButton(true, AppUtils.getString2(R.string.navorg_title_top_right_deleteall));
			} else {
				view.setTopRightButton(true, AppUtils.getString2(R.string.navorg_title_top_right_selecedall));
			}
			return;
		}
		List<String> rightBtnText = new ArrayList<String>();
		StringUtils.isEmpty(org.getParentId());

		boolean isAdmin = isCurrentUserAdmin(org);
		if (isAdmin) {
			rightBtnText.add(context.getResources().getString(
					R.string.navorg_dept_group));
		}
		if (!isSelectMode && org.setOrgAttribute && !isEditMode) {
			rightBtnText.add(org.appNameForOrgan);
		}

		// Any label produces a menu carrying appUriForOrgan; with no labels the button is hidden.
		if (rightBtnText.size() > 0) {
			view.showTopRightMenu(org.appUriForOrgan, rightBtnText);
		} else {
			view.setTopRightButton(false, "");

			if (!isSelectMode && !isEditMode && Me.get().isAdmin()) {
				return;
			}
			view.setTopRightButton(false, "");
		}
	}

	/**
	 * 拼接字符串
	 * 
	 * @param selectedPersons
	 */
	private String joinNames(List<PersonDetail> selectedPersons) {
		// A null list yields an empty string.
		if (selectedPersons == null) {
			return "";
		}

		// Joins names with the enumeration comma, for example A, B and C become "A、B、C". An empty
		// list also yields an empty string, which openSetDeptHeader replaces with the "unset"
		// text.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < selectedPersons.size(); i++) {
			sb.append(selectedPersons.get(i).name);
			if (i != selectedPersons.size() - 1) {
				sb.append("、");
			}
		}
		return sb.toString();
	}

	private void loadDeptGroupId(final OrgPeronsResponse org) {

		// The request is only sent for admins of the org as judged by isCurrentUserAdmin. For
		// everyone else deptGroupId keeps the empty value that loadOrg set.
		boolean isAdmin = isCurrentUserAdmin(org);
		if (isAdmin) {
			final DirectGetGroupIdRequest request = new DirectGetGroupIdRequest(
					new Response.Callback<String>() {
						@Override
						protected void onSuccess(String gid) {
							// The id is stored before the action bar is redrawn, so a later
							// onCreateGroupClick can open the existing group.
							deptGroupId = gid;

							updateActionBar(org);

							view.showDeptGroupButton(true);
						}

						@Override
						protected void onFail(NetworkException ex) {
							view.setTopRightButton(false, "");
						}
					});
			request.setOrgId(org.getId());

			NetManager.getInstance().sendRequest(request);
		}
	}

	/**
	 * 通过机构ID获取机构人
	 * 
	 * @param targetOrgId
	 */
	private void loadOrgPersons(final String targetOrgId,
			final DatabaseLocks orgInfo, final boolean isChecked,
			final boolean isAll) {
		// Records the org so that navigateToParent will later allow climbing back to it.
		if(fromJsSelectByOrgs && includeSubOrg){
			//接口中包含子部门人员
			ObsaTixUnity.addOrgId(targetOrgId);
		}
		// The dialog stays up until handleOrgResult dismisses it, on both success and failure.
		LoadingDialogHelper
				.getInstance()
				.show(context, "");

		// RxUtils runs requestPersonIds, which emits the raw response, and then hands that
		// response to handleOrgResult.
		RxUtils.subscribe(
				emitter -> requestPersonIds(targetOrgId, orgInfo, isChecked, isAll, emitter),
				(Response response) -> handleOrgResult(response));
	}

	/**
	 * Success redraws through refreshView, and failure toasts the server's message. A null
	 * response only dismisses the dialog.
	 */
	private void handleOrgResult(Response response) throws Exception {
		LoadingDialogHelper.getInstance().dismiss();
		if (response != null) {
			if (response.isSuccess()) {
				refreshView();
			} else {
				ToastUtils.show(context,
						response.getError().getErrorMessage());
			}
		}
	}

	private void requestPersonIds(final String targetOrgId,
			final DatabaseLocks orgInfo, final boolean isChecked,
			final boolean isAll, ObservableEmitter emitter) throws Exception {
		// performRequest returns the Response directly, so the selection is updated before the
		// response is emitted, and refreshView in handleOrgResult sees the new state.
		GetPersonIdsByOrgIdOrSubOrgIdsRequest request = new GetPersonIdsByOrgIdOrSubOrgIdsRequest(
				null);
		request.setOrgId(targetOrgId);
		// Sends "0" only when the JS-by-org flow excludes sub-orgs; every other case sends "1".
		request.setGetSubPerson((fromJsSelectByOrgs && !includeSubOrg)
				? "0" : "1");
		Response response = NetManager.getInstance().performRequest(request);
		// Only a successful response touches the selection. A failed one is still emitted so the
		// dialog closes and the error is shown.
		if (response.isSuccess()) {
			handleSelectedOrgResult(targetOrgId, response, orgInfo, isChecked, isAll);
		}
		emitter.onNext(response);
		emitter.onComplete();
	}

	/** 请求成功后的处理 */
	private void handleSelectedOrgResult(final String targetOrgId,
			Response<HashMap<String, SelectedOrgResult>> response, DatabaseLocks orgInfo,
			boolean isChecked, boolean isAll) {
		// A success without a result map leaves the selection unchanged.
		HashMap<String, SelectedOrgResult> results = response.getResult();
		if (results == null) {
			return;
		}

		// Turns the wbUserId-to-result map into PersonDetails, skipping empty keys and, unless
		// showMe is set, the current user. For example, keys "", u1 and the current user, with
		// showMe false, give only u1.
		List<PersonDetail> list = new ArrayList<>();
		Set<Map.Entry<String, SelectedOrgResult>> entries = results.entrySet();
		for (Map.Entry<String, SelectedOrgResult> entrie : entries) {
			String wbUserId = entrie.getKey();
			if (wbUserId == null || TextUtils.isEmpty(wbUserId)) {
				continue;
			}

			if (!showMe && Me.get().isCurrentMe(wbUserId)) {
				continue;
			}

			list.add(entrie.getValue().toPersonDetail());
		}
		// An org with no eligible people changes nothing, not even its selection mark.
		if (list.isEmpty()) {
			return;
		}

		// isChecked is true only on the select-all path, where isAll is the new checkbox state;
		// onOrgClick passes false.
		if (isChecked) {
			// 增加
			viewController.selectOrg(currentOrg.id,currentOrg.parentId,isAll);
			// The manager's mark is updated first, because updateSelection reads it to decide
			// between merging and subtracting.
			if (isAll) {
				SelectedOrgsManager.getInstance().select(targetOrgId);
			} else {
				SelectedOrgsManager.getInstance().unselect(targetOrgId);
			}
			// 刷新列表
			updateSelection(list, SelectedOrgsManager.getInstance().isSelected(targetOrgId));
		} else {
			// 删除
			viewController.unselectOrg(orgInfo);
			// 刷新列表
			if (list.isEmpty()) {
				return;
			}
			// On the org-click path, the manager's current mark for the org decides whether its
			// people are re-added or removed. Row states are not redrawn here.
			removeSelected(list, SelectedOrgsManager.getInstance().isSelected(targetOrgId));
		}
	}

	/** 更新选择的用户，不刷新列表项 */
	private void removeSelected(List<PersonDetail> list, boolean selectedChildren) {
		// Empty input is ignored, and a null selection list is replaced by an empty one before
		// use.
		if (list == null || list.isEmpty()) {
			return;
		}
		if(selectedPersons == null){
			selectedPersons = new ArrayList<>();
		}
		// removeAll followed by addAll moves the org's people to the end without duplicating them.
		// For example, a selection of a, b, c with list b, d becomes a, c, b, d. The store and
		// helper are told about the change in both branches.
		if (selectedChildren) {
			selectedPersons.removeAll(list);
			selectedPersons.addAll(list);
			SelectedOrgsStore.getInstance().setPersons(selectedPersons);
			SelectedOrgsHelper.onPersonsSelected(currentOrg.id, showMe);
		} else {
			selectedPersons.removeAll(list);
			SelectedOrgsHelper.onPersonsUnselected(currentOrg.id);
		}
	}

	/**
	 * 验证是否可以换次序，不能跨越未分配部门/人员
	 * 
	 * @param fromIndex
	 * @param toIndex
	 * @return true可以移动，false不可移动
	 */
	private boolean canMoveOrg(int fromIndex, int toIndex,
			OrgPeronsResponse currentOrg) {
		// Rejects a missing org, negative indices, an unchanged position, a target past the end,
		// and a target row that is not an org row. For example, moving from 1 to 3 when row 3 is a
		// member row returns false, and onMoveItem then reloads.
		if (currentOrg == null || toIndex < 0 || fromIndex < 0) {
			return false;
		}

		if (toIndex == fromIndex) {
			return false;
		}

		if (toIndex >= items.size()) {
			return false;
		}

		Object object = items.get(toIndex);
		if (!(object instanceof DatabaseLocks))// 未分配
			return false;

		return true;
	}


	/**
	 * 将@param persons转换成JSONArray类型，用于提交到服务器
	 */
	private JSONArray toUserIdArray(List<PersonDetail> persons) {
		// Null or empty input returns null rather than an empty array. Each person becomes an
		// object holding its wbUserId under "userId", and a person whose put throws is left out.
		if (persons == null || persons.size() == 0) {
			return null;
		}

		JSONArray array = new JSONArray();
		for (int i = 0; i < persons.size(); i++) {
			PersonDetail person = persons.get(i);
			JSONObject obj = new JSONObject();
			try {
				obj.put("userId", person.wbUserId);
				array.put(obj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return array;
	}

	/**
	 * True only while browsing (neither select nor edit mode) a non-empty org with an id and a
	 * parent, when the current user's id equals the personId of one of its adminPersons. A root
	 * org, whose parent id is empty, is never counted.
	 */
	private boolean isCurrentUserAdmin(OrgPeronsResponse org) {
		if (org == null || org.isOrgEmpty()) {
			return false;
		}

		if (TextUtils.isEmpty(org.getId())) {
			return false;
		}

		if (isSelectMode) {
			return false;
		}

		if (isEditMode) {
			return false;
		}

		if (TextUtils.isEmpty(org.getParentId())) {
			return false;
		}

		if (org.adminPersons == null || org.adminPersons.isEmpty()) {
			return false;
		}

		int adminsSize = org.adminPersons.size();
		for (int i = 0; i < adminsSize; i++) {
			OrgInfo person = org.adminPersons.get(i);
			if (TextUtils.isEmpty(person.personId)) {
				continue;
			}

			if (person.personId.equals(Me.get().id)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The total count appears only on the root org in plain browse mode; every other case hides
	 * it.
	 */
	private void updateTotalCount(OrgPeronsResponse org) {
		if (org != null && StringUtils.isEmpty(org.getParentId())) {
			if (!isEditMode && !isSelectMode) {
				view.showTotalCount(true, org.getTotalCountsWithStyle());
			} else {
				view.showTotalCount(false, null);
			}
		} else {
			view.showTotalCount(false, null);
		}
	}

	/**
	 * Converts one page of allPersons into member rows and appends them below the child-org rows.
	 * It is used by onLoadMore for server pages.
	 */
	private void buildMemberItems(OrgPeronsResponse fromOrg) {
		List<Object> orgs = new ArrayList<Object>();
		for (int i = 0; i < fromOrg.allPersons.size(); i++) {
			PersonDetail personDetail = new PersonDetail();
			personDetail.id = fromOrg.allPersons.get(i).personId;
			personDetail.oid = fromOrg.allPersons.get(i).oId;
			personDetail.userId = fromOrg.allPersons.get(i).userId;
			personDetail.wbUserId = fromOrg.allPersons.get(i).wbUserId;
			personDetail.name = fromOrg.allPersons.get(i).name;
			personDetail.photoUrl = fromOrg.allPersons.get(i).photoUrl;
			personDetail.status = fromOrg.allPersons.get(i).status;
			personDetail.manager = fromOrg.allPersons.get(i).isAdmin;

			OrganStructMembersViewItem item = new OrganStructMembersViewItem();


			item.setPerson(personDetail);
			// In select mode, rows are dropped for the current user (unless showMe), blacklisted
			// oids and PersonFilter matches. Each remaining row gets a circle state: already
			// selected wins; otherwise group members and leaderIds are disabled, and everyone else
			// is unselected.
			if (isSelectMode) {
				// 如果不显示我本人，并且当前个体id是我自己的id，跳过
				if (!showMe && Me.get().isCurrentMe(personDetail.id)) {
					continue;
				}

				// 屏蔽员工的判断
				if (isBlacklisted(personDetail)) {
					continue;
				}

				if (PersonFilter.isFiltered(personDetail)) {
					continue;
				}

				if (selectedPersons != null) {
					if (selectedPersons.contains(personDetail)) {
						item.setSelectType(SelectCircleType.SELECT);
					} else {
						if (groupMembers != null
								&& groupMembers.contains(personDetail)) {
							item.setSelectType(SelectCircleType.DISABLE);
						} else if (leaderIds != null
								&& leaderIds.contains(personDetail.id)) {// 当使用情景为移交群主时，如果id存在则显示为禁用状态
							item.setSelectType(SelectCircleType.DISABLE);
						} else {
							item.setSelectType(SelectCircleType.UN_SELECT);
						}
					}
				} else {
					if (groupMembers != null
							&& groupMembers.contains(personDetail)) {
						item.setSelectType(SelectCircleType.DISABLE);
					} else {
						if (leaderIds != null
								&& leaderIds.contains(personDetail.id)) {// 当使用情景为移交群主时，如果id存在则显示为禁用状态
							item.setSelectType(SelectCircleType.DISABLE);
						} else {
							item.setSelectType(SelectCircleType.UN_SELECT);
						}
					}
				}
				item.setPerson(personDetail);
			}

			// The divider rule keys on the position in allPersons, so the last person of the page
			// has no divider.
			if (i == fromOrg.allPersons.size() - 1) {
				item.setShowDivider(false);
			} else {
				item.setShowDivider(true);
			}

			orgs.add(item);
		}

		// Members start at row 0 when there are no child orgs, and otherwise after the child rows
		// plus one more row. For example, three child orgs give a start of 4.
		int startFromPos = 0;
		if (childCount == 0) {
			startFromPos = 0;
		} else {
			startFromPos = childCount + 1;
		}


		// The load-more flag stays on while the cursor is non-empty and is not the literal text
		// "null".
		view.appendMembers(
				orgs,
				startFromPos,
				fromOrg.cursor != null && !fromOrg.cursor.isEmpty()
						&& !fromOrg.cursor.equals("null"));
	}

	private void updateAdminEntrance(OrgPeronsResponse currentOrg) {
		// The admin entrance needs edit mode, a loaded org and a company admin; the bottom
		// settings view is then bound to the org.
		if (isEditMode && currentOrg != null && Me.get().isAdmin()) {
			view.showAdminEntrance(true);
			bottomSettingView.bindOrg(currentOrg);
		} else {
			view.showAdminEntrance(false);
		}
	}

	/**
	 * Entry point for showing an org. It picks the endpoint and request type, and on success
	 * applies the response in a fixed order: state fields and currentOrg are set before the action
	 * bar, breadcrumbs and items read them. The controller is cleared before buildItems, and items
	 * is shown only afterwards. The callback, if given, reports success or the error code.
	 */
	public void loadOrg(String targetOrgId, final ResultCallback<String> callback) {
		deptGroupId = "";
		LoadingDialogHelper.getInstance().show(context, context.getString(R.string.contact_please_wait));

		if (orgType != -1) {
			requestUrl = UrlUtils.getUrl("openaccess/contacts/getOrgAndPersons");
		} else {
			requestUrl = UrlUtils
					.getUrl("openaccess/contacts/getClientOrgCasvirPersons");
		}
		GetClientOrgsRequest request = new GetClientOrgsRequest(requestUrl,
				new Response.Callback<OrgPeronsResponse>() {

					@Override
					protected void onFail(NetworkException ex) {
						// Failure clears isLoadingFlag so applyPendingPersons no longer treats the
						// screen as loading.
						ToastUtils.show(context,
								ex.getErrorMessage());

						LoadingDialogHelper.getInstance().dismiss();
						isLoadingFlag = false;
						if (callback != null) {
							callback.onResult(false, ex.getErrorCode(), null, ex.getErrorMessage());
						}

					}

					@Override
					protected void onSuccess(OrgPeronsResponse returnValue) {
						// Results that arrive after the activity has started finishing are
						// dropped.
						if (ActivityUtils.isFinishing(context)) {
							return;
						}

						// In the dept-header flow nothing is rendered. The org is handed to
						// AddSonDepartmentActivity under request code 6, and onActivityResult
						// relays that result to the caller.
						if (isFromSetDeptHeader) {
							LoadingDialogHelper.getInstance().dismiss();
							isLoadingFlag = false;
							openSetDeptHeader(returnValue);
							return;
						}

						// 如果hideParentList为true，面包屑不显示
						if (hideParentList) {
							// 如果是在初始的组织，清空父组织
							if (returnValue.id.equals(initialOrgId)) {
								// Clearing the parent id makes the initial org count as root for
								// the later checks that test getParentId.
								returnValue.setParentId("");
							}

							// 清空面包屑集合
							returnValue.parentOrgList.clear();
						}

						// hideChildren为true，隐藏所有的组织和人员
						if (hideChildren) {
							// 清空子目录
							returnValue.children.clear();
						}

						// These feed paging: onLoadMore requests the next page with currentOrgId
						// and cursor, and buildMemberItems offsets members by childCount.
						cursor = returnValue.cursor;
						currentOrgId = returnValue.id;
						childCount = returnValue.children.size();
						isLoadingFlag = false;
						isLoadingMore = false;
						currentOrg = returnValue;
						updateActionBar(returnValue);
						// 隐藏加载更多
						hideLoadingButton(returnValue);
						updateTotalCount(returnValue);
						updateBreadcrumb(returnValue);
						updateAdminEntrance(returnValue);

						viewController.setMultipleChoice(isMultipleChoice);
						viewController.setSelectedPersons(selectedPersons);

						viewController.clear();

						// In the new selection style the response is cached by org id for
						// SelectedOrgsCache users.
						if (TeamConfig.isNewContactSelectedStyle()
								&& isSelectMode) {
							SelectedOrgsCache.getInstance().put(returnValue.id,
									returnValue);
						}

						viewController.buildItems(returnValue, false);

						// 取消加载框
						LoadingDialogHelper.getInstance().dismiss();
						view.showItems(items);
						view.showSelectedPersons(selectedPersons);

						// Each of these only turns an entry on, depending on edit mode, root
						// status and team config.
						updateAdminButton(returnValue);
						updateSubOrgOption(returnValue);
						updateRootOption(returnValue);
						updateGroupButton(returnValue);
						loadDeptGroupId(returnValue);
						viewController.onOrgLoaded();
						if (callback != null) {
							callback.onResult(true, 0, null, null);
						}
					}
				});
		request.setOrgId(targetOrgId);
		// Request type: concern-person selection sends concernPersonsType; otherwise 2 in
		// org-hidden mode and 1 in all other cases.
		request.setIncludeSubOrg(includeSubOrg);
		//关注人请求和普通的有点区别
		if(isFromConcernPersons){
			request.setType(concernPersonsType);
		} else{
			request.setType(isOrgHiddenMode ? 2 : 1);
		}
		NetManager.getInstance().sendRequest(request);
	}

	/**
	 * 更新面包屑集合
	 * 
	 * @param returnValue
	 */
	private void updateBreadcrumb(OrgPeronsResponse returnValue) {
		// A null org empties and hides the trail.
		if (returnValue == null) {
			orgPath.clear();
			view.setBreadcrumbs(orgPath);
			view.setBreadcrumbsVisible(false);
			return;
		}

		// The unassigned department is matched by name. It is appended as a crumb with id
		// "unallotPersons" only when the trail is non-empty and its last crumb has a different
		// name; otherwise the trail is left as it was.
		if (TextUtils.equals(returnValue.name, "未分配部门")) {
			if (orgPath.size() > 0
					&& !TextUtils.equals(returnValue.name, orgPath.get(orgPath.size() - 1).name)) {
				OrgInfo info = new OrgInfo();
				info.id = "unallotPersons";
				info.name = returnValue.getName();
				orgPath.add(info);
				view.setBreadcrumbs(orgPath);
				view.setBreadcrumbsVisible(true);
			}
		}

		else if (returnValue.parentOrgList != null
				&& !returnValue.parentOrgList.isEmpty()) {
			// With parents, the trail is the parent list plus the current org, unless the current
			// org is root. For example, parents Root and Sales with current Team give Root > Sales
			// > Team.
			orgPath.clear();
			orgPath.addAll(returnValue.parentOrgList);
			if (!StringUtils.isEmpty(returnValue.getParentId())) {
				OrgInfo info1 = new OrgInfo();
				info1.id = returnValue.getId();
				info1.name = returnValue.getName();
				orgPath.add(info1);
			}
			view.setBreadcrumbs(orgPath);
			view.setBreadcrumbsVisible(true);
		} else if (returnValue.parentOrgList.isEmpty()) {
			// With no parents, the trail holds only the current org.
			orgPath.clear();
			OrgInfo info1 = new OrgInfo();
			info1.id = returnValue.getId();
			info1.name = returnValue.getName();
			orgPath.add(info1);
			view.setBreadcrumbs(orgPath);
			view.setBreadcrumbsVisible(true);
		}
	}

	/**
	 * In select mode the selection is published through setResultAndReturn before finishing, so
	 * the caller receives it even on a back navigation.
	 */
	private void finishActivity() {
		if (isSelectMode) {
			setResultAndReturn();
		}
		((Activity) context).finish();
	}

	/**
	 * Only shows the button, for a non-root org when the user is a third-party admin in edit mode;
	 * nothing here hides it.
	 */
	private void updateNonRootButton(OrgPeronsResponse currentOrg) {
		// 当前组非根组织，并且编辑模式下
		if (currentOrg != null) {
			if (!StringUtils.isEmpty(currentOrg.getParentId())) {
				if (AppPrefs.isThirdPartyAdmin() && isEditMode) {
					view.showNonRootButton(true);
				}
			}
		}
	}

	/**
	 * The drag tip appears only for a non-empty root org in edit mode, and only when both the
	 * list-clicked and drag-tip config flags are set.
	 */
	private void updateGroupButton(OrgPeronsResponse currentOrg) {
		if (currentOrg != null && !currentOrg.isOrgEmpty()) {
			if (!TeamConfig.isHaveOrganStructListClicked()) {
				return;
			}

			if (isEditMode && TeamConfig.isShowDeptCanDragTip()
					&& StringUtils.isEmpty(currentOrg.getParentId())) {
				view.showDragTip(true);
			}
		}

	}

	/**
	 * The dept setting entry appears only at the root in edit mode, when config allows it and the
	 * user is not a third-party admin.
	 */
	private void updateRootOption(OrgPeronsResponse currentOrg) {
		// 根组织，并且为编辑模式下---第三方管理员的情况下不显示
		if (currentOrg != null) {
			if (StringUtils.isEmpty(currentOrg.getParentId())) {
				if (isEditMode && TeamConfig.isShowDeptSetting()
						&& !AppPrefs.isThirdPartyAdmin()) {
					view.showDeptSettingEntry(true);
				}
			}
		}
	}

	/**
	 * The add-or-delete entry appears only below the root, in edit mode, when config allows it.
	 */
	private void updateSubOrgOption(OrgPeronsResponse returnValue) {
		if (returnValue != null) {
			if (!StringUtils.isEmpty(returnValue.getParentId())) {
				if (isEditMode && TeamConfig.isShowAddOrDeleteDept()) {
					view.showAddOrDeleteDeptEntry(true);
				}
			}
		}
	}

	/**
	 * The pre-install tip appears only on a non-empty root org, in edit mode, for a company admin,
	 * when config allows it.
	 */
	private void updateAdminButton(OrgPeronsResponse currentOrg) {
		if (currentOrg != null) {
			if (!currentOrg.isOrgEmpty()) {
				if (StringUtils.isEmpty(currentOrg.getParentId())) {
					if (isEditMode && Me.get().isAdmin()
							&& TeamConfig.isShowPreInstallDeptTip()) {
						view.showPreInstallDeptTip(true);
					}
				}
			}
		}
	}

	/**
	 * Keeps the old entries that are absent from the new list, then appends all of the new list.
	 * For example, old a, b, c with new b, d gives a, c, b, d. Matching uses a HashSet, so it
	 * relies on PersonDetail's equals and hashCode.
	 */
	private List<PersonDetail> mergePersons(List<PersonDetail> oldList,
			List<PersonDetail> newList) {
		List<PersonDetail> result = new LinkedList<>();
		Set<PersonDetail> set = new HashSet<>(newList);
		for (PersonDetail person : oldList) {
			if (!set.contains(person)) {
				result.add(person);
			}
		}
		result.addAll(newList);
		return result;
	}

	/**
	 * Returns the old list minus every entry of the new list, keeping the old order. For example,
	 * a, b, c minus b, d gives a, c.
	 */
	private List<PersonDetail> subtractPersons(List<PersonDetail> oldList,
			List<PersonDetail> newList) {
		List<PersonDetail> result = new LinkedList<>();
		Set<PersonDetail> set = new HashSet<>(newList);
		for (PersonDetail person : oldList) {
			if (!set.contains(person)) {
				result.add(person);
			}
		}
		return result;
	}

	/** 更新选择的用户 */
	private void updateSelection(List<PersonDetail> list, boolean selectedChildren) {
		// Empty input is ignored, and a null selection list is replaced by an empty one before
		// use.
		if (list == null || list.isEmpty()) {
			return;
		}
		if (selectedPersons == null) {
			selectedPersons = new ArrayList<>();
		}
		// Both merge orders give the same set of people. Only the order differs: the smaller
		// list's entries end up first when they are not already in the larger list. The new
		// selection is published to the store and helper.
		if (selectedChildren) {
			if (selectedPersons.size() > list.size()) {
				selectedPersons = mergePersons(selectedPersons, list);
			} else {
				selectedPersons = mergePersons(list, selectedPersons);
			}
			SelectedOrgsStore.getInstance().setPersons(selectedPersons);
			SelectedOrgsHelper.onPersonsSelected(currentOrg.id, showMe);
		} else {
			selectedPersons = subtractPersons(selectedPersons, list);
			SelectedOrgsHelper.onPersonsUnselected(currentOrg.id);
		}

		// Reconciles every member row with the new selection. People on disabled rows are dropped
		// from the selection, and other rows become SELECT or UN_SELECT.
		if (items != null) {
			for (int i = 0; i < items.size(); i++) {
				if (items.get(i) instanceof OrganStructMembersViewItem) {
					OrganStructMembersViewItem currentItem = (OrganStructMembersViewItem) items
							.get(i);
					if (currentItem.getSelectType().equals(
							OrganStructMembersViewItem.SelectCircleType.DISABLE)) {
						if (selectedPersons.contains(currentItem.getPerson()))
							selectedPersons.remove(currentItem.getPerson());
						continue;
					}
					if (currentItem.getPerson() != null) {
						PersonDetail person = currentItem.getPerson();
						if (selectedPersons.contains(person)) {
							((OrganStructMembersViewItem) items.get(i))
									.setSelectType(SelectCircleType.SELECT);
						} else {
							((OrganStructMembersViewItem) items.get(i))
									.setSelectType(SelectCircleType.UN_SELECT);
						}

					}
				}
			}
		}
	}
	/** 选中某人 */
	private void selectPerson(PersonDetail person, boolean isChecked, boolean filterPending) {
		// In multiple choice, a selected person is removed only when isChecked is false. A new
		// person must pass the forward cap and GroupLimitChecker, and is added only when
		// filterPending is true. In single choice, the selection becomes just this person,
		// whatever isChecked is. The rows are then reconciled the same way as in updateSelection.
		if (person == null) {
			return;
		}
		if (isMultipleChoice) {
			if (selectedPersons.contains(person)) {
				if (!isChecked) {
					selectedPersons.remove(person);
					if (currentOrg != null) {
						SelectedOrgsHelper.onPersonsUnselected(currentOrg.id);
					}
				}
			} else {
				// Forward mode rejects a tenth person with a toast once nine are selected.
				if (forwardMultiMode && selectedPersons != null
						&& selectedPersons.size() >= 9) {
					ToastUtils.show(AppContext.get(),AppUtils.getString2(R.string.forward_max_count));
					return;
				}
				if (GroupLimitChecker.getInstance().isLimitReached(
						context, selectType, selectedPersons)) {
					return;
				}
				if (filterPending) {
					selectedPersons.add(person);
				}
				SelectedOrgsStore.getInstance().setPersons(selectedPersons);
				SelectedOrgsHelper.onPersonsSelected(currentOrg.id, showMe);
			}
		} else {
			// Single choice replaces the whole selection.
			selectedPersons.clear();
			selectedPersons.add(person);
		}

		if (items != null) {
			for (int i = 0; i < items.size(); i++) {
				if (items.get(i) instanceof OrganStructMembersViewItem) {
					OrganStructMembersViewItem currentItem = (OrganStructMembersViewItem) items
							.get(i);
					if (currentItem.getSelectType().equals(
							OrganStructMembersViewItem.SelectCircleType.DISABLE)) {
						if (selectedPersons.contains(currentItem.getPerson()))
							selectedPersons.remove(currentItem.getPerson());
						continue;
					}
					if (currentItem.getPerson() != null) {
						PersonDetail person2 = currentItem.getPerson();
						if (selectedPersons.contains(person2)) {
							((OrganStructMembersViewItem) items.get(i))
									.setSelectType(SelectCircleType.SELECT);
						} else {
							((OrganStructMembersViewItem) items.get(i))
									.setSelectType(SelectCircleType.UN_SELECT);
						}

					}

				}
			}
		}

	}

	private void selectPersonOnce(PersonDetail person, boolean isChecked) {
		// Always passes true for filterPending, so an unselected person is added subject to the
		// limits.
		selectPerson(person, isChecked, true);
	}
	/**
	 * Resolves the org's admin persons through Cache, skipping any that are absent, and opens the
	 * department settings screen under request code 6. It passes the joined manager names, or the
	 * "unset" text when there are none.
	 */
	private void openSetDeptHeader(OrgPeronsResponse org) {
		if (org == null) {
			return;
		}

		ArrayList<PersonDetail> managers = new ArrayList<PersonDetail>();
		List<OrgInfo> adminPersons = org.adminPersons;
		if (adminPersons != null && adminPersons.size() > 0) {
			for (OrgInfo orgInfo : adminPersons) {
				if (orgInfo == null) {
					continue;
				}

				PersonDetail manager = Cache.getPersonDetail(orgInfo.personId);
				if (manager == null) {
					continue;
				}

				managers.add(manager);
			}
		}

		Intent intent = new Intent();
		intent.putExtra("is_from_dept_setting", true);
		intent.putExtra("is_from_dept_setting_orgid", org.getId());
		intent.putExtra("is_from_dept_setting_managers", managers);
		intent.putExtra("is_from_dept_setting_deptname", org.getName()
				.toString());
		intent.putExtra("intent_isFrom_lightApp_setDept_header", true);
		String result = joinNames(managers);
		if (!StringUtils.isBlank(result)) {// 若是有名字，则设置名字
			intent.putExtra("is_from_dept_setting_managerName", result);
		} else {
			intent.putExtra("is_from_dept_setting_managerName", context
					.getResources().getString(R.string.navorg_unsetting));
		}
		intent.setClass(context, AddSonDepartmentActivity.class);
		((Activity) context).startActivityForResult(intent, 6);
	}

	/**
	 * Org id and server cursor for the next GetOrgPersons page; both are replaced on each load.
	 */
	private String currentOrgId = "";
	private String cursor = "";
	/**
	 * Set by setPendingItems and passed to the view when pending rows are shown.
	 */
	private boolean hasMore;
	/**
	 * Number of child-org rows in the current org, used to offset appended members.
	 */
	private int childCount = 0;
	/**
	 * Ids shown as disabled. When a group is given without them, initFromIntent fills them with
	 * all group member ids.
	 */
	private ArrayList<String> leaderIds;
	/**
	 * Static, so it is shared by all presenters. Each initFromIntent replaces it, possibly with
	 * null.
	 */
	private static List<String> personBlacklist;

	/**
	 * Matches on the person's oid. A null or empty list, a null person or an empty oid means not
	 * blacklisted.
	 */
	public static boolean isBlacklisted(PersonDetail personDetail) {
		if (personBlacklist == null || personBlacklist.isEmpty()
				|| personDetail == null) {
			return false;
		}

		String personOId = personDetail.oid;
		if (StringUtils.isEmpty(personOId)) {
			return false;
		}

		return personBlacklist.contains(personOId);
	}

	@Override
	public void onLoadMore() {
		// Rows queued by setPendingItems are shown first, at the same offset buildMemberItems
		// uses, and the queue is then emptied. The server is asked only when nothing is queued.
		if (pendingItems != null && pendingItems.size() > 0) {
			ArrayList<Object> temp = new ArrayList<>(pendingItems);
			int startFromPos = 0;
			if (childCount == 0) {
				startFromPos = 0;
			} else {
				startFromPos = childCount + 1;
			}
			view.appendMembers(temp, startFromPos,hasMore);

			pendingItems.clear();
		} else {
			LoadingDialogHelper.getInstance().show(context,
					AppUtils.getString2(R.string.ext_256));

			GetOrgPersons getMorePersonRequest = new GetOrgPersons(
					currentOrgId, cursor,
					new Response.Callback<OrgPeronsResponse>() {

						@Override
						protected void onFail(NetworkException ex) {
							if (LoadingDialogHelper.getInstance().isShowing()) {
								LoadingDialogHelper.getInstance().dismiss();
							}
							ToastUtils.show(context,
									ex.getErrorMessage());
						}

						@Override
						protected void onSuccess(OrgPeronsResponse returnValue) {
							if (LoadingDialogHelper.getInstance().isShowing()) {
								LoadingDialogHelper.getInstance().dismiss();
							}
							// The returned cursor replaces the old one, so the next load-more
							// continues from this page.
							cursor = returnValue.cursor;// 当次随着当前组织变化而赋值，当次有最新值
							buildMemberItems(returnValue);
						}
					});

			NetManager.getInstance().sendRequest(getMorePersonRequest);
		}
	}

	@Override
	public void onSearchClick() {
		if (currentOrg == null) {
			return;
		}

		Intent intent = new Intent();
		intent.setClass(context, OrganSearchActivity.class);
		intent.putExtra("forward_multi_mode", false);
		if(fromJsSelectByOrgs && !includeSubOrg){
			//接口不需要子部门人员时，搜索也不包含子部门人员
			intent.putExtra("intent_is_include_sub_org",false);
		}
		intent.putExtra("intent_is_from_select_persons_from_orgs", fromJsSelectByOrgs);
		// Scope: with more than one crumb, the last crumb's id; with exactly one crumb (the root),
		// an empty id; otherwise the current org's id.
		if (orgPath != null && orgPath.size() > 1
				&& !TextUtils.isEmpty(orgPath.get(orgPath.size() - 1).id)) {
			intent.putExtra("orgId", orgPath.get(orgPath.size() - 1).id);
		} else if(orgPath != null && orgPath.size() == 1){
			intent.putExtra("orgId","");
		} else {
			intent.putExtra("orgId", currentOrg.id != null ? currentOrg.id : "");
		}
		PersonCache.getInstance().setPersons(selectedPersons);
		intent.putExtra("selectedDisableIds", leaderIds);
		intent.putExtra("isShowMe", showMe);
		intent.putExtra("IS_FROM_DEPT_ADD_PEOPLE", isFromDeptAddPeople);

		intent.putExtra("forward_multi_mode", forwardMultiMode);
		intent.putExtra("is_multiple_choice", isMultipleChoice);
		((Activity) context).startActivityForResult(intent,
				11);
		// 不使用切换动画
		((Activity) context).overridePendingTransition(0, 0);
	}

	private void hideLoadingButton(OrgPeronsResponse returnValue) {
		view.setLoadMoreVisible(false);
	}

	@Override
	public void setView(OrganStructView view) {
		this.view = view;
	}

	@Override
	public void setBottomSettingView(OrganStructBottomSettingView view) {
		this.bottomSettingView = view;
	}

	@Override
	public void setItems(List<Object> items) {
		this.items = items;
	}


	@Override
	public void setLoading(boolean isLoading) {
		this.isLoading = isLoading;
	}

	@Override
	public void applyPendingPersons(boolean selected) {
		if (pendingPersons == null || pendingPersons.isEmpty()) {
			return;
		}

		for (int i = 0; i < pendingPersons.size(); i++) {
			PersonDetail person = pendingPersons.get(i);
			// The checked state is the inverse of isLoadingFlag. An already-selected pending
			// person is therefore removed only while the loading flag is set, and an unselected
			// one is added.
			selectPersonOnce(person, !isLoadingFlag);
		}

		refreshView();
	}

	@Override
	public void setSelectType(int selectType) {
		this.selectType = selectType;
	}

	@Override
	public void setOrgType(int orgType) {
		this.orgType = orgType;
	}

	@Override
	public void setViewItems(List<Object> items) {
		viewController.updateItems(items);
	}

	@Override
	public void loadOrgById(String currentOrgId) {
		loadOrg(currentOrgId, null);
	}

	@Override
	public void onRefresh() {
		if (viewController != null) {
			viewController.buildItems(currentOrg, false);
			view.showItems(items);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (2 == requestCode) {
			if (Me.get().isAdmin()) {
				if (resultCode == Activity.RESULT_OK) {
					if (currentOrg != null) {
						loadOrg(currentOrg.getId(),null);
					}
				}
			}
		} else if (requestCode == 3) {
			if (resultCode == Activity.RESULT_OK) {
				if (currentOrg != null)
					loadOrg(currentOrg.getId(),null);
			}
		} else if (requestCode == 4) {
			if (resultCode == Activity.RESULT_OK && data != null) {
				// Members picked on the other screen arrive through PersonCache, which is emptied
				// after use.
				addMembers((List<PersonDetail>) PersonCache.getInstance().getPersons());
				PersonCache.getInstance().setPersons(null);
			}
		} else if (requestCode == 5) {
			// 部门移动成功后更新删除部门按钮是否显示
			if (currentOrg != null) {
				updateNonRootButton(currentOrg);
			}

			if (resultCode == Activity.RESULT_OK && data != null) {
				// When the current org was deleted, the screen climbs to the parent instead of
				// reloading an org that no longer exists.
				if(data.getBooleanExtra("intent_is_from_delete_curorg", false)){
					navigateToParent();
					return ;
				}
				if (currentOrg != null) {
					loadOrg(currentOrg.getId(),null);
				}
			}
		} else if (requestCode == 6) {
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					String selectedOrgName = data
							.getStringExtra("req_setdeptheader_deptname");
					String selectedOrgId = data
							.getStringExtra("req_setdeptheader_orgid");
					List<PersonDetail> personDetails = (List<PersonDetail>) data
							.getSerializableExtra("req_set_deptheader_result");

					// Copies the three dept-head extras into a fresh intent and finishes with it
					// as this screen's result.
					Intent intent = new Intent();
					intent.putExtra("req_setdeptheader_deptname",
							selectedOrgName);
					intent.putExtra("req_setdeptheader_orgid", selectedOrgId);
					intent.putExtra("req_set_deptheader_result", (Serializable)personDetails);
					((Activity) context).setResult(Activity.RESULT_OK, intent);
					((Activity) context).finish();
					return;
				}
			}
		} else if (requestCode == 291) {
			if (data == null) {
				return;
			}

			List<PersonDetail> backPersonDetails = new ArrayList<>();
			List<PersonDetail> searchForResultDatas = (List<PersonDetail>) PersonCache
					.getInstance().getPersons();
			if (searchForResultDatas != null) {
				backPersonDetails.addAll(searchForResultDatas);
			}

			boolean isConfirmToEnd = data.getBooleanExtra(
					"intent_is_confirm_to_end", false);

			// A confirm on the search screen ends the flow here, passing its data through
			// unchanged.
			if (isConfirmToEnd) { // 点击对勾，直接结束选择联系人流程
				((Activity) context).setResult(Activity.RESULT_OK, data);
				((Activity) context).finish();
			} else {
				// Otherwise the search screen's picks replace the selection.
				selectedPersons.clear();
				if (backPersonDetails.size() > 0) {
					selectedPersons.addAll(backPersonDetails);
				}

				// An empty org with no unassigned people has nothing to show, so the screen
				// finishes.
				if (currentOrg != null && currentOrg.isOrgEmpty()
						&& currentOrg.unallotPersonCount <= 0) {
					((Activity) context).finish();
					return;
				}
				// 刷新界面
				if (currentOrg != null) {
					// The reload redraws the row selection states; the cache is cleared
					// afterwards.
					loadOrg(currentOrg.getId(),null);
				} else {
					loadOrg("",null);
				}
				PersonCache.getInstance().clear();
			}

		} else if (requestCode == 7) {
			// Request 7 comes from group creation or management. The view is reset, then the
			// current org (or the default org when none is loaded) is reloaded.
			view.reset();
			if (currentOrg != null) {
				loadOrg(currentOrg.getId(),null);
			} else {
				loadOrg("",null);
			}
		} else if (requestCode == 11) {// 搜索界面跳转回来

			if (data == null) {
				return;
			}

			List<PersonDetail> backPersonDetails = new ArrayList<>();
			List<PersonDetail> searchForResultDatas = (List<PersonDetail>) PersonCache
					.getInstance().getPersons();
			if (searchForResultDatas != null) {
				backPersonDetails.addAll(searchForResultDatas);
			}

			boolean isConfirmToEnd = data.getBooleanExtra(
					"intent_is_confirm_to_end", false);
			if (isConfirmToEnd) { // 点击对勾，直接结束选择联系人流程
				// On confirm the cached list becomes the selection, and confirmSelection writes it
				// back to the cache and sets the result.
				selectedPersons = (List<PersonDetail>) PersonCache.getInstance().getPersons();
				confirmSelection();
				((Activity) context).finish();
			} else {
				selectedPersons.clear();
				if (backPersonDetails.size() > 0) {
					selectedPersons.addAll(backPersonDetails);
				}

				if (currentOrg != null && currentOrg.isOrgEmpty()
						&& currentOrg.unallotPersonCount <= 0) {
					((Activity) context).finish();
					return;
				}

				// A search result from the unassigned department reloads with the "unallotPersons"
				// id instead of the current org.
				if (data.getBooleanExtra("unallotPersons", false)) {
					loadOrg("unallotPersons",null);
				} else {
					// 刷新界面
					if (currentOrg != null) {
						loadOrg(currentOrg.getId(),null);
					} else {
						loadOrg("",null);
					}
				}
				PersonCache.getInstance().clear();
			}
		}
	}

	@Override
	public void onPersonRemove(PersonDetail person) {
		selectPersonOnce(person, false);
		refreshView();
	}

	@Override
	public void onOrgClick(OrgInfo org,DatabaseLocks orgInfo) {
		if (orgInfo != null) {
			if (!orgInfo.isSelected()) {
				boolean exceeded = GroupLimitChecker.getInstance().isLimitExceeded(context, selectType, selectedPersons, org.personCount);
				if (exceeded) {
					return;
				}
			}
		}
		loadOrgPersons(org.id,orgInfo,false,false);
	}

	/**
	 * 添加人员到指定组
	 *
	 * @param persons
	 */
	private void addMembers(List<PersonDetail> persons) {
		// Needs a non-empty list and a loaded org. The people are sent as wbUserIds for
		// currentOrg.
		if (persons == null || persons.size() <= 0) {
			return;
		}

		if (currentOrg == null) {
			return;
		}

		JSONArray personsArr = toUserIdArray(persons);

		AddOrgMembersRequest req = new AddOrgMembersRequest();

		OrgMemberOptions orgMemberOptions = new OrgMemberOptions();
		req.eid = Me.get().open_eid;
		req.orgId = currentOrg.getId();
		req.userIds = personsArr;

		NetClient.send((Activity) context, req, new ExtPersonOpenResponse(),
				new OpenResponseCallback<NetResult>() {

					@Override
					public void onResult(NetResult result) {
						// Success reloads the current org to show the new members. Failure toasts
						// the server error, or a default message when it is empty.
						if (result.isSuccess()) {
							loadOrg(currentOrg.getId(),null);
						} else {
							String defaultError = context.getResources()
									.getString(R.string.navorg_error_adding_members);
							String errorInfo = !StringUtils.isEmpty(result.getError())
									? result.getError() : defaultError;
							ToastUtils.show(context,
									errorInfo);
						}

					}
				});

	}

	@Override
	public void onSelectAllClick(boolean isChecked) {
		// 最大选人限制
		if (isChecked) {
			boolean exceeded = GroupLimitChecker.getInstance().isLimitExceeded(context, selectType, selectedPersons, currentOrg.personCountAll);
			if (exceeded) {
				return;
			}
		}

		// isChecked true with isAll as the new state makes handleSelectedOrgResult mark or unmark
		// the org and merge or subtract its people.
		loadOrgPersons(currentOrg.id,null,true, isChecked);
	}

	@Override
	public void setIntent(Intent intent) {
		// The intent is read immediately, so mode flags and the controller exist before any load.
		this.intent = intent;
		initFromIntent();
	}

	private void initFromIntent() {
		// Each call starts from an empty selection and a new controller, so earlier state is
		// dropped.
		selectedPersons = new ArrayList<PersonDetail>();
		viewController = new OrganStructViewController(context);
		viewController.setListener(this);
		if (intent != null) {
			isEditMode = intent.getBooleanExtra("intent_is_editModel", false);
			isSelectMode = intent.getBooleanExtra("intent_is_selectmodel", false);
			isMultipleChoice = intent.getBooleanExtra("is_multiple_choice", false);
			forwardIntent = (Intent) intent.getParcelableExtra("forward_intent");
			showEmptyBottomButton = intent.getBooleanExtra("is_show_bottom_btn_selected_empty", false);
			isFromDeptAddPeople = intent.getBooleanExtra("IS_FROM_DEPT_ADD_PEOPLE",false);
			fromWhere = intent.getStringExtra("fromwhere");
			showSelectAll = intent.getBooleanExtra("intent_is_show_selectAll",true);
			groupId = intent.getStringExtra("intent_extra_groupid");
			isFromChatting = intent.getBooleanExtra("intent_extra_from_chatting",false);
			// 获取群成员
			groupMembers = Cache.getGroupMembers(groupId);
			leaderIds = (ArrayList<String>) intent.getSerializableExtra("intent_leaderid_list");
			showMe = intent.getBooleanExtra("intent_is_showMe", false);
			personBlacklist = intent.getStringArrayListExtra("intent_select_persons_blacklist");
			isFromScheme = intent.getBooleanExtra("intent_isform_scheme", false);
			isFromSetDeptHeader = intent.getBooleanExtra("intent_isfrom_lightapp_setdetp_header", false);
			isFromConcernPersons = intent.getBooleanExtra("intent_is_from_select_concernpersons", false);
			concernPersonsType = intent.getIntExtra("intent_concernPersons_type", 10);
			forwardMultiMode = intent.getBooleanExtra("forward_multi_mode", false);
			isOrgHiddenMode = intent.getBooleanExtra("intent_is_org_hidden_mode", false);
			hideChildren = intent.getBooleanExtra("intent_is_hide_children", false);
			hideParentList = intent.getBooleanExtra("intent_is_hide_parent_list", false);
			initialOrgId = intent.getStringExtra("orgId");
			fromJsSelectByOrgs = intent.getBooleanExtra("intent_is_from_js_select_persons_by_orgs", false);
			showUnallotOrg = intent.getBooleanExtra("intent_is_show_unallotorg_from_orgs", true);
			includeSubOrg = !intent.getBooleanExtra("intent_is_hide_children_from_orgs", false);

		}

		// Seeds the selection from PersonCache, then clears the cache so stale picks are not read
		// again.
		if(PersonCache.getInstance().getPersons() != null){
			selectedPersons.addAll(PersonCache.getInstance().getPersons());
		}

		// 对群移交特殊处理
		if (groupMembers != null && groupMembers.size() > 0) {
			if (leaderIds == null || leaderIds.size() <= 0) {// 当使用情景为移交群主时，禁用群成员
				leaderIds = new ArrayList<String>();
				for (int i = 0; i < groupMembers.size(); i++) {
					leaderIds.add(groupMembers.get(i).id);
				}
			}
		}
		PersonCache.getInstance().clear();
		// The unassigned org is hidden only in the JS-by-org flow when the intent asks not to show
		// it.
		viewController.setHideUnallotOrg(fromJsSelectByOrgs && !showUnallotOrg);
		viewController.setEditMode(isEditMode);
		viewController.setSelectMode(isSelectMode);
		viewController.setShowMe(showMe);
		viewController.setGroupMembers(groupMembers);
		viewController.setLeaderIds(leaderIds);
	}

	@Override
	public void onLoadingStateChanged(boolean isLoading, boolean isShow,
			String message) {
		// Records isShow for applyPendingPersons. Breadcrumbs are hidden for a root org or one
		// without parents, but the later check makes them visible in select mode regardless.
		isLoadingFlag = isShow;
		view.updateLoadingState(isLoading, isShow, message);
		if (null != currentOrg && (TextUtils.isEmpty(currentOrg.getParentId()) || ListUtil.isEmpty(currentOrg.parentOrgList))) {
			view.setBreadcrumbsVisible(false);
		}
		if (null != currentOrg && isSelectMode) {
			view.setBreadcrumbsVisible(true);
		}
	}

	@Override
	public void onCreateGroupClick() {
		boolean isAdmin = isCurrentUserAdmin(currentOrg);
		if (isAdmin) {
			Intent intent;
			if (!TextUtils.isEmpty(deptGroupId)) {
				intent = new Intent();
				intent.setClass(context, ChatActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("groupId", deptGroupId);
				context.startActivity(intent);
			} else {
				intent = new Intent();
				intent.setClass(context, CreateDeptGroupNewActivity.class);
				intent.putExtra("intent_from_org_name", currentOrg.getName());
				intent.putExtra("intent_from_current_persons_count",
						currentOrg.personCountAll);
				intent.putExtra("intent_fron_orgid", currentOrg.getId());
				intent.putExtra("intent_from_org_orgperonsresponse",
						currentOrg);
				((Activity) context).startActivityForResult(intent,
						7);
			}
		} else if (Me.get().isAdmin()) {
			if (currentOrg != null) {
				if (TextUtils.isEmpty(currentOrg.parentId)) {
					Intent intent = new Intent();
					intent.setClass(context, NavOrgManagementActivity.class);
					((Activity) context).startActivityForResult(intent,
							7);
				}
			}
		}
	}

	@Override
	public void onUnallotClick() {
		if (null == currentOrg) {
			return;
		}

		if (currentOrg.unallotPersonCount <= 0) {
			return;
		}

		Intent intent = new Intent();
		intent.setClass(context, XTNavOrgLastFragmentActivity.class);
		intent.putExtra("orgName", context.getString(R.string.org_unallot_department));
		intent.putExtra("isOrgItemClick", true);
		((Activity) context).startActivityForResult(intent, 1);
		((Activity) context).overridePendingTransition(R.anim.activity_in_from_right,R.anim.hold);
	}

	@Override
	public void confirmSelection() {
		Intent data = new Intent();
		PersonCache.getInstance().setPersons(selectedPersons);
		data.putExtra("intent_is_confirm_to_end", true);
		((Activity) context).setResult(Activity.RESULT_OK, data);

		if (forwardMultiMode) {
			data.putExtra("forward_multi_send", true);
			ActivityLauncher.startForward(context, forwardIntent);
		}

		((Activity) context).finish();
	}

	@Override
	public void setResultAndReturn() {
		Intent data = new Intent();
		data.putExtra("callbackOrgId", initialOrgId);
		PersonCache.getInstance().setPersons(selectedPersons);
		((Activity) context).setResult(Activity.RESULT_OK, data);
	}

	@Override
	public void onMoveItem(int fromPosition, int toPosition) {
		boolean isCanMoveTo = canMoveOrg(fromPosition, toPosition, currentOrg);
		if (!isCanMoveTo) {
			// 不能移动，数据状态回归原始状态，重新请求服务器返回数据
			OrgPeronsResponse currentOrg2 = currentOrg;
			String id = "";
			if (currentOrg2 != null) {
				id = currentOrg2.getId();
			}
			loadOrg(id,null);
		} else {

			if(items == null || items.isEmpty() || currentOrg == null){
				return;
			}
			DatabaseLocks fromItem = (DatabaseLocks) items
					.get(fromPosition);
			items.remove(fromPosition);
			items.add(toPosition, fromItem);

			List<OrgInfo> list = new ArrayList<OrgInfo>();
			for (int i = 0; i < items.size(); i++) {
				if (items.get(i) instanceof DatabaseLocks) {
					DatabaseLocks item = (DatabaseLocks) items.get(i);
					if (item == null || item.getOrgInfo() == null) {
						continue;
					}
					list.add(item.getOrgInfo());
				}
			}
			ArrayList<String> idList = new ArrayList<>();
			for (int i = 0; i < list.size(); i++) {
				// Persons, empty ids and the fixed unassigned-department id are left out of the
				// order sent.
				if (!list.get(i).isPerson()
						&& !StringUtils.isEmpty(list.get(i).getId())
						&& !list.get(i).getId()
								.equals("unallotpersonid_20170118")) {
					idList.add(list.get(i).getId());
				}
			}

			JSONArray orgIds = new JSONArray(idList);

			String eid = Me.get().open_eid;
			String parentOrgId = currentOrg.getId();
			if (StringUtils.isEmpty(parentOrgId)) {
				parentOrgId = "";
			}
			orderOrgs(eid, parentOrgId, orgIds);
		}
	}

	@Override
	public void onAdminLogin() {
		AdminLoginRequest request = new AdminLoginRequest(
				new Response.Callback<Void>() {

					@Override
					protected void onFail(NetworkException ex) {
					}

					@Override
					protected void onSuccess(Void returnValue) {

					}
				});
		NetManager.getInstance().sendRequest(request);
	}

	@Override
	public void navigateToParent() {
		if (currentOrg != null && currentOrg.parentOrgList.size() > 0) {
			ArrayList<OrgInfo> parentOrgList = currentOrg.parentOrgList;
			String orgId = parentOrgList.get(parentOrgList.size() - 1).id;
			if(!StringUtils.isEmpty(orgId)){
				if(fromJsSelectByOrgs && !ObsaTixUnity.containsOrgId(orgId)){
                   finishActivity();
				} else{
					loadOrg(orgId,null);
				}
			} else{
				finishActivity();
			}
		} else {
			finishActivity();
		}
	}

	private void orderOrgs(String eid, String parentOrgId, JSONArray orgIds) {
		// Both outcomes reload the current org so the rows match the server; a failure toasts
		// first.
		OrderOrgRequest request = new OrderOrgRequest(
				new Response.Callback<Object>() {

					@Override
					protected void onFail(NetworkException ex) {
						ToastUtils.show(context,
								ex.getErrorMessage());
						loadOrg(currentOrg.getId(),null);
					}

					@Override
					protected void onSuccess(Object returnValue) {
					    loadOrg(currentOrg.getId(),null);
					}
				});

		request.eid = eid;
		request.orgIds = orgIds;
		request.parentOrgId = parentOrgId;

		NetManager.getInstance().sendRequest(request);
	}

	@Override
	public void setPendingPersons(List<PersonDetail> persons) {
		if (persons != null) {
			
			pendingPersons.clear();
			
			pendingPersons.addAll(persons);
		}
	}

	@Override
	public void setPendingItems(List<Object> items, boolean hasMore) {
		this.hasMore = hasMore;
		if (items != null) {
			pendingItems.clear();
			pendingItems.addAll(items);
		}
	}
}
