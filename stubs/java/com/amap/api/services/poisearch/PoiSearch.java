// Stand-in for the AMap search SDK (needs AMap's servers, which are not here): a search asks the
// backend replacement's place list (PlaceServer) by keyword, centre and radius, one page at a time,
// and answers on the main thread.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceServer;
import com.amap.api.services.core.PoiItem;

import org.json.JSONArray;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends each search from a new thread to PlaceServer and posts the result to the main thread; a
 * listener set after the call gets nothing.
 */
public class PoiSearch {

    /** AMap's code for a search that went through. */
    private static final int CODE_SUCCESS = 1000;
    /** AMap's code for a search that could not reach the server. */
    private static final int CODE_NETWORK = 1802;

    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        final OnPoiSearchListener target = listener;
        if (target == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        // Only the keyword, page, size and bound are sent; the query's category and city are never
        // sent, whereas AMap narrows its search by them.
        params.put("keywords", query.keyword == null ? "" : query.keyword);
        params.put("page", String.valueOf(query.pageNum));
        params.put("size", String.valueOf(query.pageSize));
        if (bound != null) {
            params.put("lat", String.valueOf(bound.center.getLatitude()));
            params.put("lng", String.valueOf(bound.center.getLongitude()));
            params.put("radius", String.valueOf(bound.radiusInMeters));
        }
        new Thread(() -> {
            ArrayList<PoiItem> pois = new ArrayList<>();
            int code = CODE_SUCCESS;
            try {
                JSONArray found = PlaceServer.get("/amap/place/around", params).optJSONArray("pois");
                for (int i = 0; found != null && i < found.length(); i++) {
                    pois.add(PlaceServer.toPoiItem(found.optJSONObject(i)));
                }
            } catch (IOException e) {
                // Any failure, including a server reply without success, gives this one code and
                // an empty list.
                code = CODE_NETWORK;
            }
            final int result = code;
            new Handler(Looper.getMainLooper()).post(() -> target.onPoiSearched(new PoiResult(pois), result));
        }, "poi-search").start();
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int errorCode);

        void onPoiItemSearched(PoiItem item, int errorCode);
    }

    public static class Query {
        private final String keyword;
        private final String category;
        private final String city;
        private int pageNum;
        private int pageSize = 20;

        public Query(String keyword, String category, String city) {
            this.keyword = keyword;
            this.category = category;
            this.city = city;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radiusInMeters;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this.center = center;
            this.radiusInMeters = radiusInMeters;
        }
    }
}
