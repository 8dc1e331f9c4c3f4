package com.beldetia.noam.model.display;

import com.beldetia.noam.model.Referenceable;
import java.util.Optional;
import com.beldetia.noam.model.ModelElement;
import com.beldetia.noam.model.graphical.GraphicalElement;

/**
 * <p>
 * ZOrder defines the rendering order of {@link ModelElement}s and {@link GraphicalElement}s.
 * Instances with higher value should be rendered into an image on top of the ones with lower value.
 * </p>
 * <p>
 * Elements with identical zOrder should be rendered based on some internal order - no more actions
 * are needed from the caller.
 * </p>
 */
public interface ZOrderDisplayProperties {

    /**
     * Higher values render on top. Equal values leave the order to the implementation.
     */
    void set(ModelElement modelElement, int value);

    /**
     * This returns a plain int, so there is no "unset" result; an element always reads as some
     * number.
     */
    int get(ModelElement modelElement);

    /**
     * Graphical elements have their own overload and are ordered on the same scale as model
     * elements.
     */
    void set(GraphicalElement graphicalElement, int value);

    int get(GraphicalElement graphicalElement);


    /**
     * The z order of a model or graphical element, empty when none was set for it.
     */
    default Optional<Integer> get(Referenceable referenceable) {
        return Optional.empty();
    }
}
