package groupqr;

/**
 * A group's QR code: the link it holds, and for how many days (until expireTime, in ms) it is
 * valid; a code that does not expire has no valid days and a description instead.
 */
public class GroupQrcodeResult {

    private String url;
    private int validDays;
    private long expireTime;
    private String desc;

    public String getUrl() {
        return url;
    }

    public int getValidDays() {
        return validDays;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public String getDesc() {
        return desc;
    }
}
