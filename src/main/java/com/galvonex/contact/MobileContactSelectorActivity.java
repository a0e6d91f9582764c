/*
 * Builds one list of people: the earlier picks from PersonCache first, then each address-book
 * phone entry whose normalised number is not already present. It shows them as a multiple-choice
 * list with the earlier picks checked. Since the earlier picks fill the first pickedCount rows,
 * checking rows 0 to pickedCount-1 marks exactly those people. The done button collects the
 * checked rows in list order and stores them in PersonCache before finishing with RESULT_OK.
 */
package com.galvonex.contact;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.sjyl.yzj.R;

import java.util.ArrayList;
import java.util.List;

import app.util2.PersonCache;

/**
 * Picks people from the phone's address book. The people picked before come in through
 * PersonCache and start checked; the whole selection goes back through PersonCache.
 */
public class MobileContactSelectorActivity extends Activity {

    private final List<PersonDetail> people = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_acct_pick_list);
        List<PersonDetail> picked = PersonCache.getInstance().get();
        if (picked != null) {
            people.addAll(picked);
        }
        // Counted before the address book is appended, so it marks where the earlier picks end.
        int pickedCount = people.size();
        readAddressBook();
        List<String> rows = new ArrayList<>();
        for (PersonDetail person : people) {
            rows.add(person.name + "  " + person.defaultPhone);
        }
        final ListView list = findViewById(R.id.lv_pick);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, rows));
        for (int i = 0; i < pickedCount; i++) {
            list.setItemChecked(i, true);
        }
        View done = findViewById(R.id.btn_pick_done);
        done.setVisibility(View.VISIBLE);
        done.setOnClickListener(v -> {
            List<PersonDetail> selection = new ArrayList<>();
            // people and the list rows share indexes, so row i is people.get(i).
            for (int i = 0; i < people.size(); i++) {
                if (list.isItemChecked(i)) {
                    selection.add(people.get(i));
                }
            }
            PersonCache.getInstance().set(selection);
            setResult(RESULT_OK, new Intent());
            finish();
        });
    }

    private void readAddressBook() {
        String[] columns = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};
        try (Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, columns,
                null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)) {
            // A null cursor skips the loop, leaving only the earlier picks.
            while (cursor != null && cursor.moveToNext()) {
                PersonDetail person = new PersonDetail();
                person.name = cursor.getString(0);
                // Spaces and hyphens are removed, so "12 34-56" becomes "123456" and numbers
                // written differently compare equal in contains.
                person.defaultPhone = cursor.getString(1).replaceAll("[\\s-]", "");
                // A number already present, whether from an earlier pick or a repeated
                // address-book entry, is kept once; the first one seen wins.
                if (!contains(person.defaultPhone)) {
                    people.add(person);
                }
            }
        } catch (SecurityException e) {
            // Without the contacts permission only the people picked before are offered.
        }
    }

    /**
     * Compares exact strings; the numbers of earlier picks are compared as stored, without the
     * normalising applied to address-book numbers.
     */
    private boolean contains(String phone) {
        for (PersonDetail person : people) {
            if (phone.equals(person.defaultPhone)) {
                return true;
            }
        }
        return false;
    }
}
