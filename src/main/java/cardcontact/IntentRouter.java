package cardcontact;

import com.galvonex.account.login.LoginContact;

import java.util.List;
import java.util.Map;

/**
 * Drives the screen that adds an outside contact from a scanned business card.
 */
public interface IntentRouter {

    /**
     * Loads the CRM types to pick from and whether the company uses CRM.
     */
    void loadData();

    /**
     * Saves the contact: phones maps the phone number to the person's name; contacts are the
     * card's entries and remarks.
     */
    void saveContact(String source, String extId, Map<String, String> phones, List<LoginContact> contacts,
                     String crmType, String belongCustomer, String imagePath, List<String> tags);

    void destroy();
}
