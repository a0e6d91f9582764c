/*
 * Each test calls the static helpers directly with small inputs, and only the person sort
 * registers the application first.
 */
package app.util2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.melvenix.android.config.ShareFileConfig;
import com.melvenix.android.domain.KdFileInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.core.AppGlobals;

/**
 * Link parameters, phone numbers, mentions, people grouped by
 * letter, the company's own domains and where a shared file comes from.
 */
@RunWith(RobolectricTestRunner.class)
public class AreaUtilsTest {

    /**
     * Builds a person whose id and name are the same string, with a pinyin value for sorting.
     */
    private static PersonDetail person(String name, String pinyin) {
        PersonDetail p = new PersonDetail();
        p.id = name;
        p.name = name;
        p.pinyin = pinyin;
        return p;
    }

    @Test
    public void linkParametersPhoneNumbersAndMentions() {
        // Keys come back in input order, and "c" with no "=" still counts as a key.
        assertEquals(Arrays.asList("a", "b", "c"), new ArrayList<>(CommonUtils.parseQueryParams("a=1&b=2&c")));
        assertTrue(CommonUtils.parseQueryParams(null).isEmpty());
        // Spaces between digit groups are allowed, but a leading 2 fails, and so does the
        // ten-digit number.
        assertTrue(CommonUtils.isPhoneNumber("138 0000 0000"));
        assertFalse(CommonUtils.isPhoneNumber("238 0000 0000"));
        assertFalse(CommonUtils.isPhoneNumber("1380000000"));
        // The first match wins: the result is index 1, not 2.
        assertEquals(1, CommonUtils.indexOf(Arrays.asList("x", "y", "y"), "y"::equals));
        // "@all" comes back upper-cased as "ALL", and the full-width comma ends the second name.
        assertEquals(Arrays.asList("ALL", "张三"), MentionUtils.extractMentions("@all @张三，see you"));
        assertEquals("'1','2'", MentionUtils.joinQuoted(Arrays.asList("1", "2")));
    }

    @Test
    public void peopleAreGroupedByTheFirstLetterOfTheirPinyinWithTheRestLast() {
        AppGlobals.setApplication(RuntimeEnvironment.getApplication());
        // "An", "Bo" and "Zhou" group under A, B and Z, while "8ball" starts with a digit and goes
        // last.
        List<PersonDetail> sorted = PersonListUtils.sortPersonsWithDefault(new ArrayList<>(Arrays.asList(
                person("Zhou", "zhou"), person("8ball", "8ball"), person("An", "an"), person("Bo", "bo"))), "A");
        List<String> names = new ArrayList<>();
        for (PersonDetail p : sorted) {
            names.add(p.name);
        }
        assertEquals(Arrays.asList("An", "Bo", "Zhou", "8ball"), names);
        // The result has one letter per group in list order, with "#" for the group that does not
        // start with a letter.
        assertEquals("ABZ#", PersonListUtils.buildIndexLetters(sorted));
    }

    @Test
    public void companyDomainsAndFileSources() throws Exception {
        assertTrue(DomainLinkHandler.matchesDomain("https://www.worksuite.example/report"));
        assertTrue(DomainLinkHandler.matchesDomain("teamfeed.example/p/1"));
        // The domain appearing in the path does not count; only the host part matches.
        assertFalse(DomainLinkHandler.matchesDomain("https://apps.example/worksuite"));

        KdFileInfo own = new KdFileInfo();
        own.setFileId("f-1");
        // A fileId alone marks a file from the app itself, and adding tpFileId marks a cloud-drive
        // file. A file with neither is marked as third-party.
        assertEquals(ShareFileConfig.TYPE_YZJ, ShareFileConfig.getDocFileType(own));
        assertEquals(ShareFileConfig.TYPE_YUN_PAN, ShareFileConfig.getDocFileType(
                new KdFileInfo(new JSONObject("{\"fileId\":\"f-2\",\"tpFileId\":\"t-2\"}"))));
        assertEquals(ShareFileConfig.TYPE_THIRD, ShareFileConfig.getDocFileType(new KdFileInfo()));
    }
}
