package logo;

import com.sjyl.yzj.R;

/**
 * The splash logo and launcher entry of a company whose ERP id names a branded edition.
 */
public final class ErpLogoResolver {

    private ErpLogoResolver() {
    }

    /**
     * The branded edition of the ERP id, or null for none. Types index ShortcutRouter's aliases.
     */
    public static ErpLogoInfo resolve(String erpId) {
        if ("1".equals(erpId)) {
            return new ErpLogoInfo(1, R.drawable.erp_logo_1_start);
        }
        if ("2".equals(erpId)) {
            return new ErpLogoInfo(2, R.drawable.erp_logo_2_start);
        }
        return null;
    }

    public static final class ErpLogoInfo {

        public final int type;
        public final int logoRes;

        ErpLogoInfo(int type, int logoRes) {
            this.type = type;
            this.logoRes = logoRes;
        }
    }
}
