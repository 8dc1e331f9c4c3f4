package com.beldetia.noam.tools.model.builders.customizable;

import com.beldetia.noam.model.Referenceable;
import com.beldetia.noam.tools.model.builders.customizable.customizers.Customizer;

import java.util.ArrayList;
import java.util.List;

/**
 * A builder whose element also gets customizers: they set how the element is displayed, and the
 * subclass hands the built element and the document's custom display properties to each of them.
 *
 * @param <T> the type of the built element
 */
public abstract class AbstractCustomizableBuilder<T extends Referenceable>
        extends AbstractReferenceableBuilder<T> {

    protected final List<Customizer<? super T>> customizers = new ArrayList<>();

    protected AbstractCustomizableBuilder(BuilderContext builderContext) {
        super(builderContext);
    }

    public void addCustomizer(Customizer<? super T> customizer) {
        this.customizers.add(customizer);
    }
}
