package app.util2;

import java.util.List;

/**
 * Hands a list of picked persons from one screen to the next: the picker stores it, the caller
 * reads it back and clears it. All accessors share the one list.
 */
public class PersonCache {

    private static final PersonCache INSTANCE = new PersonCache();

    private List persons;

    public static PersonCache getInstance() {
        return INSTANCE;
    }

    public synchronized List getPersons() {
        return persons;
    }

    public synchronized void setPersons(List persons) {
        this.persons = persons;
    }

    public List get() {
        return getPersons();
    }

    public void set(List persons) {
        setPersons(persons);
    }

    public List getSelected() {
        return getPersons();
    }

    public void setSelected(List persons) {
        setPersons(persons);
    }

    public List getCached() {
        return getPersons();
    }

    public void save(List persons) {
        setPersons(persons);
    }

    public void clear() {
        setPersons(null);
    }
}
