/*
 * Defaults read and write through getExtraValuesMap, so appended values persist only if it returns
 * the live backing map. A repeated title replaces the earlier value.
 */
package com.beldetia.noam.model;

import java.util.Map;
import java.util.Set;

public interface NOAMExtraPropertyContainer {

    Map<String, String> getExtraValuesMap();

    default void appendExtraValue(String title, String value) {
        getExtraValuesMap().put(title, value);
    }

    default String getExtraValue(String title) {
        return getExtraValuesMap().get(title);
    }

    default Set<String> getAvilableExtraValueTitles() {
        return getExtraValuesMap().keySet();
    }
}
