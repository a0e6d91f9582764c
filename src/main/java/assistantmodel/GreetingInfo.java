package assistantmodel;

/**
 * A greeting of the assistant: who says it, what, and the page it links to.
 */
public class GreetingInfo {

    private final String name;
    private final String content;
    private final String url;

    public GreetingInfo(String name, String content, String url) {
        this.name = name;
        this.content = content;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }
}
