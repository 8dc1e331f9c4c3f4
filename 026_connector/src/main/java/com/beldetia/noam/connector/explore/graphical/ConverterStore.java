/*
 * Holds the fixed, ordered list of graphical converters that the default converter scans. The
 * first converter whose canAccept returns true handles an element.
 */
package com.beldetia.noam.connector.explore.graphical;

import com.beldetia.noam.connector.explore.ConverterFactory;

import java.util.LinkedList;
import java.util.List;

class ConverterStore {

    private final List<GraphicalConverter> converters = new LinkedList<>();

    /**
     * Order is the matching priority: a converter for a subclass has to come before one for its
     * superclass, or the superclass converter wins.
     */
    ConverterStore(ConverterFactory converterFactory) {
        converters.add(new RadicalConverter(converterFactory));
        converters.add(new LonePairConverter(converterFactory));
        converters.add(new PolyLineConverter());
        converters.add(new RectangleConverter());
        converters.add(new RoundedRectangleConverter());
        converters.add(new EllipseConverter());
        converters.add(new BracketConverter());
        converters.add(new ArrowConverter());
        converters.add(new ArcConverter());
        converters.add(new TextBoxConverter());
        converters.add(new PolygonConverter());
        // keep this last, it accepts the rest
        converters.add(new GeneralConverter());
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<GraphicalConverter> getConverters() {
        return converters;
    }

}
