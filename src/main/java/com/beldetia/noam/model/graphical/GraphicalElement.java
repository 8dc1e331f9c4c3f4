package com.beldetia.noam.model.graphical;

import com.beldetia.noam.model.Referenceable;
import com.beldetia.noam.model.visitor.Visitable;

/**
 * Parent of every graphical (non-chemical) object of a document.
 */
public interface GraphicalElement extends Referenceable, Visitable<GraphicalElementVisitor, GraphicalElement> {

    @Override
    void accept(GraphicalElementVisitor visitor);
}
