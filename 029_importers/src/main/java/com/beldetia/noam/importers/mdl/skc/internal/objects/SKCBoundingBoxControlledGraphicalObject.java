package com.beldetia.noam.importers.mdl.skc.internal.objects;

import com.beldetia.noam.model.NOAMChemicalDocument;
import com.beldetia.noam.model.NOAMComponentFactory;
import com.beldetia.noam.model.graphical.NOAMGraphicalElement;
import com.beldetia.noam.model.graphical.NOAMGraphicalElementFactory;
import com.beldetia.noam.model.graphical.NOAMShape;

/**
 * An abstract base class for box bound objects that leads to creation of
 * Shape NOAMGraphical Elements.
 *
 */
public abstract class SKCBoundingBoxControlledGraphicalObject extends SKCBoxBoundedObject {

    /**
     * Do the constructor.
     * @param tagId Do the tagId.
     * @param parent Do the parent.
     * @param refId Do the correspondent refId.
     */
    SKCBoundingBoxControlledGraphicalObject(final byte tagId, final SKCObject parent,
            final int refId) {
        super(tagId, parent, refId);
    }

    @Override
    protected void applyTo(final NOAMChemicalDocument document, final NOAMComponentFactory componentFactory,
            final NOAMGraphicalElementFactory graphicalElementFactory) {
        //creating the element and adding it to document.

        final NOAMGraphicalElement graphicalElement = createElement(graphicalElementFactory);
        // Only shapes take line and fill properties. Other elements are added exactly as the
        // subclass created them.
        if (graphicalElement instanceof NOAMShape) {
            setShapeProperties((NOAMShape) graphicalElement);
        }
        // The element is added only after its properties are set, so the document never holds a
        // partly configured shape.
        document.addGraphicalElement(graphicalElement);
    }

    /**
     *
     * @param graphicalElementFactory graphicalElementFactory
     * @return a graphical element
     */
    abstract NOAMGraphicalElement createElement(final NOAMGraphicalElementFactory graphicalElementFactory);
}
