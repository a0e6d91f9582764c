package app.core;

/**
 * Holds a mutable shared suffix string, initially "_ext".
 */
public final class ExtConstants {

    public static String suffix = "_ext";

}
