package com.beldetia.noam.model.graphical;

import java.util.List;

/**
 * A graphical element made of other graphical elements; some components may have a variable background or border.
 */
public interface CompositeGraphicalElement extends GraphicalElement {

    List<GraphicalElement> getComponents();

    List<GraphicalElement> getVariableBackgroundElements();

    List<GraphicalElement> getVariableBorderElements();

    void addVariableBackgroundElement(GraphicalElement element);

    void addVariableBorderElement(GraphicalElement element);
}
