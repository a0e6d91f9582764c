// Stand-in for the business-card recognition SDK (native, not served): the items read off one card.
package com.intsig.sdk;

import java.io.Serializable;
import java.util.ArrayList;

public class ContactInfo implements Serializable {

    private final ArrayList<ContactItem> items = new ArrayList<>();

    public ArrayList<ContactItem> getItems() {
        return items;
    }

    public static class ContactItem implements Serializable {
        private final int type;

        public ContactItem(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    /** A type-1 item: the card holder's name. */
    public static class NameItem extends ContactItem {
        private final String name;

        public NameItem(String name) {
            super(1);
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    /** A type-2 item: a phone number on the card. */
    public static class PhoneItem extends ContactItem {
        private final String number;

        public PhoneItem(String number) {
            super(2);
            this.number = number;
        }

        public String getNumber() {
            return number;
        }
    }

    /** A type-3 item: an e-mail address on the card. */
    public static class EmailItem extends ContactItem {
        private final String email;

        public EmailItem(String email) {
            super(3);
            this.email = email;
        }

        public String getEmail() {
            return email;
        }
    }

    /** A type-4 item: the company on the card. */
    public static class CompanyItem extends ContactItem {
        private final String company;

        public CompanyItem(String company) {
            super(4);
            this.company = company;
        }

        public String getCompany() {
            return company;
        }
    }
}
