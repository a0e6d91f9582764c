package constants;

/**
 * Index letters of person lists besides A to Z and "#".
 */
public final class SortLetterConstants {

    public interface Letter {
        /**
         * The people already selected, listed first.
         */
        String SELECTED = "☆";
    }

    private SortLetterConstants() {
    }
}
