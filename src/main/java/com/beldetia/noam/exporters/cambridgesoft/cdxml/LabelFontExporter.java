/*
 * Writes a font's label attributes into CDXML output: the family's font-table index as LabelFont,
 * the size as LabelSize, then the face attributes through FaceExporter under the name LabelFace.
 */
package com.beldetia.noam.exporters.cambridgesoft.cdxml;

import java.util.Optional;
import com.beldetia.noam.model.display.NoamFont;

class LabelFontExporter extends CdxmlExporterSupport implements Exporter {
    private final NoamFont font;

    LabelFontExporter(NoamFont font, CdxmlExporterContext context) {
        super(context);
        this.font = font;
    }

    @Override
    public void export() {
        FontTableManager fontTableManager = getContext().getFontTableManager();

        // A family missing from the font table writes no LabelFont. The size is truncated, so 10.7
        // becomes 10.
        Optional.ofNullable(font.getFontFamily())
            .flatMap(fontTableManager::getFontIndex)
            .ifPresent(index -> appendAttributeWithSpace("LabelFont", index));
        // Unlike the family, the size must not be null, because Optional.of throws on null.
        Optional.of(font.getSize())
            .ifPresent(size -> appendAttributeWithSpace("LabelSize", size.intValue()));
        // This runs last, so the face attribute is appended after LabelSize.
        new FaceExporter(font, getContext(), "LabelFace", false).export();
    }
}
