package com.beldetia.noam.model.graphical;

import com.beldetia.noam.model.visitor.Visitable;

/*
 * Parent interface of all objects to be included into the graphical model part of a NOAMGraph.
 */
public interface NOAMGraphicalElement extends Visitable<NOAMGraphicalElementVisitor, NOAMGraphicalElement> {
}
