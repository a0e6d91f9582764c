/*
 * Immutable pair of a code and a name; both are stored exactly as given, null included.
 */
package region;

/**
 * A province of the area picker.
 */
public class Province {

    private final String code;
    private final String name;

    public Province(String code, String name) {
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
