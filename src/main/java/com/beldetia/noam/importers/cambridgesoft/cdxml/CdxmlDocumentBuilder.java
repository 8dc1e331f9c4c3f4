/*
 * Builds the chemical document for CDXML input. It keeps a colour builder and a font builder that
 * the package-level setters fill before building. build first drops graphical builders marked as
 * superseded and then lets the superclass build the document. Only after that does it apply the
 * optional default fill colour and atom label font to the document's display properties, so the
 * setters have to be called before build to have any effect.
 */
package com.beldetia.noam.importers.cambridgesoft.cdxml;

import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.display.DisplayProperties;
import com.beldetia.noam.model.graphical.GraphicalElement;
import com.beldetia.noam.tools.model.builders.customizable.AbstractGraphicalBuilder;
import com.beldetia.noam.tools.model.builders.customizable.AbstractReferenceableBuilder;
import com.beldetia.noam.tools.model.builders.customizable.DocumentBuilder;

import java.util.List;

class CdxmlDocumentBuilder extends DocumentBuilder {
    /**
     * Although named for the atom background, what this builds becomes the document's default fill
     * colour; setColorIndex is its only input here.
     */
    private final CdxmlColorBuilder atomBackgroundColorBuilder;
    /**
     * Gathers font index, face and size from the three setters below; what it builds becomes the
     * atom label font.
     */
    private final FontBuilder fontBuilder;


    public CdxmlDocumentBuilder(CdxmlBuilderContext builderContext) {
        super(builderContext);
        // Both helper builders get their managers from the same context that is handed to the
        // superclass.
        this.atomBackgroundColorBuilder = new CdxmlColorBuilder(builderContext.getColorManager());
        this.fontBuilder = new FontBuilder(builderContext.getFontManager());
    }


    /**
     * This only forwards the index; nothing reaches the document until build runs.
     */
    void setColorIndex(int colorIndex) {
        this.atomBackgroundColorBuilder.setColorIndex(colorIndex);
    }


    /**
     * The font setters take Integer and forward each value as given, null included.
     */
    void setFontIndex(Integer fontIndex) {
        this.fontBuilder.setFontIndex(fontIndex);
    }


    void setFontFace(Integer face) {
        this.fontBuilder.setFace(face);
    }


    void setFontSize(Integer size) {
        this.fontBuilder.setSize(size);
    }


    @Override
    public ChemicalDocument build() {
        // Superseded builders are removed before super.build(), so their elements never reach the
        // document.
        handleSupersededGraphicalElements();

        ChemicalDocument document = super.build();

        DisplayProperties dp = document.getDisplayProperties();
        // Fill colour and label font are set only when their builders yield a value; otherwise the
        // display properties are left as built.
        this.atomBackgroundColorBuilder.build()
                                       .ifPresent(dp::setDefaultFillColor);
        this.fontBuilder.build()
                        .ifPresent(atomLabelFont -> dp.getAtomDisplayProperties()
                                                      .setLabelFont(atomLabelFont));
        return document;
    }


    /**
     * Removes every graphical builder that implements Supersedable and reports itself superseded,
     * looked up by its reference id.
     */
    private void handleSupersededGraphicalElements() {
        List<AbstractGraphicalBuilder<? extends GraphicalElement>> graphicalBuilders = this.getGraphicalElementBuilders();
        graphicalBuilders.stream()
                         .filter(Supersedable.class::isInstance)
                         .map(Supersedable.class::cast)
                         .filter(Supersedable::isSuperseded)
                         .map(AbstractGraphicalBuilder.class::cast)
                         .map(AbstractReferenceableBuilder::getReferenceId)
                         .forEach(this::removeGraphicalElementBuilder);
    }

}
