package config;

/**
 * Customer service contacts, filled in for each deployment.
 */
public class ResUtil {

    public static final String[] servicePhones = {"YOUR_SERVICE_PHONE"};
}
