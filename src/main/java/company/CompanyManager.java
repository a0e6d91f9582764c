package company;

import com.melvenix.android.data.prefs.UserPrefs;

import store.LocalUserStore;

/**
 * The company the user is working in now: its network id, account name, watermark switch, the
 * owner of its cloud space and the token pair for logging in to it without a password.
 */
public class CompanyManager {

    private static final CompanyManager INSTANCE = new CompanyManager();

    public static CompanyManager getInstance() {
        return INSTANCE;
    }

    private LocalUserStore store() {
        return LocalUserStore.getInstance();
    }

    public String getNetworkId() {
        return UserPrefs.getNetworkId();
    }

    public String getAccountName() {
        return store().getString("company_account_name");
    }

    /** Records whose cloud space the company's files are kept in. */
    public void syncWithCloud(String ownerId) {
        store().putString("company_cloud_owner_id", ownerId);
    }

    public void setAutoLoginToken(String token) {
        store().putString("company_auto_login_token", token);
    }

    public void setAutoLoginSecret(String secret) {
        store().putString("company_auto_login_secret", secret);
    }

    public boolean isWaterMarkEnabled() {
        return "1".equals(store().getString("company_watermark_enable"));
    }

    /** "1" turns the company watermark on, "0" off. */
    public void setWaterMarkEnable(String enable) {
        store().putString("company_watermark_enable", enable);
    }
}
