package history;

/**
 * A keyword from the search history, and when it was last searched.
 */
public class CustomerEntry {

    public String keyword;
    public long time;

    public CustomerEntry(String keyword, long time) {
        this.keyword = keyword;
        this.time = time;
    }
}
