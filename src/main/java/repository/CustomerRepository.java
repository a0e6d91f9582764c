/*
 * Each type is its own preferences key holding a JSON array of keyword and time objects. Every
 * public method is synchronized on the repository, reads the whole array through read, edits it as
 * a list and writes it back. Saving a repeated keyword moves it to the front with a fresh time
 * instead of adding a copy.
 */
package repository;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.core.AppGlobals;
import history.CustomerEntry;

/**
 * The search keyword history, one list per kind of search (type), newest first, each keyword
 * once; kept in the app's preferences.
 */
public class CustomerRepository {

    private static final String PREFS = "customer_search_history";

    private final SharedPreferences prefs = AppGlobals.getApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE);

    public synchronized void saveKeyword(String keyword, String type) {
        List<CustomerEntry> entries = read(type);
        // Walking backwards lets remove(i) drop every match without skipping the element that
        // slides into the freed slot.
        for (int i = entries.size() - 1; i >= 0; i--) {
            if (entries.get(i).keyword.equals(keyword)) {
                entries.remove(i);
            }
        }
        // Saving "a" into [b, a] gives [a, b]; nothing here caps the list's length.
        entries.add(0, new CustomerEntry(keyword, System.currentTimeMillis()));
        JSONArray array = new JSONArray();
        try {
            for (CustomerEntry entry : entries) {
                array.put(new JSONObject().put("keyword", entry.keyword).put("time", entry.time));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        prefs.edit().putString(type, array.toString()).apply();
    }

    /**
     * The newest entries, at most limit of them.
     */
    public synchronized List<CustomerEntry> queryCached(int limit, String type) {
        List<CustomerEntry> entries = read(type);
        // A limit above the size returns every entry; the copy keeps callers from holding a view
        // of the internal list.
        return new ArrayList<>(entries.subList(0, Math.min(limit, entries.size())));
    }

    public synchronized void clearHistory(String type) {
        prefs.edit().remove(type).apply();
    }

    private List<CustomerEntry> read(String type) {
        List<CustomerEntry> entries = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(prefs.getString(type, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject entry = array.getJSONObject(i);
                entries.add(new CustomerEntry(entry.getString("keyword"), entry.optLong("time")));
            }
        } catch (JSONException e) {
            // Unreadable stored text yields an empty history, which the next save then overwrites.
            entries.clear();
        }
        return entries;
    }
}
