/*
 * Reads and writes one table of chat apps through a raw SQLite handle, mapping each row to a
 * ChatAppBean and back through Gson's JSON tree so that columns and bean fields match by name.
 * queryApps builds a JSON object from the cursor and Gson turns it into a bean; insert does the
 * reverse and binds each field as a SQL argument. The LiveData lists from getAppsWithLimit are
 * kept in a weak set, so replaceApps can reload those of the same type that have observers. Each
 * load runs the query on the shared thread pool and posts the list to observers.
 */
package com.galvonex.room.chatapp;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.Supplier;

import executor.ThreadPool;

/**
 * Reads and writes the chat_app table. The lists it hands out as LiveData load when observed and
 * again after every replaceApps.
 */
public class ChatAppDao {

    private static final Gson GSON = new Gson();

    /**
     * Asked for on each call, so the open database is fetched at the moment of use.
     */
    private final Supplier<SupportSQLiteDatabase> db;
    /**
     * Weak keys drop a list once its callers no longer hold it, so this set does not keep screens'
     * data alive; the synchronized wrapper lets replaceApps iterate while getAppsWithLimit adds.
     */
    private final Set<AppsLiveData> observed = Collections.synchronizedSet(
            Collections.newSetFromMap(new WeakHashMap<>()));

    public ChatAppDao(Supplier<SupportSQLiteDatabase> db) {
        this.db = db;
    }

    public LiveData<List<ChatAppBean>> getApps(int type) {
        return getAppsWithLimit(type, 0);
    }

    /**
     * @param limit the most apps listed; 0 or less lists them all
     */
    public LiveData<List<ChatAppBean>> getAppsWithLimit(int type, int limit) {
        AppsLiveData data = new AppsLiveData(type, limit);
        observed.add(data);
        return data;
    }

    public List<ChatAppBean> queryApps(int type, int limit) {
        List<ChatAppBean> apps = new ArrayList<>();
        // The limit is an int, so it goes into the SQL as text; for example, limit 5 gives "...
        // ORDER BY _id LIMIT 5", and 0 adds no LIMIT clause.
        String sql = "SELECT * FROM chat_app WHERE type = ? ORDER BY _id" + (limit > 0 ? " LIMIT " + limit : "");
        try (Cursor c = db.get().query(sql, new Object[]{type})) {
            while (c.moveToNext()) {
                JsonObject row = new JsonObject();
                for (int i = 0; i < c.getColumnCount(); i++) {
                    String name = c.getColumnName(i);
                    // A NULL column is left out of the JSON, so Gson leaves that bean field at its
                    // Java default.
                    if (c.isNull(i)) {
                        continue;
                    }
                    if ("supportMessageTypes".equals(name)) {
                        // This column holds JSON text and is parsed into a JSON tree, so Gson can
                        // fill a structured field; insert writes non-primitive fields as JSON text
                        // in the same way.
                        row.add(name, JsonParser.parseString(c.getString(i)));
                    } else if (c.getType(i) == Cursor.FIELD_TYPE_INTEGER) {
                        // SQLite stores booleans as integers, so a column whose same-named bean
                        // field is a boolean becomes true for any non-zero value; other integers
                        // stay numbers.
                        row.add(name, isBoolean(name) ? new JsonPrimitive(c.getLong(i) != 0) : new JsonPrimitive(c.getLong(i)));
                    } else {
                        row.addProperty(name, c.getString(i));
                    }
                }
                apps.add(GSON.fromJson(row, ChatAppBean.class));
            }
        }
        return apps;
    }

    /**
     * Makes the apps of this type exactly the given ones.
     */
    public void replaceApps(int type, List<ChatAppBean> apps) {
        SupportSQLiteDatabase database = db.get();
        database.beginTransaction();
        try {
            // Delete and inserts share one transaction; if any insert throws, endTransaction runs
            // without setTransactionSuccessful and the deleted rows come back.
            database.delete("chat_app", "type = ?", new Object[]{type});
            if (apps != null) {
                for (ChatAppBean app : apps) {
                    insert(database, type, app);
                }
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        // Iterating a synchronized set needs its lock held by hand, or a concurrent add could
        // break the loop.
        synchronized (observed) {
            for (AppsLiveData data : observed) {
                // Lists without observers are skipped here; they load again in onActive once
                // observed.
                if (data.type == type && data.hasObservers()) {
                    data.load();
                }
            }
        }
    }

    /**
     * Inserts the row with quoted column names (the table has an `add` column).
     */
    private static void insert(SupportSQLiteDatabase database, int type, ChatAppBean app) {
        StringBuilder columns = new StringBuilder("`type`");
        List<Object> args = new ArrayList<>();
        args.add(type);
        // Each non-null bean field becomes a quoted column and a bound argument, after type, which
        // is always the first column and argument.
        for (Map.Entry<String, JsonElement> field : GSON.toJsonTree(app).getAsJsonObject().entrySet()) {
            JsonElement value = field.getValue();
            // _id is never written.
            if ("_id".equals(field.getKey()) || value.isJsonNull()) {
                continue;
            }
            columns.append(", `").append(field.getKey()).append('`');
            if (!value.isJsonPrimitive()) {
                // Objects and arrays are stored as their JSON text, which queryApps parses back
                // only for supportMessageTypes.
                args.add(value.toString());
            } else if (value.getAsJsonPrimitive().isBoolean()) {
                // Booleans are stored as 1 or 0, which isBoolean turns back into booleans on read.
                args.add(value.getAsBoolean() ? 1 : 0);
            } else if (value.getAsJsonPrimitive().isNumber()) {
                args.add(value.getAsLong());
            } else {
                args.add(value.getAsString());
            }
        }
        // One placeholder per argument; for type plus two fields that is "?, ?, ?".
        String marks = String.join(", ", Collections.nCopies(args.size(), "?"));
        database.execSQL("INSERT OR REPLACE INTO chat_app (" + columns + ") VALUES (" + marks + ")", args.toArray());
    }

    private static boolean isBoolean(String column) {
        try {
            // The column name is looked up as a field declared on ChatAppBean itself; a column
            // without such a field counts as not boolean.
            return ChatAppBean.class.getDeclaredField(column).getType() == boolean.class;
        } catch (NoSuchFieldException e) {
            return false;
        }
    }

    private final class AppsLiveData extends LiveData<List<ChatAppBean>> {

        final int type;
        final int limit;

        AppsLiveData(int type, int limit) {
            this.type = type;
            this.limit = limit;
        }

        @Override
        protected void onActive() {
            // Runs each time the list gets its first active observer, so a returning screen sees
            // current rows.
            load();
        }

        void load() {
            // The query runs off the main thread, so the result is handed over with postValue
            // rather than setValue.
            ThreadPool.getExecutor().execute(() -> postValue(queryApps(type, limit)));
        }
    }
}
