package com.beldetia.noam.importers.mdl.skc.internal.objects;

import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.ComponentFactory;
import com.beldetia.noam.model.data.DataFactory;
import com.beldetia.noam.model.graphical.GraphicalElement;
import com.beldetia.noam.model.graphical.GraphicalElementFactory;
import com.beldetia.noam.model.graphical.WithFill;
import com.beldetia.noam.model.graphical.WithLine;

/**
 * Represents a SKC graphical object in the import process.
 */
public abstract class SKCBoundingBoxControlledGraphicalObject extends SKCBoxBoundedObject {

    SKCBoundingBoxControlledGraphicalObject(final byte tagId, final SKCObject parent,
                                            final int refId) {
        super(tagId, parent, refId);
    }

    /**
     * Creates a graphical element that represents the object and adds it
     * to the document. Sets the properties of the element according to the
     * properties of this object.
     *
     * @param document                 instance in which the element is added.
     * @param graphicalElementFactory instance used to create the element
     */
    @Override
    protected void applyTo(final ChemicalDocument document,
                           final ComponentFactory componentFactory,
                           final GraphicalElementFactory graphicalElementFactory,
                           final DataFactory dataFactory) {
        // If createElement returns null, the method throws before anything is added to the
        // document.
        final GraphicalElement graphicalElement = createElement(graphicalElementFactory);

        if (graphicalElement == null) {
            throw new IllegalStateException();
        }
        // The two checks are independent because one element may implement both WithLine and
        // WithFill. The line takes the pen colour, width and style.
        if (graphicalElement instanceof WithLine) {
            setShapeProperties((WithLine) graphicalElement);
        }
        if (graphicalElement instanceof WithFill) {
            ((WithFill) graphicalElement).setFillColor(calculateFillColor());
        }
        // The element is added only after its line and fill properties are set.
        document.addGraphicalElement(graphicalElement);
    }


    /**
     * Creates the graphical element which represents the object.
     *
     * @param graphicalElementFactory instance used to create the element.
     * @return a graphical element.
     */
    abstract GraphicalElement createElement(
            GraphicalElementFactory graphicalElementFactory);

}
