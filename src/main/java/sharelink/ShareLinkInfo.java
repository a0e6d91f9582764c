package sharelink;

/**
 * A link to share, as the server gives it: its title, address and description.
 */
public class ShareLinkInfo {

    private String title;
    private String url;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getContent() {
        return content;
    }
}
