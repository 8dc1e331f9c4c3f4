/*
 * Builds the ordered list of graphical converters for one converter factory.
 * DefaultGraphicalConverter takes the first one whose canAccept matches, so the order decides
 * which converter handles an element.
 */
package com.beldetia.noam.connector.converters.graphical;

import beldetia.struc.MObject;

import com.beldetia.noam.connector.converters.ConverterFactory;
import com.beldetia.noam.model.graphical.GraphicalElement;

import java.util.LinkedList;
import java.util.List;

class ConverterStore {

    private final List<GraphicalConverter<? extends GraphicalElement, ? extends MObject>> converters = new LinkedList<>();

    ConverterStore(ConverterFactory converterFactory) {
        // Only the radical and lone pair converters receive the factory, since they need its atom
        // store.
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
        // GeneralConverter accepts every GraphicalElement, so it must stay last; placed earlier,
        // it would take over every element after it.
        converters.add(new GeneralConverter());
    }

    /**
     * @return the converters
     */
    public List<GraphicalConverter<? extends GraphicalElement, ? extends MObject>> getConverters() {
        return converters;
    }

}
