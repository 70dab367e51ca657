package in.org.cyrifen.geetpublic.utils;

/**
 * A region's code and name for a spinner, which shows the name.
 */
public class Region {
    private String code;
    private String name;

    public Region(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the name because the spinner shows each item's toString. The code is never shown.
     */
    @Override
    public String toString() {
        return name;
    }
}
