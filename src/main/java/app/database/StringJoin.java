package app.database;

/**
 * Joins POI ids into the comma-separated marker groups of the map.
 */
public class StringJoin {

    /** The parts, in order, with sep between them. */
    public static String join(String[] parts, String sep) {
        return String.join(sep, parts);
    }
}
