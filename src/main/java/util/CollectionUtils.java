package util;

import java.util.List;

public final class CollectionUtils {

    private CollectionUtils() {
    }

    public interface Predicate<T> {
        boolean test(T item);
    }

    /**
     * The first item the predicate accepts, in list order; null for a null list or no match.
     */
    public static <T> T findFirst(List<T> items, Predicate<T> predicate) {
        if (items != null) {
            for (T item : items) {
                if (predicate.test(item)) {
                    return item;
                }
            }
        }
        return null;
    }

    public static boolean isEmpty(java.util.Collection<?> items) {
        return items == null || items.isEmpty();
    }
}
