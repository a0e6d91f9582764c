package com.galvonex.ui.model;

import com.intsig.sdk.ContactInfo;

import java.util.Comparator;

import app.util2.StringUtils;

/**
 * A type-4 item with a company name is ordered before another type-4 item without one. Every other pair
 * compares as equal.
 */
public class ContactNameComparator implements Comparator<ContactInfo.ContactItem> {
    @Override
    public int compare(ContactInfo.ContactItem o1, ContactInfo.ContactItem o2) {
        // type 4 items are company entries
        if (o1.getType() == o2.getType() && o1.getType() == 4) {
            if (StringUtils.isNotEmpty(((ContactInfo.CompanyItem) o1).getCompany())
                    && !StringUtils.isNotEmpty(((ContactInfo.CompanyItem) o2).getCompany())) {
                return -1;
            }
            if (StringUtils.isNotEmpty(((ContactInfo.CompanyItem) o2).getCompany())
                    && !StringUtils.isNotEmpty(((ContactInfo.CompanyItem) o1).getCompany())) {
                return 1;
            }
        }
        return 0;
    }
}
