package com.beldetia.noam.importers.cambridgesoft.cdxml;

import com.beldetia.noam.model.text.FormattedText;
import com.beldetia.noam.tools.model.builders.customizable.SectionBuilder;

/**
 * A section of a CDXML text ("s"). Its color is an index into the document's color table and its
 * font an id of the font table with a face and a size; both are looked up when the section is
 * built, once the tables have been read.
 */
class CdxmlSectionBuilder extends SectionBuilder implements FontBuildable {

    private final ColorManager colorManager;
    private final FontBuilder fontBuilder;
    private Integer colorIndex;

    CdxmlSectionBuilder(CdxmlBuilderContext builderContext) {
        this.colorManager = builderContext.getColorManager();
        this.fontBuilder = new FontBuilder(builderContext.getFontManager());
    }

    void setColorIndex(int colorIndex) {
        this.colorIndex = colorIndex;
    }

    @Override
    public void setFontIndex(Integer fontIndex) {
        fontBuilder.setFontIndex(fontIndex);
    }

    @Override
    public void setFontFace(Integer face) {
        fontBuilder.setFace(face);
    }

    @Override
    public void setFontSize(Integer size) {
        fontBuilder.setSize(size);
    }

    /**
     * A color index missing from the color table leaves the section without a color. The face
     * with both the subscript and superscript bits marks the section as a formula.
     */
    @Override
    public FormattedText build() {
        if (colorIndex != null) {
            colorManager.getColor(colorIndex).ifPresent(this::setColor);
        }
        fontBuilder.build().ifPresent(this::setFont);
        if (fontBuilder.isFormula()) {
            setFormula(true);
        }
        return super.build();
    }
}
