/*
 * Holds one list of person ids, stored and returned as the same reference passed in, not copied.
 */
package person;

import java.util.List;

/**
 * These people's details changed.
 */
public class PersonUpdateEvent {

    private final List<String> personIds;

    public PersonUpdateEvent(List<String> personIds) {
        this.personIds = personIds;
    }

    public List<String> getPersonIds() {
        return personIds;
    }
}
