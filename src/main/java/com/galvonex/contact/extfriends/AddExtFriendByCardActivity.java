/*
 * Builds an editable form for saving an external contact from a scanned business card.
 * bindContactInfo turns the card's ContactInfo into LoginContact entries and shows one row per
 * entry, grouped by type. Row edits are written straight into those shared LoginContact objects,
 * while extra remark rows keep theirs in the view tag, so submitCard reads from both the contacts
 * list and the remark layout. onCreate must bind the views before the listeners and data use them.
 * jumpType selects personal-info or CRM mode, which changes the title, the tags row, the CRM
 * checks and where a successful save leads.
 */
package com.galvonex.contact.extfriends;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.intsig.sdk.ContactInfo;
import com.intsig.vcard.TextUtils;
import com.melvenix.android.dailog.DialogBottom;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.activity.SettingContactTagsActivity;
import com.sjyl.yzj.R;
import com.galvonex.account.login.LoginContact;
import com.galvonex.ui.model.ContactNameComparator;
import com.galvonex.web.ui.LightAppUIHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cardcontact.CardContactPresenter;
import cardcontact.CardContactView;
import cardcontact.IntentRouter;

import app.util2.ActivityLauncher;
import app.util2.AppUtils;
import app.util2.CommonUtils;
import app.util2.ImageUtils;
import app.util2.LoadingDialogHelper;
import app.util2.StringUtils;
import app.util2.ToastUtils;

/**
 * Implements CardContactView, so the presenter created in initData reports loading, save results,
 * CRM types and CRM checks back through the overridden callbacks near the end of the class.
 */
public class AddExtFriendByCardActivity extends SwipeBackActivity implements CardContactView {

    private IntentRouter presenter;
    /**
     * Overwritten in initData from the launch intent, which falls back to TYPE_JUMP_PERSONAL_INFO
     * when the extra is missing; every mode check compares against this field.
     */
    private String jumpType = "type_jump_personal_info";
    private ScrollView scrollView;
    private RelativeLayout tagsLayout;
    private TextView tagsValue;
    /**
     * Chosen tags are sent with the save; onActivityResult replaces the whole list with each
     * result from the tag screen.
     */
    private List<String> tags;
    private LinearLayout extraRemarkLayout;
    private LinearLayout dynamicAddLayout;
    private LinearLayout belongCustomerLayout;
    private TextView belongCustomerKey;
    private TextView crmTypeView;
    private LinearLayout crmTypeLayout;
    private LinearLayout loadingLayout;
    private ImageView cardImage;
    private String imagePath;
    /**
     * Built in bindContactInfo from the card entries, in type order N, P, E, C, CA; the rows edit
     * these same objects, so the list always holds the current field text.
     */
    private List<LoginContact> contacts;
    /**
     * The row whose label is being renamed in SettingContactTagsActivity; onActivityResult writes
     * the returned label into this row's views.
     */
    private View pendingView;
    /**
     * Set only when a C or P row's label is tapped; a REQCODE_SETTING_SETNAME result renames this
     * entry so the new label also reaches the saved data.
     */
    private LoginContact editingContact;

    /**
     * Inflates one card-field row, stores the contact in the view tag and wires it so edits and
     * deletes act on both the row and contactList, which is the contacts list being filled.
     */
    private void addDynamicItem(final LoginContact contact,
                                final List<LoginContact> contactList) {
        final View item = LayoutInflater.from(this).inflate(R.layout.card_contact_item,
                dynamicAddLayout, false);
        item.setTag(contact);
        final EditText valueEdit = (EditText) item.findViewById(R.id.et_value);
        final TextView valueText = (TextView) item.findViewById(R.id.tv_value);
        final ImageView deleteButton = (ImageView) item.findViewById(R.id.iv_delete);
        final View divider = item.findViewById(R.id.tv_divider);
        final TextView keyView = (TextView) item.findViewById(R.id.tv_key);
        // The name row is the only dynamic row without a delete button, so a card's name entry
        // cannot be removed.
        if (contact.name.equals(LoginContact.Name.LABEL)) {
            deleteButton.setVisibility(View.GONE);
        } else {
            deleteButton.setVisibility(View.VISIBLE);
        }
        if (contact.type.equals("CA")) {
            keyView.getLayoutParams().width = CommonUtils.dp2px(this, 40.0F);
        }
        keyView.setVisibility(View.VISIBLE);
        keyView.setText(contact.name);
        // Multi-line text is the default; the phone and email checks below replace it, because
        // setInputType sets the whole input type rather than adding flags.
        valueEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        valueEdit.setHint(String.format(getString(R.string.ext_263), contact.name));
        if (contact.type.equals("P")) {
            valueEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        }
        if (contact.type.equals("E")) {
            valueEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        }
        valueEdit.setVisibility(View.VISIBLE);
        valueEdit.setText(contact.value);
        valueEdit.setSingleLine(false);
        // Copies each edit back into contact.value, so submitCard can read the contacts list
        // without going through the views.
        valueEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                contact.value = valueEdit.getText().toString();
            }
        });
        // Only company and phone rows get a clickable label; the chosen label comes back under
        // REQCODE_SETTING_SETNAME.
        if ("C".equals(contact.type) || "P".equals(contact.type)) {
            divider.setVisibility(View.VISIBLE);
            keyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pendingView = item;
                    editingContact = contact;
                    Intent intent = new Intent(AddExtFriendByCardActivity.this, SettingContactTagsActivity.class);
                    intent.putExtra("extra_contact_tag", keyView.getText().toString());
                    intent.putExtra("extra_contact_mode", contact.type);
                    intent.putExtra("is_show_tag", false);
                    startActivityForResult(intent, REQCODE_SETTING_SETNAME);
                }
            });
        }
        deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Removing the contact as well as the view keeps a deleted field out of the list
                // that submitCard sends.
                dynamicAddLayout.removeView(item);
                contactList.remove(contact);
            }
        });
        dynamicAddLayout.addView(item);
    }

    /**
     * Adds a free-form remark row to the remark layout. Unlike dynamic rows, its label and value
     * are not copied into the contact as they change; collectExtraRemarks reads them back from the
     * views at save time.
     */
    private void addExtraRemark(final LoginContact contact) {
        final View item = LayoutInflater.from(this).inflate(R.layout.card_contact_item,
                extraRemarkLayout, false);
        item.setTag(contact);
        EditText valueEdit = (EditText) item.findViewById(R.id.et_value);
        TextView valueText = (TextView) item.findViewById(R.id.tv_value);
        ImageView deleteButton = (ImageView) item.findViewById(R.id.iv_delete);
        final View divider = item.findViewById(R.id.tv_divider);
        final TextView keyView = (TextView) item.findViewById(R.id.tv_key);
        deleteButton.setVisibility(View.VISIBLE);
        keyView.setVisibility(View.VISIBLE);
        keyView.setText(contact.name);
        valueEdit.setVisibility(View.VISIBLE);
        valueEdit.setText(contact.value);
        valueEdit.setHint(String.format(getString(R.string.ext_263), contact.name));
        divider.setVisibility(View.VISIBLE);
        keyView.setText(contact.name);
        // Remark labels are renamed in mode "O" under REQCODE_SETTING_EMAIL; editingContact is not
        // set, so only the view label changes until collectExtraRemarks reads it.
        keyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pendingView = item;
                Intent intent = new Intent(AddExtFriendByCardActivity.this, SettingContactTagsActivity.class);
                intent.putExtra("extra_contact_tag", keyView.getText().toString());
                intent.putExtra("extra_contact_mode", "O");
                startActivityForResult(intent, REQCODE_SETTING_EMAIL);
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hiding the layout when its last row is deleted matches the show-on-first-add
                // step below, so an empty remark section never takes up space.
                extraRemarkLayout.removeView(item);
                if (extraRemarkLayout.getChildCount() == 0) {
                    extraRemarkLayout.setVisibility(View.GONE);
                }
            }
        });
        if (extraRemarkLayout.getChildCount() == 0) {
            extraRemarkLayout.setVisibility(View.VISIBLE);
        }
        extraRemarkLayout.addView(item);
    }

    /**
     * In CRM mode the CRM type row stops responding to taps. initData calls this after
     * bindClickListeners has set the listener, and that order is what lets the null listener stay
     * in place.
     */
    private void updateCrmTypeClickable() {
        if (jumpType.equals(TAG_IMG_PTAH_CRM)) {
            crmTypeLayout.setOnClickListener(null);
        }
    }

    /**
     * Adds an empty mobile entry when no entry has the mobile label, so the form always has a
     * phone row to fill. For a card that holds only an email, one P entry with no value is
     * appended. The check looks at the name only, not at the type.
     */
    private void ensurePhoneContact(List<LoginContact> contacts) {
        for (LoginContact c : contacts) {
            if (c.name.equals(LoginContact.Mobile.LABEL)) {
                return;
            }
        }
        LoginContact c = new LoginContact();
        c.type = "P";
        c.name = LoginContact.Mobile.LABEL;
        contacts.add(c);
    }

    /**
     * Reads every remark row at save time, taking its contact from the view tag and overwriting
     * name and value with the trimmed text of the row. It forces type "O" and permission "W". Rows
     * without a tag are skipped, and an empty layout gives an empty list.
     */
    private List<LoginContact> collectExtraRemarks() {
        List<LoginContact> remarks = new ArrayList<LoginContact>();
        int count = extraRemarkLayout.getChildCount();
        if (count <= 0) {
            return remarks;
        }
        for (int i = 0; i < count; i++) {
            View item = extraRemarkLayout.getChildAt(i);
            if (item == null) {
                continue;
            }
            LoginContact c = (LoginContact) item.getTag();
            if (c == null) {
                continue;
            }
            c.name = ((TextView) item.findViewById(R.id.tv_key)).getText()
                    .toString().trim();
            c.value = ((EditText) item.findViewById(R.id.et_value)).getText()
                    .toString().trim();
            c.type = "O";
            c.permission = "W";
            remarks.add(c);
        }
        return remarks;
    }

    /**
     * Returns the value of the first contact whose name matches, or "" when none does. It needs
     * contacts to be built already.
     */
    private String findContactValue(String name) {
        for (LoginContact contact : contacts) {
            if (contact.name.equals(name)) return contact.value;
        }
        return "";
    }

    /**
     * Adds rows for the entries of one type in source order and appends them to contacts. A
     * trailing 8dp spacer follows any non-empty group. For company entries the count resets after
     * every third one, so 7 entries give spacers after the 3rd, the 6th and the 7th, while 6
     * entries give spacers only after the 3rd and the 6th. A type with no entries adds nothing.
     */
    private void fillContactsByType(List<LoginContact> sources,
                                    List<LoginContact> contacts, String type) {
        int count = 0;
        for (LoginContact contact : sources) {
            if (contact.type.equals(type)) {
                addDynamicItem(contact, contacts);
                contacts.add(contact);
                ++count;
                // company entries get a spacer after every group of three
                if (contact.type.equals("C") && count == 3) {
                    dynamicAddLayout.addView(new View(this), new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            CommonUtils.dp2px(AddExtFriendByCardActivity.this, 8.0F)));
                    count = 0;
                }
            }
        }
        if (count != 0) {
            dynamicAddLayout.addView(new View(this), new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    CommonUtils.dp2px(AddExtFriendByCardActivity.this, 8.0F)));
        }
    }

    private void bindClickListeners() {
        // The picker reads the list that setCrmTypes stored in the view tag; until the presenter
        // supplies one, a tap does nothing.
        crmTypeLayout.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onClick(View v) {
                final List<String> list = (List<String>) crmTypeView.getTag();
                if (list == null || list.isEmpty()) {
                    return;
                }
                DialogBottom dialogBottom = new DialogBottom(AddExtFriendByCardActivity.this);
                dialogBottom.setItems(list, new DialogBottom.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        String crmType = list.get(position);
                        crmTypeView.setText(crmType);
                        // The belong-customer row is shown only when the chosen type equals the
                        // contact_customer string, and hidden for any other choice.
                        belongCustomerLayout
                                .setVisibility(AppUtils.getString2(R.string.contact_customer).equals(
                                        crmType) ? View.VISIBLE : View.GONE);
                    }
                });
                dialogBottom.show();
            }
        });
        findViewById(R.id.iv_add_moreremark).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new remark starts with a default label and permission "W"; its type stays
                // unset until collectExtraRemarks sets it to "O".
                LoginContact contact = new LoginContact();
                contact.name = AddExtFriendByCardActivity.this.getString(R.string.ext_264);
                contact.permission = "W";
                addExtraRemark(contact);
            }
        });
    }

    /**
     * Joins the tags with a full-width comma, for example [a, b] gives "a，b". For an empty list
     * the text is cleared and the hint is set.
     */
    private void showTags(List<String> list) {
        if (list != null && list.size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0, size = list.size(); i < size; i++) {
                builder.append(list.get(i));
                if (i != list.size() - 1) {
                    builder.append("，");
                }
            }
            tagsValue.setText(builder.toString());
        } else {
            tagsValue.setText("");
            tagsValue.setHint(AppUtils.getString2(R.string.extfriend_set_tags));
        }
    }

    /**
     * Sets up the presenter and the mode, then fills the form. bindContactInfo runs before
     * presenter.loadData, so contacts already exists if a CRM check callback calls
     * findContactValue.
     */
    private void initData() {
        tags = new ArrayList<>();
        presenter = new CardContactPresenter(this, this);
        imagePath = getIntent().getStringExtra(EXTRA_CONTACT_INFO_IMG_PATH);
        jumpType = getIntent().getStringExtra(EXTRA_CONTACT_INFO_IMG_PATH_TAG);
        if (jumpType == null) {
            jumpType = TYPE_JUMP_PERSONAL_INFO;
        }
        // CRM mode changes the title and the belong-customer label and hides the tags row, so no
        // tags are picked in that mode.
        if (jumpType.equals(TAG_IMG_PTAH_CRM)) {
            titleBar.setTopTitle(R.string.add_client);
            belongCustomerKey.setText(R.string.crmcontact_customer_name);
            tagsLayout.setVisibility(View.GONE);
        }
        updateCrmTypeClickable();
        loadCardImage();
        ContactInfo info = (ContactInfo) getIntent().getSerializableExtra(
                EXTRA_CONTACT_INFO);
        bindContactInfo(info);
        presenter.loadData();
    }

    private void initViews() {
        cardImage = (ImageView) findViewById(R.id.iv_card);
        scrollView = (ScrollView) findViewById(R.id.sl_items);
        tagsLayout = (RelativeLayout) findViewById(R.id.ll_item_tags);
        tagsValue = (TextView) findViewById(R.id.tv_tags_value);
        extraRemarkLayout = (LinearLayout) findViewById(R.id.ll_extra_remark);
        dynamicAddLayout = (LinearLayout) findViewById(R.id.ll_dynamic_add);
        belongCustomerLayout = (LinearLayout) findViewById(R.id.item_belong_customer);
        belongCustomerKey = (TextView) findViewById(R.id.item_belong_customer_key);
        crmTypeLayout = (LinearLayout) findViewById(R.id.items_crm_type);
        crmTypeView = (TextView) crmTypeLayout.findViewById(R.id.tv_crm_type);
        loadingLayout = (LinearLayout) findViewById(R.id.ll_loading);
        // Both branches open SetExtFriendTags with request code 1. The current tag list is passed
        // only when some tag text is shown, and the result is handled in case 1 of
        // onActivityResult.
        tagsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isBlank(tagsValue.getText().toString())) {
                    Intent intent = new Intent();
                    intent.putExtra("intent_is_from_editextfriend_remark", true);
                    intent.setClass(AddExtFriendByCardActivity.this, SetExtFriendTags.class);
                    startActivityForResult(intent, 1);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("intent_is_from_editextfriend_remark", true);
                    intent.putExtra("intent_is_from_remark_no_null", true);
                    intent.putExtra("intent_tags_list", (Serializable) tags);
                    intent.setClass(AddExtFriendByCardActivity.this, SetExtFriendTags.class);
                    startActivityForResult(intent, 1);
                }
            }
        });
    }

    /**
     * Checks and gathers the form, then hands it to the presenter. It stops with a toast when no
     * phone is found or when CRM mode has no customer name.
     */
    private void submitCard() {
        Map<String, String> phones = new HashMap<String, String>();
        String belongCustomer = null;
        LoginContact tmp = null;
        // There is no break, so if several name entries match, the last one supplies the username.
        for (LoginContact contact : contacts) {
            if (contact.type.equals("N")
                    && contact.name.equals(LoginContact.Name.LABEL)) {
                tmp = contact;
            }
        }
        String username = tmp != null ? tmp.value : "";
        String phone = "";
        // The first mobile entry is taken even if its value is invalid; only an empty result
        // triggers the second pass below.
        for (LoginContact c : contacts) {
            if (c.type.equals("P")
                    && c.name.equals(LoginContact.Mobile.LABEL)) {
                phone = c.value;
                break;
            }
        }
        // fall back to the first mobile entry that holds a valid phone number
        if (StringUtils.isEmpty(phone)) {
            for (LoginContact c : contacts) {
                if (c.type.equals("P")
                        && c.name.equals(LoginContact.Mobile.LABEL)
                        && CommonUtils.isPhoneNumber(c.value)) {
                    phone = c.value;
                    break;
                }
            }
        }

        if (StringUtils.isEmpty(phone)) {
            ToastUtils.showToast(this, AppUtils.getString2(R.string.input_right_number));
            return;
        }
        // The map always holds exactly one entry here: the phone mapped to the card's name, or to
        // "" when there is no name entry.
        phones.put(phone, username);

        String crmType = crmTypeView.getText().toString();
        // The customer name is read only when its row is visible; in CRM mode it is always read
        // and must not be blank.
        if (belongCustomerLayout.getVisibility() == View.VISIBLE) {
            belongCustomer = ((EditText) belongCustomerLayout
                    .findViewById(R.id.item_belong_customer_value)).getText()
                    .toString();
        }
        if (jumpType.equals(TAG_IMG_PTAH_CRM)) {
            belongCustomer = ((EditText) belongCustomerLayout
                    .findViewById(R.id.item_belong_customer_value)).getText()
                    .toString();
            if (StringUtils.isBlank(belongCustomer)) {
                ToastUtils.showToast(this, getString(R.string.input_belong_client));
                return;
            }
        }
        if (phones.isEmpty()) {
            ToastUtils.showToast(this, AppUtils.getString2(R.string.input_name_and_phone));
            return;
        }
        // The saved entries are all card fields still in contacts, followed by the remark rows.
        List<LoginContact> extraRemarks = new ArrayList<LoginContact>();
        extraRemarks.addAll(contacts);
        extraRemarks.addAll(collectExtraRemarks());

        presenter.saveContact("CARD", "", phones, extraRemarks, crmType,
                belongCustomer, imagePath, tags);
    }

    /**
     * With no image path the card image view is left unchanged.
     */
    private void loadCardImage() {
        if (StringUtils.isEmpty(imagePath)) {
            return;
        }
        Bitmap image = ImageUtils.loadBitmap(this, imagePath);
        cardImage.setImageBitmap(image);
    }

    /**
     * Starts this screen with the scanned card, its image path and the mode tag. Passing
     * TAG_IMG_PTAH_CRM selects CRM mode, and a null tag gives personal-info mode.
     */
    public static void launch(Context context, ContactInfo contactInfo,
                              String imagePath, String imagePathTag) {
        Intent intent = new Intent(context, AddExtFriendByCardActivity.class);
        intent.putExtra(EXTRA_CONTACT_INFO, contactInfo);
        intent.putExtra(EXTRA_CONTACT_INFO_IMG_PATH, imagePath);
        intent.putExtra(EXTRA_CONTACT_INFO_IMG_PATH_TAG, imagePathTag);
        context.startActivity(intent);
    }

    /**
     * Result code for renaming a company or phone label; the result also renames editingContact.
     */
    private static final int REQCODE_SETTING_SETNAME = 102;

    /**
     * Result code for renaming a remark label; it changes the views only.
     */
    private static final int REQCODE_SETTING_EMAIL = 100;

    private static final String EXTRA_CONTACT_INFO = "contact_info";

    private static final String EXTRA_CONTACT_INFO_IMG_PATH = "CONTACT_INFO_IMG_PATH";

    private static final String EXTRA_CONTACT_INFO_IMG_PATH_TAG = "tag_img_path";

    private static final String TYPE_JUMP_PERSONAL_INFO = "type_jump_personal_info";

    /**
     * The mode tag value that switches the screen into CRM mode.
     */
    private static final String TAG_IMG_PTAH_CRM = "type_jump_crm";

    /**
     * Results other than RESULT_OK are ignored. Request code 1 comes from the tags row. The two
     * label codes update pendingView when a non-empty label comes back, and the setname code also
     * updates the contact.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1:
                if (data != null) {
                    String tag = data.getStringExtra("intent_new_tags_back");
                    List<String> stags = (List<String>) data.getSerializableExtra("intent_tags_list_back");
                    // A returned list replaces all tags; otherwise the single returned tag becomes
                    // the only tag.
                    if (stags != null) {
                        tags.clear();
                        tags.addAll(stags);
                    } else {
                        tags.clear();
                        tags.add(tag);
                    }
                    showTags(tags);
                }
                break;
            case REQCODE_SETTING_EMAIL:
                if (data != null) {
                    String educationTag = data.getStringExtra("extra_contact_tag");
                    if (!android.text.TextUtils.isEmpty(educationTag) && pendingView != null) {
                        ((TextView) pendingView.findViewById(R.id.tv_key)).setText(educationTag);
                        ((EditText) pendingView.findViewById(R.id.et_value)).setHint(AppUtils.getString2(R.string.extfriend_input_hint) + educationTag);
                    }
                }
                break;
            case REQCODE_SETTING_SETNAME:
                if (data != null) {
                    String educationTag = data.getStringExtra("extra_contact_tag");
                    if (!android.text.TextUtils.isEmpty(educationTag) && pendingView != null) {
                        ((TextView) pendingView.findViewById(R.id.tv_key)).setText(educationTag);
                        ((EditText) pendingView.findViewById(R.id.et_value)).setHint(AppUtils.getString2(R.string.extfriend_input_hint) + educationTag);
                        // Dynamic rows are saved from their LoginContact, not from their views, so
                        // this assignment is what carries the new label into the saved data.
                        editingContact.name = educationTag;
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * initViews must come first because bindClickListeners and initData use the view fields it
     * sets, and initData in turn fills rows into those layouts.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_add_ext_friend_by_biz_card);
        initActionBar(this);
        initViews();
        bindClickListeners();
        initData();
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        titleBar.setTopTitle(AppUtils.getString2(R.string.new_outer_friend));
        titleBar.setRightBtnText(AppUtils.getString2(R.string.dialog_intersected_save_btn_text));
        titleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitCard();
            }
        });
        // Save stays disabled until bindContactInfo has built the form and enables it.
        titleBar.setRightBtnEnable(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) presenter.destroy();
    }

    @Override
    public void showMessage(String error) {
        ToastUtils.showToast(this, error);
    }

    /**
     * Posted with runOnUiThread so the presenter can call it from any thread; hideLoading does the
     * same.
     */
    @Override
    public void showLoading() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                LoadingDialogHelper.getInstance().show(AddExtFriendByCardActivity.this, R.string.processing);
            }
        });
    }

    @Override
    public void hideLoading() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                LoadingDialogHelper.getInstance().dismiss();
            }
        });
    }

    @Override
    public void onSaveSuccess(String personId, String eid, String actName) {
        if (!StringUtils.isBlank(personId)) {
            if (jumpType.equals(TYPE_JUMP_PERSONAL_INFO)) {
                ActivityLauncher.openPersonalInfo(this, personId, 101);
            } else {
                if (!StringUtils.isBlank(eid)) {
                    LightAppUIHelper.goToAppUrl(this, eid, actName);
                } else {
                    ToastUtils.showToast(this, R.string.ext_495);
                }
            }
            finish();
        }
    }

    @Override
    public void onSaveFailed(String error) {
        // An empty error message falls back to the generic save-error text.
        if (TextUtils.isEmpty(error)) {
            ToastUtils.showToast(this, AppUtils.getString2(R.string.save_error));
        } else {
            ToastUtils.showToast(this, error);
        }
    }

    @Override
    public void onCrmCheckFailed() {
        setBelongCustomer(null);
    }

    /**
     * A CRM match fills the customer name from the company entry, which is "" if the card has
     * none. A non-match or a failed check hides the row.
     */
    @Override
    public void onCrmChecked(boolean isCrm) {
        if (isCrm) {
            setBelongCustomer(findContactValue(LoginContact.Company.LABEL));
        } else {
            setBelongCustomer(null);
        }
    }

    /**
     * A null value hides the belong-customer row. A non-null value only sets its text and leaves
     * visibility to the CRM type choice.
     */
    private void setBelongCustomer(String value) {
        if (value == null) {
            belongCustomerLayout.setVisibility(View.GONE);
            return;
        }
        EditText belongCustomerView = (EditText) belongCustomerLayout
                .findViewById(R.id.item_belong_customer_value);
        belongCustomerView.setText(value);
    }

    @Override
    public void setCrmTypes(List<String> items) {
        crmTypeView.setTag(items);
    }

    @Override
    public boolean isCrmMode() {
        if (jumpType.equals(TAG_IMG_PTAH_CRM)) {
            return true;
        }
        return false;
    }

    /**
     * Acts only in CRM mode. It opens the customer's app page when there is an id, otherwise shows
     * a toast, and closes the screen in either case.
     */
    @Override
    public void onCrmCustomerAdded(String customerId, String crmIndustry) {
        if (jumpType.equals(TAG_IMG_PTAH_CRM)) {
            if (!StringUtils.isBlank(customerId)) {
                LightAppUIHelper.goToAppUrl(this, customerId, crmIndustry);
            } else {
                ToastUtils.showToast(this, R.string.ext_495);
            }
            finish();
        }
    }


    @Override
    public void onSaveCompleted() {
    }

    /**
     * Converts the card items into LoginContact entries, sorted with ContactNameComparator and
     * with Chinese names placed first. It makes sure a mobile entry exists and builds the rows in
     * the fixed type order N, P, E, C, CA. Entries of any other type get no row and do not enter
     * contacts, so they are not saved. It then reveals the form and enables save.
     */
    public void bindContactInfo(com.intsig.sdk.ContactInfo contactInfo) {
        ArrayList items = contactInfo.getItems();
        Collections.sort(items, new ContactNameComparator());
        List<LoginContact> all = LoginContact.dealwith(items);
        LoginContact.sortChineseNamefirst(all);
        ensurePhoneContact(all);
        contacts = new ArrayList<LoginContact>();
        fillContactsByType(all, contacts, "N");
        fillContactsByType(all, contacts, "P");
        fillContactsByType(all, contacts, "E");
        fillContactsByType(all, contacts, "C");
        fillContactsByType(all, contacts, "CA");
        scrollView.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        titleBar.setRightBtnEnable(true);
    }

    @Override
    public void setPresenter(IntentRouter p) {
    }

}
