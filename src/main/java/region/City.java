/*
 * Immutable pair of a code and a name, both stored exactly as given, null included.
 */
package region;

/**
 * A city of the area picker.
 */
public class City {

    private final String code;
    private final String name;

    public City(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
