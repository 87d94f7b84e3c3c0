/*
 * Every method ignores its key argument; the flag method parses the value with
 * Boolean.parseBoolean, so only the text true in any letter case gives true.
 */
package unnamed;

/** Lookup of the app's hidden strings; it decodes nothing and returns what it is given. */
public class StringDecoder {

    public String decodeString(String value, String key) {
        return value;
    }

    public String decodeText(String value, String key) {
        return value;
    }

    public boolean decodeFlag(String value, String key) {
        return Boolean.parseBoolean(value);
    }
}
