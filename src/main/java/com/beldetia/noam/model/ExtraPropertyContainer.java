package com.beldetia.noam.model;

import java.util.Map;
import java.util.Set;

/**
 * Container for extra values stored in addition to the default ones.
 *
 * The values are stored in a map with string keys (titles) and string values.
 */
public interface ExtraPropertyContainer {
    public Map<String,String> getExtraValuesMap();
    /**
     * A second value under the same title replaces the first.
     */
    public default void appendExtraValue(String title, String value){
        getExtraValuesMap().put(title, value);
    }

    public default String getExtraValue(String title){
        return getExtraValuesMap().get(title);
    }

    /**
     * Live key view: removing a title here also removes its value.
     */
    public default Set<String> getAvilableExtraValueTitles(){
        return getExtraValuesMap().keySet();
    }
}
