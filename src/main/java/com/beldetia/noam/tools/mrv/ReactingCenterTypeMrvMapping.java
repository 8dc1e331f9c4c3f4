/*
 * Converts reacting center codes to ReactingCenterType values and back, using one static map
 * filled when the class loads; the private constructor blocks instantiation, so only the static
 * methods are used.
 */
package com.beldetia.noam.tools.mrv;

import com.beldetia.noam.model.bondquery.ReactingCenterType;

import java.util.HashMap;
import java.util.Map;

public class ReactingCenterTypeMrvMapping {

    private ReactingCenterTypeMrvMapping() {
    }

    private static final Map<Integer, ReactingCenterType> CODE_TO_TYPE = new HashMap<>();

    static {
        CODE_TO_TYPE.put(-1, ReactingCenterType.NOT_CENTER);
        CODE_TO_TYPE.put(1, ReactingCenterType.REACTING_CENTER);
        CODE_TO_TYPE.put(8, ReactingCenterType.CHANGE);
        CODE_TO_TYPE.put(12, ReactingCenterType.MAKE_AND_CHANGE);
        CODE_TO_TYPE.put(4, ReactingCenterType.MAKE_OR_BREAK);
    }

    /**
     * Codes missing from the map, such as 0 or 2, return null rather than throwing.
     */
    public static ReactingCenterType getType(int code) {
        return CODE_TO_TYPE.get(code);
    }

    public static int getCode(ReactingCenterType type) {
        // The reverse scan matches by identity. A type with no code throws IllegalStateException,
        // and a null type throws NullPointerException while the message is built.
        return CODE_TO_TYPE.entrySet().stream()
                .filter(entry -> entry.getValue() == type)
                .map(Map.Entry::getKey)
                .findFirst()
                .orElseThrow(() -> new IllegalStateException("No mrvReactingCenter code for " + type.name()));
    }
}
