/*
 * Per-company MmkvStore that YzjPrefs names after the open eid.
 */
package app.prefs;

public class YzjEidStore extends MmkvStore {

    protected YzjEidStore(String name) {
        super(name);
    }
}
