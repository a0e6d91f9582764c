package model;

import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.List;

/**
 * A page of a department's members and the department's total.
 */
public class PersonListResult {

    private List<PersonDetail> persons;
    private int total;

    public List<PersonDetail> getPersonsList() {
        return persons;
    }

    public int getTotal() {
        return total;
    }
}
