/*
 * Lookup and ordering helpers for person lists. Identity checks compare person ids and skip
 * entries with empty ids. sortPersons drops filtered people, gives each remaining person a group
 * letter derived from pinyin and sorts them. buildIndexLetters then reads those group letters to
 * build a string of distinct single-character groups, so it relies on sortLetter having been set
 * first.
 */
package app.util2;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.sjyl.yzj.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import person.PersonFilter;

public class PersonListUtils
{

    /**
     * Matches by id only; a person with an empty id is never found, even when the same object is
     * in the list.
     */
    public static boolean containsPerson(PersonDetail person, List<PersonDetail> persons)
    {
        if (person == null || persons == null || persons.isEmpty())
        {
            return false;
        }

        String personId = person.id;
        if (StringUtils.isEmpty(personId))
        {
            return false;
        }

        int size = persons.size();
        for (int i = 0; i < size; i++)
        {
            String id = persons.get(i).id;
            if (StringUtils.isEmpty(id))
            {
                continue;
            }

            if (id.equals(personId))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Same matching as containsPerson, but returns the first index, or -1.
     */
    public static int indexOfPerson(PersonDetail person, List<PersonDetail> persons)
    {
        if (person == null || persons == null || persons.isEmpty())
        {
            return -1;
        }

        String personId = person.id;
        if (StringUtils.isEmpty(personId))
        {
            return -1;
        }

        int size = persons.size();
        for (int i = 0; i < size; i++)
        {
            String id = persons.get(i).id;
            if (StringUtils.isEmpty(id))
            {
                continue;
            }

            if (id.equals(personId))
            {
                return i;
            }
        }

        return -1;
    }

    public static String buildIndexLetters(List<PersonDetail> persons)
    {
        String letters = "";
        if (persons != null && persons.size() > 0)
        {

            // Collects distinct non-empty letters in first-seen order, so a list sorted by
            // sortPersons with letters [A, A, B, #] gives "AB#"; multi-character labels are
            // dropped.
            List<String> sortStrings = new ArrayList<>();
            StringBuilder initialBuilder = new StringBuilder();
            for (int i = 0; i < persons.size(); i++)
            {
                if (!StringUtils.isEmpty(persons.get(i).sortLetter) && !sortStrings.contains(persons.get(i).sortLetter))
                {
                    sortStrings.add(persons.get(i).sortLetter);
                }
            }
            if (!sortStrings.isEmpty())
            {
                for (int i = 0; i < sortStrings.size(); i++)
                {
                    if (!(StringUtils.isBlank(sortStrings.get(i)) || sortStrings.get(i).length() != 1))
                    {
                        initialBuilder.append(sortStrings.get(i));
                    }
                }
            }
            letters = initialBuilder.toString();
        }
        return letters;
    }

    public static List<PersonDetail> sortPersonsWithDefault(
            List<PersonDetail> persons, final String unknownGroupTitle)
    {
        // Delegates to sortPersons, passing the given title as its noPyText.
        return sortPersons(persons, unknownGroupTitle, false);
    }

    public static List<PersonDetail> sortPersons(List<PersonDetail> personList,
                                                 final String noPyText, boolean showDisabledPerson)
    {
        // Null or empty input returns null; otherwise a new list is returned holding the same
        // person objects, which are changed in place.
        if (personList != null && personList.size() > 0)
        {
            List<PersonDetail> persons = new ArrayList<>();
            for (int i = 0; i < personList.size(); i++)
            {
                PersonDetail eachPerson = personList.get(i);
                // Null entries and those PersonFilter rejects are left out of the result.
                if (eachPerson == null || PersonFilter.isFiltered(eachPerson))
                {
                    continue;
                }

                // With noPyText "B", every person gets the same general-contact label as
                // sortLetter, and the list keeps its input order because sorting is skipped below.
                if (noPyText.equals("B"))
                {
                    eachPerson.sortLetter = AppUtils.getString2(R.string.contact_general_contact);
                }
                else if (!StringUtils.isEmpty(eachPerson.pinyin))
                {
                    // Only the first pinyin character decides the group: "zhang" goes under Z,
                    // while a leading digit or symbol gives #.
                    String firstLetter = eachPerson.pinyin.substring(0, 1);
                    firstLetter = firstLetter.toUpperCase();
                    if (firstLetter.matches("[A-Z]"))
                    {
                        eachPerson.sortLetter = firstLetter;
                    }
                    else
                    {
                        eachPerson.sortLetter = "#";// 每个首字母都是A～Z之间的，这里作为了无法分组的默认值
                    }
                }
                else
                {
                    if (!StringUtils.isEmpty(eachPerson.name))
                    {
                        // Missing pinyin is computed from the name and stored on the person, so
                        // the comparator and later calls reuse it.
                        eachPerson.pinyin = PinyinUtils.toPinyin(eachPerson.name);
                        String firstLetter = eachPerson.pinyin.substring(0, 1)
                                .toUpperCase();
                        if (firstLetter.matches("[A-Z]"))
                        {
                            eachPerson.sortLetter = firstLetter;
                        }
                        else
                        {
                            eachPerson.sortLetter = "#";
                        }
                    }
                    else
                    {
                        // No pinyin and no name puts the person in the # group.
                        eachPerson.sortLetter = "#";
                    }
                }
                persons.add(eachPerson);
            }
            if (!noPyText.equals("B")
                    && persons.size() >= 0)
            {
                Collections.sort(persons, new Comparator<PersonDetail>()
                {
                    @Override
                    public int compare(PersonDetail lhs, PersonDetail rhs)
                    {
                        if (StringUtils.isEmpty(rhs.sortLetter) || StringUtils.isEmpty(lhs.sortLetter))
                        {
                            return -1;
                        }

                        // # entries go after every lettered entry and compare equal to each other,
                        // so the stable Collections.sort keeps their input order.
                        if (rhs.sortLetter.equals("#"))
                        {
                            return lhs.sortLetter.equals("#") ? 0 : -1;
                        }
                        else
                        {
                            if (lhs.sortLetter.equals("#"))
                            {
                                return 1;
                            }
                        }
                        if (StringUtils.isEmpty(lhs.pinyin))
                        {
                            lhs.pinyin = PinyinUtils.toPinyin(lhs.name);
                        }
                        if (StringUtils.isEmpty(rhs.pinyin))
                        {
                            rhs.pinyin.equals(rhs.name);
                        }
                        // Lettered entries are ordered by full pinyin, ignoring case, not by
                        // sortLetter; e.g. "li" precedes "wang", which places L before W.
                        return lhs.pinyin.toLowerCase().compareTo(rhs.pinyin.toLowerCase());
                    }
                });
            }
            return persons;
        }

        return null;
    }
}
