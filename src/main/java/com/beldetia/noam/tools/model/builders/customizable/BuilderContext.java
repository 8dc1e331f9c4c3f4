package com.beldetia.noam.tools.model.builders.customizable;

import com.beldetia.noam.io.DisplayDefaults;
import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.ComponentFactory;
import com.beldetia.noam.model.Referenceable;
import com.beldetia.noam.model.attacheddata.AttachedDataFactory;
import com.beldetia.noam.model.display.CustomDisplayProperties;
import com.beldetia.noam.model.elements.ElementEnumValueProvider;
import com.beldetia.noam.model.graphical.GraphicalElementFactory;
import com.beldetia.noam.tools.geom.PointFactory;
import com.beldetia.noam.tools.homology.HomologyDialectSupport;
import com.beldetia.noam.tools.model.builders.customizable.storage.BuilderStorage;

import java.util.Optional;

/**
 * What the builders of one import share: the document they build into, the factories that create
 * its elements, the converters of the input's attribute values, and the storage in which built
 * elements are found by reference id.
 */
public interface BuilderContext {

    /**
     * {@return the document the builders fill}
     */
    ChemicalDocument getDocument();

    ComponentFactory getComponentFactory();

    AttachedDataFactory getAttachedDataFactory();

    GraphicalElementFactory getGraphicalElementFactory();

    /**
     * {@return the converters of the input format's attribute values}
     */
    ConverterFactory getConverterFactory();

    /**
     * {@return the factory that turns the input's coordinates into model points}
     */
    PointFactory getPointFactory();

    /**
     * {@return the display defaults of the input format}
     */
    DisplayDefaults getDisplayDefaults();

    CustomizationManager getCustomizationManager();

    ElementEnumValueProvider getElementEnumValueProvider();

    HomologyDialectSupport getHomologyDialectSupport();

    /**
     * {@return the elements built so far, by reference id}
     */
    BuilderStorage getStorage();

    /**
     * {@return the custom display properties of the document}
     */
    default CustomDisplayProperties getCustomDisplayProperties() {
        return getDocument().getCustomDisplayProperties();
    }

    /**
     * {@return the built element of the reference id, as the given type}
     * @throws java.util.NoSuchElementException when no element was built with that id
     * @throws ClassCastException when the element is not of that type
     */
    default <T> T getElement(String referenceId, Class<T> type) {
        return getStorage().getElement(referenceId, type);
    }

    /**
     * {@return the built element of the reference id when there is one of the given type}
     */
    default <T> Optional<T> getElementOptionally(String referenceId, Class<T> type) {
        return getStorage().findElement(referenceId)
                .filter(type::isInstance)
                .map(type::cast);
    }

    /**
     * {@return the built element of the reference id}
     */
    default Optional<Referenceable> getElementOptionally(String referenceId) {
        return getStorage().findElement(referenceId);
    }
}
