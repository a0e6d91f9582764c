/*
 * MmkvStore subtype YzjPrefs uses for per-user person and mini-app stores.
 */
package app.prefs;

public class YzjKeyStore extends MmkvStore {

    protected YzjKeyStore(String name) {
        super(name);
    }
}
