package beldetia.common.util;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Options written as "name:value" pairs separated by white space, e.g. "pH:7.4 mode:macro". The
 * value is everything after the first ':' of a pair; a name without ':' has an empty value.
 */
public class CxOptions {

    private final Map<String, String> options = new LinkedHashMap<>();

    /**
     * @param s the options
     */
    public CxOptions(String s) {
        for (String pair : s.trim().split("\\s+")) {
            if (pair.isEmpty()) {
                continue;
            }
            int colon = pair.indexOf(':');
            if (colon < 0) {
                options.put(pair, "");
            } else {
                options.put(pair.substring(0, colon), pair.substring(colon + 1));
            }
        }
    }

    /**
     * @return the option names, in the order given
     */
    public Iterator<String> optionNames() {
        return options.keySet().iterator();
    }

    /**
     * @return the value of the option, or null if it is not given
     */
    public String getStringValue(String name) {
        return options.get(name);
    }
}
