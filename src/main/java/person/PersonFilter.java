package person;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.PersonDetail;

/**
 * People a picker leaves out: those without an id, and those whose status is negative (who left
 * the company).
 */
public final class PersonFilter {

    private PersonFilter() {
    }

    public static boolean isFiltered(PersonDetail person) {
        return person == null || TextUtils.isEmpty(person.id) || person.status < 0;
    }
}
