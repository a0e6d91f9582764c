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
