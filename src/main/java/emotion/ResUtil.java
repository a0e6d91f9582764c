package emotion;

/**
 * A tab of the emotion panel: types 0 and 1 show a bundled icon, the others one from a URL.
 */
public class ResUtil {

    private final int type;
    private final int iconResId;
    private final String iconUrl;

    public ResUtil(int type, int iconResId, String iconUrl) {
        this.type = type;
        this.iconResId = iconResId;
        this.iconUrl = iconUrl;
    }

    public int getType() {
        return type;
    }

    public int getIconResId() {
        return iconResId;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
