package views;

import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.List;

/**
 * A department's member list with its letter index, as its presenter drives it.
 */
public interface CommonPersonsView {

    void showPersons(List<PersonDetail> persons);

    /**
     * One character per index entry, in list order.
     */
    void showIndexLetters(String letters);
}
