package com.beldetia.noam.importers.cambridgesoft.cdxml;

import com.beldetia.noam.importers.BuilderContextAdapter;
import com.beldetia.noam.importers.DocumentImporterContext;
import com.beldetia.noam.io.cambridgesoft.cdxml.CdxmlDisplayDefaults;
import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.tools.geom.PointFactory;
import com.beldetia.noam.tools.model.builders.customizable.ConverterFactory;

/**
 * Builder context holding the common factories and managers required by CDXML model builders.
 */
public final class CdxmlBuilderContext extends BuilderContextAdapter {

    /**
     * The point factory used by the CDXML model builders.
     */
    private final CdxmlPointFactory pointFactory;

    /**
     * Converter factory for CDXML attribute values.
     */
    private final ConverterFactory converterFactory;

    /**
     * Color manager which handles the registered CDXML colors.
     */
    private final ColorManager colorManager = new ColorManager();

    /**
     * Font manager which holds the registered CDXML fonts.
     */
    private final FontManager fontManager = new FontManager();

    CdxmlBuilderContext(ChemicalDocument document, DocumentImporterContext documentContext) {
        super(document, documentContext);
        pointFactory = new CdxmlPointFactory();
        // The color converter must be linked to this context's color manager before any builder
        // converts a color. The cast holds because CdxmlConverterFactory returns a
        // CdxmlColorConverter. Each context creates its own factory, and so its own converter.
        converterFactory = new CdxmlConverterFactory();
        ((CdxmlColorConverter) converterFactory.getColorConverter()).setColorManager(colorManager);
        defaults = new CdxmlDisplayDefaults(documentContext.getComponentFactory());
    }

    @Override
    public PointFactory getPointFactory() {
        return pointFactory;
    }

    @Override
    public ConverterFactory getConverterFactory() {
        return converterFactory;
    }

    /**
     * {@return the color manager associated with the builder context}
     */
    ColorManager getColorManager() {
        return colorManager;
    }

    /**
     * {@return the font manager associated with the builder context}
     */
    FontManager getFontManager() {
        return fontManager;
    }
}
