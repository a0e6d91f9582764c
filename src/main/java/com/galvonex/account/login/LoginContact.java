package com.galvonex.account.login;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.intsig.sdk.ContactInfo;
import com.melvenix.android.data.prefs.UserPrefs;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One contact entry of a person: type "P" phone, "E" email, "O" other, "N" name, "C" company;
 * name is the entry's label and value its content.
 */
public class LoginContact implements Serializable {

    public interface Label {
        String MOBILE = "手机";
    }

    public interface Mobile {
        String LABEL = Label.MOBILE;
    }

    public interface Name {
        String LABEL = "姓名";
    }

    public interface NameLabel {
        String NAME = Name.LABEL;
    }

    public interface Company {
        String LABEL = "公司";
    }

    public interface Email {
        String LABEL = "邮箱";
    }

    public interface CompanyLabel {
        String COMPANY = Company.LABEL;
        String JOB_TITLE = "职位";
    }

    public String type;
    public String name;
    public String value;
    public String inputType;
    public String publicid;
    /** "W" when the entry may be edited. */
    public String permission;
    /** Added by the user rather than filled in by the company. */
    public boolean custom;

    public LoginContact() {
    }

    public LoginContact(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public LoginContact(String type, String name, String value) {
        this.type = type;
        this.name = name;
        this.value = value;
    }

    public boolean isCustom() {
        return custom;
    }

    /**
     * The entries read off a business card, in the card's order. Only the kinds the card reader
     * reports with their text become entries: a name gives "N", a phone "P" (mobile), an e-mail
     * "E" and a company "C", each labelled by its kind.
     */
    public static List<LoginContact> dealwith(ArrayList items) {
        List<LoginContact> contacts = new ArrayList<>();
        if (items == null) {
            return contacts;
        }
        for (Object item : items) {
            if (item instanceof ContactInfo.CompanyItem) {
                String company = ((ContactInfo.CompanyItem) item).getCompany();
                if (!TextUtils.isEmpty(company)) {
                    contacts.add(new LoginContact("C", Company.LABEL, company));
                }
            } else if (item instanceof ContactInfo.NameItem && !TextUtils.isEmpty(((ContactInfo.NameItem) item).getName())) {
                contacts.add(new LoginContact("N", Name.LABEL, ((ContactInfo.NameItem) item).getName()));
            } else if (item instanceof ContactInfo.PhoneItem && !TextUtils.isEmpty(((ContactInfo.PhoneItem) item).getNumber())) {
                contacts.add(new LoginContact("P", Mobile.LABEL, ((ContactInfo.PhoneItem) item).getNumber()));
            } else if (item instanceof ContactInfo.EmailItem && !TextUtils.isEmpty(((ContactInfo.EmailItem) item).getEmail())) {
                contacts.add(new LoginContact("E", Email.LABEL, ((ContactInfo.EmailItem) item).getEmail()));
            }
        }
        return contacts;
    }

    /**
     * Moves the name entries whose value holds Chinese characters ahead of the other name
     * entries, keeping the order within each part.
     */
    public static void sortChineseNamefirst(List<LoginContact> contacts) {
        if (contacts == null || contacts.size() < 2) {
            return;
        }
        List<Integer> nameSlots = new ArrayList<>();
        List<LoginContact> chinese = new ArrayList<>();
        List<LoginContact> others = new ArrayList<>();
        for (int i = 0; i < contacts.size(); i++) {
            LoginContact c = contacts.get(i);
            if (c != null && "N".equals(c.type)) {
                nameSlots.add(i);
                if (c.value != null && c.value.matches(".*[\\u4e00-\\u9fa5].*")) {
                    chinese.add(c);
                } else {
                    others.add(c);
                }
            }
        }
        chinese.addAll(others);
        for (int i = 0; i < nameSlots.size(); i++) {
            contacts.set(nameSlots.get(i), chinese.get(i));
        }
    }

    /**
     * The user's own contacts as last saved by UserPrefs.setContactJson, grouped under "E", "P"
     * and "O" (each key always present).
     */
    public static ArrayMap<String, List<LoginContact>> getMyContactsFromJson() {
        ArrayMap<String, List<LoginContact>> groups = new ArrayMap<>();
        List<LoginContact> emails = new ArrayList<>();
        List<LoginContact> phones = new ArrayList<>();
        List<LoginContact> others = new ArrayList<>();
        String json = UserPrefs.getContactJson();
        if (!TextUtils.isEmpty(json)) {
            try {
                List<LoginContact> all = new Gson().fromJson(json, new TypeToken<List<LoginContact>>() {
                }.getType());
                if (all != null) {
                    for (LoginContact c : all) {
                        if (c == null || c.type == null) {
                            continue;
                        }
                        if ("E".equals(c.type)) {
                            emails.add(c);
                        } else if ("P".equals(c.type)) {
                            phones.add(c);
                        } else if ("O".equals(c.type)) {
                            others.add(c);
                        }
                    }
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        groups.put("E", emails);
        groups.put("P", phones);
        groups.put("O", others);
        return groups;
    }
}
