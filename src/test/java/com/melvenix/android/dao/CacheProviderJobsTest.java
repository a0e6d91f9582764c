/*
 * Clears the LocalUserStore singleton by reflection and resets AppDatabase before each test. It
 * then drives XTMelvenixProvider through the application's ContentResolver and calls
 * XTParticipantDataHelper directly. personIds reads the participant table through the provider, so
 * rows written by either path are checked the same way.
 */
package com.melvenix.android.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.dornemex.eas.eclite.model.Group;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.core.AppGlobals;
import database.AppDatabase;
import store.LocalUserStore;

/**
 * The cache provider's tables through the content resolver, and the participant
 * helper's bulk replace and lookups.
 */
@RunWith(RobolectricTestRunner.class)
public class CacheProviderJobsTest {

    private ContentResolver resolver;

    @Before
    public void setUp() throws Exception {
        AppGlobals.setApplication(RuntimeEnvironment.getApplication());
        // Sets the private static instance field to null so no store from an earlier test is
        // reused.
        java.lang.reflect.Field store = LocalUserStore.class.getDeclaredField("instance");
        store.setAccessible(true);
        store.set(null, null);
        AppDatabase.reset();
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    private List<String> personIds(String groupId) {
        List<String> ids = new ArrayList<>();
        // Rows are ordered by personId, so lists compare in a fixed order.
        try (Cursor c = resolver.query(XTMelvenixProvider.participantUri, new String[]{"personId"}, "groupId=?",
                new String[]{groupId}, "personId")) {
            while (c.moveToNext()) {
                ids.add(c.getString(0));
            }
        }
        return ids;
    }

    @Test
    public void rowsWrittenThroughTheProviderAreReadBackAndUnknownPathsAreRefused() {
        ContentValues row = new ContentValues();
        row.put("groupId", "g-eng");
        row.put("personId", "p-1003");
        resolver.insert(XTMelvenixProvider.participantUri, row);
        ContentValues other = new ContentValues(row);
        other.put("personId", "p-1004");
        // bulkInsert answers how many rows went in, which is one here.
        assertEquals(1, resolver.bulkInsert(XTMelvenixProvider.participantUri, new ContentValues[]{other}));
        assertEquals(Arrays.asList("p-1003", "p-1004"), personIds("g-eng"));
        // Deleting p-1003 removes one row and leaves p-1004.
        assertEquals(1, resolver.delete(XTMelvenixProvider.participantUri, "personId=?", new String[]{"p-1003"}));
        assertEquals(Collections.singletonList("p-1004"), personIds("g-eng"));

        assertEquals("vnd.android.cursor.dir/vnd.melvenix.xt_participant", resolver.getType(XTMelvenixProvider.participantUri));
        // A query on the tag uri is refused with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class,
                () -> resolver.query(XTMelvenixProvider.tagUri, null, null, null, null));
    }

    /**
     * Members go into a mutable list in paticipantIds; with none given, the list is empty.
     */
    private static Group group(String id, String... members) {
        Group group = new Group();
        group.groupId = id;
        group.paticipantIds = new ArrayList<>(Arrays.asList(members));
        return group;
    }

    @Test
    public void bulkUpdateReplacesMembersAndExternalGroupsKeepOnlyExternalPeople() {
        XTParticipantDataHelper helper = new XTParticipantDataHelper(RuntimeEnvironment.getApplication());
        helper.bulkUpdate(AppDatabase.currentDatabase(), Arrays.asList(group("g-1", "a", "b"), group("g-2", "b")));
        // In the second pass, g-1 goes from a,b to a,c. g-2 arrives with an empty list yet keeps
        // b. g-ext_ext gets d and e_ext but keeps only e_ext, the id ending in _ext.
        helper.bulkUpdate(AppDatabase.currentDatabase(), Arrays.asList(
                group("g-1", "a", "c"), group("g-2"), group("g-ext_ext", "d", "e_ext")));
        assertEquals(Arrays.asList("a", "c"), personIds("g-1"));
        assertEquals(Collections.singletonList("b"), personIds("g-2"));
        assertEquals(Collections.singletonList("e_ext"), personIds("g-ext_ext"));

        // a is in g-1 and b is in g-2. The returned order is not relied on, so it is sorted first.
        List<String> groups = XTParticipantDataHelper.queryGroupIdsByPersonIds(Arrays.asList("a", "b"));
        Collections.sort(groups);
        assertEquals(Arrays.asList("g-1", "g-2"), groups);
        // No match gives null, not an empty list.
        assertNull(XTParticipantDataHelper.queryGroupIdsByPersonIds(Collections.singletonList("nobody")));

        // Removing both members of g-1 leaves it with no rows.
        XTParticipantDataHelper.deleteByPersonIds(Arrays.asList("a", "c"), "g-1");
        assertEquals(Collections.emptyList(), personIds("g-1"));
    }
}
