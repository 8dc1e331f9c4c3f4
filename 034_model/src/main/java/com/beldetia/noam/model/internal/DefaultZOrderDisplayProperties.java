package com.beldetia.noam.model.internal;

import com.beldetia.noam.model.Referenceable;
import com.beldetia.noam.model.display.ZOrderDisplayProperties;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * Default Z-order display properties. Backed by {@link HashMap}.
 */
public class DefaultZOrderDisplayProperties implements ZOrderDisplayProperties {

    /**
     * Keys are looked up by the element's equals and hashCode. Setting an element again replaces
     * its z-order.
     */
    private final Map<Referenceable, Integer> zOrders = new HashMap<>();

    @Override
    public void set(final Referenceable element, final int zOrder) {
        zOrders.put(element, zOrder);
    }

    @Override
    public Optional<Integer> get(final Referenceable element) {
        // An element whose z-order was never set gives an empty Optional.
        return Optional.ofNullable(zOrders.get(element));
    }

    @Override
    public List<Referenceable> getElementsInZOrder() {
        // Stream sorting on an ordered stream is stable, so ties on z-order keep the reference ID
        // order. For (b,1), (a,1), (c,0) the result is c, a, b.
        return zOrders.entrySet()
                .stream()
                // Sort on reference ID first to get a consistent order of elements
                // that have the same z-order on the next sort level.
                .sorted(Comparator.comparing(x -> ((Referenceable) x.getKey()).getReferenceId()))
                // Sort elements on z-order.
                .sorted(Comparator.comparingInt(Map.Entry::getValue))
                .map(Map.Entry::getKey)
                .toList();
    }
}
