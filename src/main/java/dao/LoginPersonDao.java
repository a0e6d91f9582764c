/*
 * Stores past login accounts as one JSON array under a single preference key. Each call reads and
 * parses the whole list, and each change writes it back whole. The public methods are synchronized
 * on the instance, so calls on one dao do not interleave their read and write. Separate instances
 * are not coordinated with each other. Entries match only when both id and name are equal.
 */
package dao;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.galvonex.account.domain.LoginPersonTemp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.core.AppGlobals;

/**
 * The accounts that logged in on this device, kept in the SharedPreferences file "login_persons".
 */
public class LoginPersonDao {

    private static final String KEY = "persons";

    private SharedPreferences prefs() {
        return AppGlobals.getApplication().getSharedPreferences("login_persons", Context.MODE_PRIVATE);
    }

    private List<LoginPersonTemp> all() {
        // A missing or empty value, or JSON that parses to null, gives a new empty list that
        // callers may add to.
        String json = prefs().getString(KEY, null);
        List<LoginPersonTemp> persons = TextUtils.isEmpty(json) ? null
                : new Gson().<List<LoginPersonTemp>>fromJson(json, new TypeToken<List<LoginPersonTemp>>() {
                }.getType());
        return persons == null ? new ArrayList<LoginPersonTemp>() : persons;
    }

    private void store(List<LoginPersonTemp> persons) {
        // apply updates the in-memory preferences at once and writes to disk later, so the next
        // all() already sees the change.
        prefs().edit().putString(KEY, new Gson().toJson(persons)).apply();
    }

    public synchronized LoginPersonTemp find(String id, String name) {
        for (LoginPersonTemp person : all()) {
            if (TextUtils.equals(id, person.id) && TextUtils.equals(name, person.name)) {
                return person;
            }
        }
        return null;
    }

    public synchronized void delete(String id, String name) {
        // Removes every entry with that id and name, not just the first. The list is stored again
        // even when nothing matched.
        List<LoginPersonTemp> persons = all();
        for (Iterator<LoginPersonTemp> it = persons.iterator(); it.hasNext(); ) {
            LoginPersonTemp person = it.next();
            if (TextUtils.equals(id, person.id) && TextUtils.equals(name, person.name)) {
                it.remove();
            }
        }
        store(persons);
    }

    public synchronized void insert(LoginPersonTemp person) {
        List<LoginPersonTemp> persons = all();
        // No duplicate check: inserting the same person twice stores two entries, and find returns
        // the first.
        persons.add(person);
        store(persons);
    }
}
