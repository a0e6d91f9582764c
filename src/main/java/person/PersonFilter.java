package person;

import com.dornemex.eas.eclite.model.PersonDetail;

/**
 * Entries left out of people lists.
 */
public class PersonFilter {

    /**
     * A fake person stands for a group, so it is not listed among people.
     */
    public static boolean isFiltered(PersonDetail person) {
        return person.isFake;
    }
}
