package com.beldetia.noam.exporters.cambridgesoft.cdxml;

import com.beldetia.noam.exporters.Exporter;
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
        font.getFontFamily()
            .flatMap(fontTableManager::getFontIndex)
            .ifPresent(index -> appendAttributeWithSpace("LabelFont", index));
        font.getSize()
            .ifPresent(size -> appendAttributeWithSpace("LabelSize", size.intValue()));
        new FaceExporter(font, getContext(), "LabelFace", false).export();
    }
}
