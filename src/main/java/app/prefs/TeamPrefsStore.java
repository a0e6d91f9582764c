/*
 * Subclass of MmkvStore whose constructor forwards the given team id unchanged.
 */
package app.prefs;

public class TeamPrefsStore extends MmkvStore {
    protected TeamPrefsStore(String teamId) {
        super(teamId);
    }
}
