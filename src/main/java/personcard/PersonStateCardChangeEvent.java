package personcard;

import androidx.core.util.Pair;

import java.util.List;

/**
 * Interactive cards changed on the server: each pair is a card id and the time of its change.
 */
public class PersonStateCardChangeEvent {

    private final List<Pair<String, Long>> changes;

    public PersonStateCardChangeEvent(List<Pair<String, Long>> changes) {
        this.changes = changes;
    }

    public List<Pair<String, Long>> getChanges() {
        return changes;
    }
}
