/*
 * Builds the contact rows from a map of type to entries and redraws them whenever the data, the
 * edit mode or a label changes. Each redraw first copies the text in the current fields back into
 * the entries, then clears the layout and adds one row per entry in the order emails, phones,
 * others. Two parallel lists, shown and fields, tie each drawn row to its entry and to its field,
 * which is null for read-only rows; getEditedContacts and the next redraw rely on this.
 */
package hy;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import com.galvonex.account.login.LoginContact;
import com.melvenix.android.ui.activity.SettingContactTagsActivity;
import com.sjyl.yzj.R;

import java.util.ArrayList;
import java.util.List;

import app.util2.ToastUtils;

/**
 * The user's own contact entries on the profile screen, by type: emails ("E"), phones ("P") and
 * others ("O"). In edit mode the entries the user may write (permission "W") become fields, and
 * a tap on a label renames it (request 4 for emails and phones, 8 for others).
 */
public class ContactPanel {

    public static final int REQUEST_RENAME_CONTACT = 4;
    public static final int REQUEST_RENAME_OTHER = 8;
    /**
     * This order sets the row order; entries under any other key in the map are never drawn.
     */
    private static final String[] TYPES = {"E", "P", "O"};

    public final View contactListView;
    public final View contactTitleView;
    public final View contactDividerView;

    private final Activity activity;
    private final LinearLayout listLayout;
    private final List<LoginContact> shown = new ArrayList<>();
    /**
     * Same index as shown, with null for a row drawn as plain text.
     */
    private final List<EditText> fields = new ArrayList<>();
    private ArrayMap<String, List<LoginContact>> groups = new ArrayMap<>();
    private boolean editing;
    /**
     * The entry whose label was tapped; it stays set until a non-empty label comes back.
     */
    private LoginContact renaming;

    public ContactPanel(Activity activity) {
        this.activity = activity;
        listLayout = activity.findViewById(R.id.ll_contacts);
        contactListView = listLayout;
        contactTitleView = activity.findViewById(R.id.tv_contacts_title);
        contactDividerView = activity.findViewById(R.id.v_contacts_divider);
    }

    public void setContacts(ArrayMap<String, List<LoginContact>> contacts) {
        // A null map becomes empty, so render draws no rows instead of failing.
        groups = contacts != null ? contacts : new ArrayMap<>();
        contactListView.setVisibility(View.VISIBLE);
        contactTitleView.setVisibility(View.VISIBLE);
        contactDividerView.setVisibility(View.VISIBLE);
        render();
    }

    public void updateEditState(boolean editing) {
        this.editing = editing;
        render();
    }

    public void switchEditMode(boolean editing) {
        updateEditState(editing);
    }

    /**
     * The entries with the values typed in, or null (with a message) when an email lacks "@".
     */
    public List<LoginContact> getEditedContacts() {
        for (int i = 0; i < shown.size(); i++) {
            EditText field = fields.get(i);
            if (field != null) {
                String value = field.getText().toString().trim();
                // Only a non-empty email without "@" fails: "" and "a@" pass, "bob" shows the
                // message and returns null, and entries before it have already taken their trimmed
                // values.
                if ("E".equals(shown.get(i).type) && !value.isEmpty() && !value.contains("@")) {
                    ToastUtils.show(activity, activity.getString(R.string.profile_email_invalid));
                    return null;
                }
                shown.get(i).value = value;
            }
        }
        // A new list, but holding the same LoginContact objects the panel draws.
        return new ArrayList<>(shown);
    }

    /** Takes the new label of the entry being renamed. */
    public void handleActivityResult(int requestCode, Intent data) {
        String label = data == null ? null : data.getStringExtra("extra_contact_tag");
        if (renaming != null && !TextUtils.isEmpty(label)) {
            renaming.name = label;
            renaming = null;
            render();
        }
    }

    private void render() {
        // Must run before shown and fields are cleared; otherwise text typed before switching mode
        // or renaming would be lost.
        getEditedValues();
        listLayout.removeAllViews();
        shown.clear();
        fields.clear();
        for (String type : TYPES) {
            List<LoginContact> group = groups.get(type);
            if (group == null) {
                continue;
            }
            for (LoginContact contact : group) {
                addRow(contact);
            }
        }
    }

    /** Keeps what was typed before the rows are drawn again. */
    private void getEditedValues() {
        for (int i = 0; i < shown.size(); i++) {
            if (fields.get(i) != null) {
                shown.get(i).value = fields.get(i).getText().toString();
            }
        }
    }

    private void addRow(final LoginContact contact) {
        LinearLayout row = new LinearLayout(activity);
        row.setPadding(24, 16, 24, 16);
        TextView label = new TextView(activity);
        label.setText(contact.name);
        label.setMinWidth(200);
        row.addView(label);
        // A field appears only in edit mode and only for permission "W"; every other entry is
        // plain text with no rename tap.
        boolean writable = editing && "W".equals(contact.permission);
        EditText field = null;
        if (writable) {
            field = new EditText(activity);
            field.setText(contact.value);
            row.addView(field, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            label.setOnClickListener(v -> {
                renaming = contact;
                Intent intent = new Intent(activity, SettingContactTagsActivity.class);
                intent.putExtra("extra_contact_tag", contact.name);
                intent.putExtra("extra_contact_mode", contact.type);
                activity.startActivityForResult(intent, "O".equals(contact.type) ? REQUEST_RENAME_OTHER : REQUEST_RENAME_CONTACT);
            });
        } else {
            TextView value = new TextView(activity);
            value.setText(contact.value);
            row.addView(value);
        }
        listLayout.addView(row);
        // shown and fields grow together, one element per row, which keeps their indexes matched.
        shown.add(contact);
        fields.add(field);
    }
}
