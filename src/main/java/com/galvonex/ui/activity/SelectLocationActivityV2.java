/*
 * Lets the user pick a place on a map and returns it to the caller as a YZJLocation. Each time the
 * camera stops, the map centre goes into centerLocation. Its observer runs a category search for
 * places within 500 m of that centre and fills the paged list. Scrolling to the end pages further
 * results through onLoadMore, a tap or the first result sets selectedPoi, and confirming converts
 * that POI and finishes with it. If the centre search comes back empty, refreshPoiList falls back
 * to the helper's cached nearby list, then to a nearby search around the best known location, and
 * last to a fresh one-time location fix.
 */
package com.galvonex.ui.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiSearch;
import com.melvenix.android.ui.SwipeBackActivity;
import com.sjyl.yzj.R;
import com.galvonex.location.data.YZJLocation;
import com.galvonex.location.data.config.LocationConfig;
import com.galvonex.location.listener.OnceLocationListener;
import com.galvonex.ui.dialog.CommonDialog;
import com.galvonex.ui.view.BaseEndlessAdapter;
import com.galvonex.ui.view.SimpleEndlessAdapter;
import com.galvonex.utils.StatusBarUtils;

import logging.Logger;
import location2.LocationManager2;
import location.convert.LocationValidator;
import maputil.CameraUtils;
import maphelper.PoiSearchHelper;
import poicallback.PoiSearchCallback;
import app.checkin.PoiItemConverter;
import app.util2.CommonUtils;
import permission.LocationPermissions;
import permission.PermissionHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the load-more listener so that the adapter's scroll listener, added in onCreate,
 * calls onLoadMore with the page to fetch.
 */
public class SelectLocationActivityV2 extends SwipeBackActivity implements BaseEndlessAdapter.OnLoadMoreListener {

    /**
     * Used as the log tag and also handed to each PoiSearchCallback.
     */
    private static final String TAG = "SelectLocationActivityV2";

    /**
     * 页面传入的初始位置
     */
    private YZJLocation initLocation;

    /**
     * 是否允许全屏地图，该模式下，不直接关闭页面
     */
    private boolean allowFullMap;

    private AMap aMap;
    private MapView mapView;
    private RecyclerView recyclerView;
    private LocationAdapter adapter;

    /**
     * 地图移动停止后的中心点位置
     */
    private MutableLiveData<YZJLocation> centerLocation = new MutableLiveData<>();
    /**
     * The currently chosen POI. It is set by the first search result or an item tap, observed to
     * redraw the list, and read when the user confirms.
     */
    private MutableLiveData<PoiItem> selectedPoi = new MutableLiveData<>();
    /**
     * Holds the nearby-search state: the items of its last search and the location that
     * updateLocation reports on.
     */
    private PoiSearchHelper poiSearchHelper = new PoiSearchHelper();

    /**
     * Makes the centre pin hop each time the camera settles.
     */
    private ObjectAnimator pinAnimator;


    // 定位得到的有效位置
    private YZJLocation currentLocation;

    /**
     * Returns false without searching when neither a location fix nor an initial location exists.
     * Otherwise it starts an asynchronous nearby search and returns true at once, before
     * handleNearbyResult receives the outcome.
     */
    private boolean tryUpdateListWithLocation() {
        final YZJLocation loc = getBestLocation();
        if (loc == null) {
            return false;
        }
        Logger.log(TAG, "checkAndUpdateList: getLocation!!!");
        poiSearchHelper.searchNearby(this, loc, (isSuc, poiItems) -> handleNearbyResult(isSuc, poiItems));
        return true;
    }

    /**
     * 刷新POI列表
     */
    private void refreshPoiList(boolean needLocate) {
        // When needLocate is true, only a nearby search around the best location is tried, and the
        // list is cleared if there is none. When false, the cached items come first, then a nearby
        // search, and last a new fix whose result comes back here through locate(true).
        Logger.log(TAG, "checkAndUpdateList: ");
        if (needLocate) {
            //优先使用已有位置搜索周边
            if (tryUpdateListWithLocation()) {
                return;
            }

            // Clears the list so that items for an earlier centre don't stay on screen.
            adapter.updateData(0, new ArrayList<>());

            return;
        }

        //使用已有的POI列表
        List<PoiItem> poiItems = poiSearchHelper.getPoiItems();
        if (poiItems != null && poiItems.size() != 0) {
            Logger.log(TAG, "checkAndUpdateList: update!!");
            showPoiList(poiItems);
            return;
        }

        //列表为空时使用已有位置搜索周边
        Logger.log(TAG, "checkAndUpdateList: poiItems is empty");
        if (tryUpdateListWithLocation()) {
            return;
        }

        //没有可用位置
        //尝试重新定位
        Logger.log(TAG, "checkAndUpdateList: locate!!");
        // Passing true makes the fix feed the list instead of moving the camera.
        locate(true);
    }


    @Override
    protected void configTitleBar() {
        super.configTitleBar();
        titleBar.setTopTextColor(R.color.black);
        titleBar.setRightBtnTextColor(R.color.black);
        titleBar.setTitleDivideLineVisibility(View.GONE);
        titleBar.setActionBarBackgroundDrawableId(R.color.checkin_title_gray);
        titleBar.setLeftBtnText(getString(R.string.cancel));
        titleBar.setRightBtnText(getString(android.R.string.ok));
        titleBar.setTopTitle(R.string.chat_select_location_title);

        // Cancel closes the screen without setting a result.
        titleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmSelection();
            }
        });

        //render with padding top
        ViewCompat.setOnApplyWindowInsetsListener(titleBar,
                new OnApplyWindowInsetsListener() {
                    @Override
                    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                        ViewGroup parent = (ViewGroup) v.getParent();
                        parent.setPadding(0, insets.getSystemWindowInsetTop(), 0, 0);
                        return insets;
                    }
                });
    }

    /**
     * 优先返回定位结果，否则返回初始位置
     */
    private YZJLocation getBestLocation() {
        // A fix from locate, which only stores valid fixes, takes priority over the location
        // passed in by the caller.
        if (currentLocation != null) {
            return currentLocation;
        }
        return initLocation;
    }

    /**
     * The extra keys must match the ones onCreate reads. allowFullMap decides whether a pick from
     * the search screen only moves the map or closes this screen at once.
     */
    public static Intent createIntent(Context context, YZJLocation initLocation, boolean allowFullMap) {
        Intent intent = new Intent(context, SelectLocationActivityV2.class);
        intent.putExtra("init_location", initLocation);
        intent.putExtra("allow_full_map", allowFullMap);
        return intent;
    }

    /**
     * 处理附近周边结果
     */
    private void handleNearbyResult(boolean isSuc, List<PoiItem> poiItems) {
        // On failure the list is emptied rather than left showing older results.
        if (isSuc) {
            showPoiList(poiItems);
        } else {
            adapter.updateData(0, new ArrayList<>());
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 is the one openSearch uses. The search screen returns its pick under
        // the key "location_data".
        if (requestCode == 100 && resultCode == RESULT_OK) {
            YZJLocation loc = (YZJLocation) data.getSerializableExtra("location_data");
            if (loc != null) {
                // In full-map mode the map just moves to the pick so the user can refine it.
                // Otherwise the pick is returned straight away.
                if (allowFullMap) {
                    moveCameraTo(loc);
                } else {
                    returnLocation(loc);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_location_v2);

        initTitleBar(this);

        //变更状态栏
        StatusBarUtils optimizedStatusBar = new StatusBarUtils();
        optimizedStatusBar.setStatusBarMode(1);
        optimizedStatusBar.setStatusBarColor(Color.TRANSPARENT);
        optimizedStatusBar.setDarkFont(true);
        optimizedStatusBar.apply(this);

        // Both extras are written by createIntent. A missing initial location leads to the locate
        // or permission path further down.
        initLocation = (YZJLocation) getIntent().getSerializableExtra("init_location");
        allowFullMap = getIntent().getBooleanExtra("allow_full_map", false);

        mapView = findViewById(R.id.map_view);
        recyclerView = findViewById(R.id.recycler_view);
        View searchBar = findViewById(R.id.search_bar);
        View mapTouchMask = findViewById(R.id.view_map_touch_mask);
        TextView searchEdit = (TextView) findViewById(R.id.txtSearchedit);
        View pinView = findViewById(R.id.iv_pin_point);

        searchBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSearch();
            }
        });

        // The touch mask is shown only when full-map mode is off.
        mapTouchMask.setVisibility(allowFullMap ? View.GONE : View.VISIBLE);
        searchEdit.setHint(R.string.ext_158);

        // The pin rises 24 dp and drops back over 600 ms.
        pinAnimator = ObjectAnimator.ofFloat(pinView, "translationY", 0, 0 - CommonUtils.dp2px(this, 24), 0);
        pinAnimator.setDuration(600);

        // MapView must receive the activity lifecycle. It gets onCreate here and onResume,
        // onPause, onSaveInstanceState and onDestroy in the overrides below.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        aMap.getUiSettings().setZoomControlsEnabled(false);

        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                //动画处理
                if (pinAnimator.isStarted()) {
                    pinAnimator.end();
                }
                pinAnimator.start();

                //中心点更新
                LatLng target = cameraPosition.target;
                YZJLocation loc = new YZJLocation(target.latitude, target.longitude);
                // Posting the new centre triggers the POI search in the centerLocation observer.
                centerLocation.setValue(loc);
            }
        });

        adapter = new LocationAdapter();
        // Page 0 with size 10 matches the page numbers and size that searchPoi is called with.
        adapter.setFirstPage(0);
        adapter.setPageSize(10);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        recyclerView.addOnScrollListener(adapter.createScrollListener(this));
        recyclerView.setAdapter(adapter);

        //初始化地图位置
        if (initLocation == null) {
            if (PermissionHelper.hasPermissions(this, LocationPermissions.LOCATION)) {
                //已有定位权限，直接定位并设置初始位置
                requestLocation();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //没有定位权限，请求权限
                requestPermissions(LocationPermissions.LOCATION, 100);
            }
        } else {
            //移动到指定位置
            moveCameraTo(initLocation);
        }

        centerLocation.observe(this, new Observer<YZJLocation>() {
            @Override
            public void onChanged(@Nullable YZJLocation location) {
                // Each new centre replaces the list with page 0 and auto-selects the first result.
                // An empty result hands over to the refreshPoiList fallback, and an error is
                // reported to the adapter.
                adapter.startLoading();
                searchPoi(location, 0, 10, new PoiSearchCallback(location, 500, TAG) {
                    @Override
                    public void onPoiResult(@NonNull ArrayList<PoiItem> poiItems) {
                        if (poiItems.size() > 0) {
                            selectedPoi.setValue(poiItems.get(0));
                            recyclerView.scrollToPosition(0);
                            adapter.updateData(0, poiItems);
                        } else {
                            //周边没有结果，刷新列表
                            refreshPoiList(false);
                        }
                    }

                    @Override
                    public void onPoiError(int errorCode) {
                        adapter.onLoadError();
                    }
                });
            }
        });

        selectedPoi.observe(this, new Observer<PoiItem>() {
            @Override
            public void onChanged(@Nullable PoiItem poiItem) {
                // Rebinds every row so the selection marker moves to the new POI.
                adapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * 确认选中已选中地址
     */
    private void confirmSelection() {
        // Confirming does nothing until a POI has been selected.
        PoiItem poiItem = selectedPoi.getValue();
        if (poiItem == null) {
            return;
        }
        YZJLocation loc = PoiItemConverter.toLocation(poiItem);
        returnLocation(loc);
    }

    /**
     * 打开搜索
     */
    private void openSearch() {
        // Search opens only once the map has reported a centre, which it passes on as the search
        // screen's starting point.
        if (centerLocation.getValue() != null) {
            startActivityForResult(SearchLocationActivityV2.createIntent(this, centerLocation.getValue(), allowFullMap), 100);
        }
    }

    /**
     * Callers must pass a non-empty list, because the first item becomes the selection. The list
     * also scrolls back to the top so that item is visible.
     */
    private void showPoiList(List<PoiItem> poiItems) {
        selectedPoi.setValue(poiItems.get(0));
        recyclerView.scrollToPosition(0);
        adapter.updateData(0, poiItems);
    }

    /**
     * 查询位置列表
     */
    private void searchPoi(YZJLocation loc, int page, int pageSize, PoiSearch.OnPoiSearchListener listener) {
        // The empty keyword with a pipe-separated list of category names searches by category
        // alone, and the empty city does not limit the search to a city.
        String keyword = "";
        String categoryList = "公司企业|政府机构及社会团体|商务住宅|科教文化服务|金融保险服务|医疗保健服务|生活服务|体育休闲服务|购物服务|住宿服务|风景名胜|餐饮服务|交通设施服务|道路附属设施|地名地址信息|汽车服务|汽车销售|汽车维修|摩托车服务|公共设施";
        PoiSearch.Query query = new PoiSearch.Query(keyword, categoryList, "");
        query.setPageNum(page);
        query.setPageSize(pageSize);
        PoiSearch poiSearch;
        // If constructing PoiSearch throws, no search runs and the listener is never invoked.
        try {
            poiSearch = new PoiSearch(this, query);
        } catch (Exception e) {
            poiSearch = null;
            e.printStackTrace();
        }
        if (poiSearch != null) {
            // A coordinate of exactly 0 on either axis counts as unset, so no bound is applied and
            // the search is not limited to an area.
            if (loc.getLongitude() != 0 && loc.getLatitude() != 0) {
                // Limits results to a 500 m radius. LatLonPoint takes latitude first.
                poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(loc.getLatitude(), loc.getLongitude()), 500));
            }
            poiSearch.setOnPoiSearchListener(listener);
            poiSearch.searchPOIAsyn();
        }
    }

    /**
     * 将YZJLocation返回
     */
    private void returnLocation(YZJLocation locData) {
        // The caller reads the picked location under the key "location".
        Intent data = new Intent();
        data.putExtra("location", locData);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // Releases the shared location manager that locate used.
        LocationManager2.getInstance().release();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        // Stops a running bounce while the screen is not visible.
        if (pinAnimator.isStarted()) {
            pinAnimator.end();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100) {
            // Only the first result is checked. A denial shows a dialog that can't be cancelled,
            // and its OK button closes the screen.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                requestLocation();
            } else {
                CommonDialog.Builder builder = new CommonDialog.Builder(this);
                builder.setMessage(R.string.ext_483);
                builder.setCancelable(false);
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                builder.show();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onLoadMore(final int page) {
        // Fetches the next page around the current centre. Results go to updateData with 1, where
        // page-0 loads pass 0, and they do not change the selection.
        adapter.startLoading();
        YZJLocation loc = centerLocation.getValue();
        searchPoi(loc, page, 10, new PoiSearchCallback(loc, 500, TAG) {
            @Override
            public void onPoiError(int errorCode) {
                adapter.onLoadError();
            }

            @Override
            public void onPoiResult(@NonNull ArrayList<PoiItem> newPoiItems) {
                adapter.updateData(1, newPoiItems);
            }
        });

    }

    /**
     * Rows come from dataList, and the selection marker is driven by selectedPoi.
     */
    class LocationAdapter extends SimpleEndlessAdapter<PoiItem> {


        @Override
        public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int type) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.select_location_item, parent, false);
            return new PoiViewHolder(itemView);
        }

        @Override
        public int getItemType(int position) {
            // Every row uses the same layout, so there is only one item type.
            return 0;
        }

        @Override
        public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
            PoiViewHolder vh = (PoiViewHolder) holder;
            vh.bindData(position);
        }

        class PoiViewHolder extends RecyclerView.ViewHolder {

            TextView titleView;
            TextView addressView;
            View selectedView;

            PoiViewHolder(View itemView) {
                super(itemView);

                // Each row hides the location icon.
                itemView.findViewById(R.id.iv_loc).setVisibility(View.GONE);
                titleView = itemView.findViewById(R.id.tv_feature);
                addressView = itemView.findViewById(R.id.tv_address);
                selectedView = itemView.findViewById(R.id.select_area);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a row selects the POI at its layout position, and the
                        // selectedPoi observer then redraws the list.
                        selectedPoi.setValue(dataList.get(getLayoutPosition()));
                    }
                });
            }

            void bindData(int position) {
                PoiItem poiItem = dataList.get(position);
                titleView.setText(poiItem.getTitle());
                // Joins province, city and snippet with no separator and skips empty parts, so a
                // row with an empty city shows only the province followed by the snippet.
                StringBuilder descBuilder = new StringBuilder();
                if (!TextUtils.isEmpty(poiItem.getProvinceName())) {
                    descBuilder.append(poiItem.getProvinceName());
                }
                if (!TextUtils.isEmpty(poiItem.getCityName())) {
                    descBuilder.append(poiItem.getCityName());
                }
                if (!TextUtils.isEmpty(poiItem.getSnippet())) {
                    descBuilder.append(poiItem.getSnippet());
                }
                addressView.setText(descBuilder.toString());

                // Rows are matched by POI id, not by object, so an equal POI returned by a later
                // page or search still shows as selected.
                if (selectedPoi.getValue() != null && selectedPoi.getValue().getPoiId().equals(poiItem.getPoiId())) {
                    selectedView.setVisibility(View.VISIBLE);
                } else {
                    selectedView.setVisibility(View.INVISIBLE);
                }

            }
        }
    }

    private void moveCameraTo(YZJLocation location) {
        // Moves the camera at once, without animation.
        CameraUpdate update = CameraUtils.toCameraUpdate(location);
        aMap.moveCamera(update);
    }

    private void requestLocation() {
        locate(false);
    }

    private void locate(boolean forceAddress) {
        // Without forceAddress, the fix only positions the camera, as on first open. With it, the
        // fix only refreshes the list.
        boolean needToMoveCamera = !forceAddress;
        LocationManager2.getInstance().requestOnceLocation(new OnceLocationListener() {
            @Override
            public void onReceivedOnceLocation(int type, LocationConfig config, YZJLocation loc) {
                // Only valid fixes are kept or used to move the camera. Every fix, valid or not,
                // is still passed to poiSearchHelper.updateLocation.
                if (LocationValidator.isValid(loc)) {
                    //保留一份有效定位的结果在页面内
                    currentLocation = loc;
                }
                // When updateLocation returns false, refreshPoiList is called with needLocate true
                // and goes straight to a nearby search or an empty list.
                boolean forceUpdateLayout = !poiSearchHelper.updateLocation(loc);
                if (forceAddress) {
                    refreshPoiList(forceUpdateLayout);
                }

                if (needToMoveCamera && LocationValidator.isValid(loc)) {
                    moveCameraTo(loc);
                }
            }

            @Override
            public void onError(int type, LocationConfig config, int errorCode, String errorMsg) {
                if (forceAddress) {
                    // A failed fix still refreshes the list, searching near the initial location
                    // when there is one and clearing it otherwise.
                    refreshPoiList(true);
                }
            }
        });
    }
}
