/*
 * Hands the builders of one import their shared objects: the target document, the three factories
 * read from the importer context, and per-instance helpers. The factories are fetched once in the
 * constructor, so later getters return those same references even if the context would hand out
 * others. Storage, customization manager, element value provider and homology support are created
 * with each adapter, so state kept in them during one import is not shared with another adapter
 * instance.
 */
package com.beldetia.noam.importers;

import com.beldetia.noam.io.DisplayDefaults;
import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.ComponentFactory;
import com.beldetia.noam.model.attacheddata.AttachedDataFactory;
import com.beldetia.noam.model.elements.ElementEnumValueProvider;
import com.beldetia.noam.model.graphical.GraphicalElementFactory;
import com.beldetia.noam.tools.homology.HomologyDialectSupport;
import com.beldetia.noam.tools.model.builders.customizable.BuilderContext;
import com.beldetia.noam.tools.model.builders.customizable.CustomizationManager;
import com.beldetia.noam.tools.model.builders.customizable.storage.BuilderStorage;

/**
 * The builder context of one import: the document to fill, the factories of the importer
 * context, and a fresh storage and customization manager. An importer extends it to give its
 * format's point factory, converters and display defaults.
 */
public abstract class BuilderContextAdapter implements BuilderContext {

    /**
     * The display defaults of the input format; a subclass sets its own in its constructor.
     */
    protected DisplayDefaults defaults;

    private final ChemicalDocument document;

    private final ComponentFactory componentFactory;

    private final GraphicalElementFactory graphicalElementFactory;

    private final AttachedDataFactory attachedDataFactory;

    /**
     * One storage per adapter, and getStorage returns this same object on every call, so values a
     * builder stores are visible to every later builder of the same import.
     */
    private final BuilderStorage storage = new BuilderStorage();

    private final CustomizationManager customizationManager = new CustomizationManager();

    private final ElementEnumValueProvider elementEnumValueProvider = new ElementEnumValueProvider();

    private final HomologyDialectSupport homologyDialectSupport = new HomologyDialectSupport();

    public BuilderContextAdapter(ChemicalDocument document, DocumentImporterContext context) {
        this.document = document;
        // Read only here, so the context must already hold its factories when an importer creates
        // this adapter.
        this.componentFactory = context.getComponentFactory();
        this.graphicalElementFactory = context.getGraphicalFactory();
        this.attachedDataFactory = context.getDataFactory();
    }

    @Override
    public ChemicalDocument getDocument() {
        return document;
    }

    @Override
    public ComponentFactory getComponentFactory() {
        return componentFactory;
    }

    @Override
    public AttachedDataFactory getAttachedDataFactory() {
        return attachedDataFactory;
    }

    @Override
    public GraphicalElementFactory getGraphicalElementFactory() {
        return graphicalElementFactory;
    }

    @Override
    public DisplayDefaults getDisplayDefaults() {
        // Returns null until a subclass assigns defaults, because nothing in this class sets the
        // field.
        return defaults;
    }

    @Override
    public CustomizationManager getCustomizationManager() {
        return customizationManager;
    }

    @Override
    public ElementEnumValueProvider getElementEnumValueProvider() {
        return elementEnumValueProvider;
    }

    @Override
    public HomologyDialectSupport getHomologyDialectSupport() {
        return homologyDialectSupport;
    }

    @Override
    public BuilderStorage getStorage() {
        return storage;
    }
}
