/*
 * Keeps z-orders for model elements and graphical elements in two separate hash maps, keyed by
 * each element's equals and hashCode, with a later set for the same element replacing the earlier
 * value.
 */
package com.beldetia.noam.model.internal;

import com.beldetia.noam.model.ModelElement;
import com.beldetia.noam.model.display.ZOrderDisplayProperties;
import com.beldetia.noam.model.graphical.GraphicalElement;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import com.beldetia.noam.model.Referenceable;

public class DefaultZOrderDisplayProperties implements ZOrderDisplayProperties {

    private Map<ModelElement, Integer> modelZOrders = new HashMap<>();
    private Map<GraphicalElement, Integer> graphicalZOrders = new HashMap<>();

    @Override
    public void set(ModelElement element, int zOrder) {
        modelZOrders.put(element, zOrder);
    }

    @Override
    public int get(ModelElement element) {
        // An element never set reads as 0, the same as one explicitly set to 0; the Referenceable
        // lookup below tells these two cases apart.
        return modelZOrders.getOrDefault(element, 0);
    }

    @Override
    public void set(GraphicalElement element, int zOrder) {
        graphicalZOrders.put(element, zOrder);
    }

    @Override
    public int get(GraphicalElement element) {
        return graphicalZOrders.getOrDefault(element, 0);
    }


    @Override
    public Optional<Integer> get(Referenceable referenceable) {
        // Graphical elements are looked up in the graphical map and every other referenceable in
        // the model map, so an unset one, or one of neither kind, yields an empty Optional.
        Integer zOrder = referenceable instanceof GraphicalElement graphicalElement
                ? graphicalZOrders.get(graphicalElement)
                : modelZOrders.get(referenceable);
        return Optional.ofNullable(zOrder);
    }
}
