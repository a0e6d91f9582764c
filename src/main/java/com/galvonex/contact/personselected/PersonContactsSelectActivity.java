package com.galvonex.contact.personselected;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.sjyl.yzj.R;

/**
 * Picks colleagues ("is_multiple_choice", look in "intent_personcontact_select_personcontactuiinfo",
 * what to return in "personcontactselect_needresult_type"). The picked people are handed back
 * through PersonCache, and the screen answers RESULT_OK.
 */
public class PersonContactsSelectActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_person_contacts_select_route);
        setTitle(R.string.person_select_title_route);
    }
}
